package com.cytavo.campus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
