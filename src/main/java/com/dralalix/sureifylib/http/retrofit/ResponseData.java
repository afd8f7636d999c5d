/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.dralalix.sureifylib.http.retrofit;

public class ResponseData {

}
