package com.dralalix.sureifylib.slidemenu.rewards.classes;

/**
 * A gift card (or donation amount) of a store: its id, store name, amount, description, the
 * points it costs and its redemption type.
 */
public class GiftCardsClass {

    private String id;
    private String name;
    private String amount;
    private String description;
    private String points;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
