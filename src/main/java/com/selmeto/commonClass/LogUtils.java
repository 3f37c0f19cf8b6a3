package com.selmeto.commonClass;

/**
 * Log tags; fragments use the same string as their fragment tag.
 */
public class LogUtils {
    private static final String LOG_PREFIX = "selmeto_";

    public static String makeLogTag(Class<?> cls) {
        return LOG_PREFIX + cls.getSimpleName();
    }
}
