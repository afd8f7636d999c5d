/*
 * Integer codes 0 to 5 naming form widget kinds: text view, edit text, button, yes/no, spinner and
 * spinner dialog.
 */
package com.dralalix.sureifylib.slidemenu.myLife;

public interface Pallete {
    int TEXTVIEW = 0x0;
    int EDITTEXT = 0x1;
    int BUTTON = 0x2;
    int YES_OR_NO = 0x3;
    int SPINNER = 0x4;
    int SPINNER_DIALOG = 0x5;
}
