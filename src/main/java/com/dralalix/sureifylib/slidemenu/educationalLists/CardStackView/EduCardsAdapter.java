/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView;

public class EduCardsAdapter {
}
