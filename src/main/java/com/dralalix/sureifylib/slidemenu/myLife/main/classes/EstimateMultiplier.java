/*
 * Holds an event name with two integer values, effect and multiplier, all set by the constructor
 * and left public.
 */
package com.dralalix.sureifylib.slidemenu.myLife.main.classes;

public class EstimateMultiplier {

    public String mEventName;
    public int mEffect;
    public int mMultiplier;

    public EstimateMultiplier(String eventName, int effect, int multiplier)
    {
        this.mEventName = eventName;
        this.mEffect = effect;
        this.mMultiplier = multiplier;
    }
}
