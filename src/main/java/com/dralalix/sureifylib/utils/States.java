/*
 * Keeps the 51 state/code pairs in a single table. The names and codes are looked up by the same
 * index, so a picker position maps straight to its code.
 */
package com.dralalix.sureifylib.utils;

/**
 * US states (and DC) for the state picker: getStates() gives the names in display order and
 * getStateCode(i) the two-letter postal code of the name at the same index.
 */
public class States {

    /**
     * Each row is {name, code}. Rows are in display order, and reordering them changes both the
     * picker list and the code each position returns.
     */
    private static final String[][] STATES = {
            {"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
            {"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
            {"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
            {"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"},
            {"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"},
            {"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
            {"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"},
            {"Nevada", "NV"}, {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"},
            {"New York", "NY"}, {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"},
            {"Oklahoma", "OK"}, {"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Rhode Island", "RI"},
            {"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
            {"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"}, {"Washington", "WA"},
            {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}
    };

    /**
     * Builds a fresh array of names on each call, in table order. Callers may change it without
     * touching the table.
     */
    public static String[] getStates() {
        String[] names = new String[STATES.length];
        for (int i = 0; i < STATES.length; i++) {
            names[i] = STATES[i][0];
        }
        return names;
    }

    /**
     * The index must be a position from getStates(). For example, 4 gives "CA" for "California". A
     * negative index or one of 51 or more throws ArrayIndexOutOfBoundsException.
     */
    public static String getStateCode(int index) {
        return STATES[index][1];
    }
}
