package com.cytavo.campus.util;

/**
 * The app's logger. It is the same logger as com.cytavo.common.util.LogUtil (d/i/w/e with the
 * caller's tag), reached under the name the app's files import.
 */
public class LogUtil extends com.cytavo.common.util.LogUtil {
}
