package com.dralalix.sureifylib.slidemenu.dynamicForm.model;

import com.google.gson.annotations.SerializedName;

/**
 * The keyboard a field asks for ("ios": default, numberPad, emailAddress, phonePad) and whether
 * its input is masked.
 */
public class KeyboardRule {

    @SerializedName("ios")
    private String ios;

    @SerializedName("secure")
    private boolean secure;

    public String getIos() {
        return ios;
    }

    public boolean getSecure() {
        return secure;
    }
}
