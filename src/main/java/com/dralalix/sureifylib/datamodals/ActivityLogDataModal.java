/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dralalix.sureifylib.datamodals;

public class ActivityLogDataModal {
}
