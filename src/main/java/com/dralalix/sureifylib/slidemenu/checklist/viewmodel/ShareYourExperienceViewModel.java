/*
 * Declares an empty checklist view model class with no state or behaviour.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

public class ShareYourExperienceViewModel {
}
