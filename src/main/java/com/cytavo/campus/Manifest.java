/*
 * Constants for the app's two custom permission names, held under a nested permission class.
 */
package com.cytavo.campus;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MMOAUTH_CALLBACK="com.cytavo.campus.permission.MMOAUTH_CALLBACK";
        public static final java.lang.String MM_MESSAGE="com.cytavo.campus.permission.MM_MESSAGE";
    }
}
