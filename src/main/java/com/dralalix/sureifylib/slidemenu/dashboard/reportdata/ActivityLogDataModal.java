/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.reportdata;

public class ActivityLogDataModal {
}
