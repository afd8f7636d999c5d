/*
 * Serializable holder of age-question answers; ints default to 0, strings to empty, and tobacco
 * stays null until set.
 */
package com.dralalix.sureifylib.slidemenu.myAge.dto;

import java.io.Serializable;

public class QuestionDTO implements Serializable {
    public int sleep = 0;
    public int height = 0;
    public int weight = 0;
    public String gender = "";
    public String dob = "";
    public Double tobacco = null;
    public String physact = "";
    public int edu = 0;

    public QuestionDTO() {
    }
}
