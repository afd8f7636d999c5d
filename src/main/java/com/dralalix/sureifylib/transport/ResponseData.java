/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralalix.sureifylib.transport;

public class ResponseData {
}
