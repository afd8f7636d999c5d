/*
 * Holds one card's data for the educational list card adapter: display text, image, ids, the CTA
 * type and JSON, the saved CTA response, and whether this is the list's first card. Every field is
 * public and also has a getter and setter. The constructor sets every field except result.
 */
package com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView;

public class EducationalListItem {
    public String name;
    public String image;
    public String description;
    public String body;
    public String id;
    public String educationalListID;
    public String agentID;
    public String ctaType;
    public String ctaJSON;
    /**
     * Starts as the value the constructor received and is overwritten by the adapter's post task
     * with the tapped status. setCTAView prefers it over ctaJSON only when it is not empty, not
     * "null" and contains "[".
     */
    public String ctaResponseJSON;
    public String categoryName;
    /**
     * When true, the adapter shows the description and the list button with no arrows. When false,
     * it shows the body and the previous and next arrows.
     */
    public boolean isFirstCard;
    /**
     * Defaults to the empty string and is changed only through setResult.
     */
    String result = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEducationalListID() {
        return educationalListID;
    }

    public void setEducationalListID(String educationalListID) {
        this.educationalListID = educationalListID;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getCtaType() {
        return ctaType;
    }

    public void setCtaType(String ctaType) {
        this.ctaType = ctaType;
    }

    public String getCtaJSON() {
        return ctaJSON;
    }

    public void setCtaJSON(String ctaJSON) {
        this.ctaJSON = ctaJSON;
    }

    public String getCtaResponseJSON() {
        return ctaResponseJSON;
    }

    public void setCtaResponseJSON(String ctaResponseJSON) {
        this.ctaResponseJSON = ctaResponseJSON;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isFirstCard() {
        return isFirstCard;
    }

    public void setFirstCard(boolean firstCard) {
        isFirstCard = firstCard;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Takes every field in declaration order up to isFirstCard. ctaResponseJSON is stored as
     * given, so a null here makes the adapter show no CTA for this card.
     */
    public EducationalListItem(String name, String image, String description, String body, String id, String educationalListID, String agentID, String ctaType, String ctaJSON, String ctaResponseJSON, String categoryName, boolean isFirstCard) {
        this.name = name;
        this.image = image;
        this.description = description;
        this.body = body;
        this.id = id;
        this.educationalListID = educationalListID;
        this.agentID = agentID;
        this.ctaType = ctaType;
        this.ctaJSON = ctaJSON;
        this.ctaResponseJSON = ctaResponseJSON;
        this.categoryName = categoryName;
        this.isFirstCard = isFirstCard;
    }
}
