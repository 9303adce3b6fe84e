/*
 * Holds one constant: the current version number of the user guide.
 */
package com.cytavo.campus.db;

/**
 * 用户提示（新手指南）的版本号。
 */
public class UserGuidePreference {

    public final static int USER_GUIDE_VERSION = 9;
}
