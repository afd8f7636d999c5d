/*
 * Helpers that format colors as hex and seconds as clock text.
 */
package com.dralalix.sureifylib.vimeo.utils;

public class Utils {
    public static String colorToHex(int color) {
        // Drops the alpha byte, so 0xFF00ACF0 becomes "00ACF0".
        return String.format("%06X", color & 0xFFFFFF);
    }

    /**
     * 125.7 gives 2 and 5, so "2:05"; minutes don't wrap into hours.
     */
    public static String formatTime(float seconds) {
        int mins = (int) (seconds / 60);
        int secs = (int) (seconds % 60);

        return String.format("%d:%02d", mins, secs);
    }
}
