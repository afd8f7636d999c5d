/*
 * Serializable holder of tobacco, physical-activity and education key/value strings plus CTA id,
 * name and description, each starting empty rather than null.
 */
package com.dralalix.sureifylib.slidemenu.myAge.dto;

import java.io.Serializable;

public class DralalixQuestionsDTO implements Serializable {

    public String tobaccokeys = "";
    public String tobaccovalues = "";

    public String physactKeys = "";
    public String physactValues = "";

    public String eduKeys = "";
    public String eduValues = "";

    public String ctaId = "";
    public String ctaName = "";
    public String ctaDescription = "";

    public DralalixQuestionsDTO() {
    }
}
