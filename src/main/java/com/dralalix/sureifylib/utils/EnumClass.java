package com.dralalix.sureifylib.utils;

/**
 * Enum Class define
 */
public class EnumClass {
    /**
     * Reordering these constants changes their ordinal values.
     */
    public enum ActionBarStyles{
        NORMAL,             // Normal action bar
        SLIDING,            // Sliding action bar
        STRING_HEADING      // Normal action bar but with string as heading.
    }
}
