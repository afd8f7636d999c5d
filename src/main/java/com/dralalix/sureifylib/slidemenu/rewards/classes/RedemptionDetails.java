package com.dralalix.sureifylib.slidemenu.rewards.classes;

/**
 * One pick to redeem: the card (coupon) id, its redemption type, the text shown for it, the
 * points it costs as shown, its amount and the store name.
 */
public class RedemptionDetails {

    private final String id;
    private final String type;
    private final String text;
    private final String point;
    private final String amount;
    private final String name;

    public RedemptionDetails(String id, String type, String text, String point, String amount, String name) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.point = point;
        this.amount = amount;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }
}
