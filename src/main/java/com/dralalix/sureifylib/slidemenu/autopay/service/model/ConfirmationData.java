package com.dralalix.sureifylib.slidemenu.autopay.service.model;

/**
 * What the confirmation setting says to show once autopay is set: its title and description
 * (hasConfig) and its alert key (hasKey).
 */
public class ConfirmationData {

    private boolean hasConfig;
    private boolean hasKey;
    private String key;
    private String title;
    private String description;

    public boolean isHasConfig() {
        return hasConfig;
    }

    public void setHasConfig(boolean hasConfig) {
        this.hasConfig = hasConfig;
    }

    public boolean isHasKey() {
        return hasKey;
    }

    public void setHasKey(boolean hasKey) {
        this.hasKey = hasKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
