/*
 * An empty public class with no fields or methods of its own.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

public class WriteBudgetViewModel{
}
