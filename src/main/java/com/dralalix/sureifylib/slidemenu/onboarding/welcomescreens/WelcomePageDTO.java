/*
 * Serializable holder for one welcome page's text and icon URL, which lets it travel in fragment
 * arguments; every field starts as an empty string rather than null.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens;

import java.io.Serializable;

public class WelcomePageDTO implements Serializable {
    public String heading = "";
    public String body = "";
    public String progress = "";
    public String cta_action = "";
    public String cta_label = "";
    public String icon = "";
    public String skip_label = "";
    public String subtext = "";
    public String cancel_label = "";
    public String name = "";
}
