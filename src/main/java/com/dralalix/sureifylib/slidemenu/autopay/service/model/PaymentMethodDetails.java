/*
 * Empty Serializable type with no fields or behavior of its own.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import java.io.Serializable;

public class PaymentMethodDetails implements Serializable {
}
