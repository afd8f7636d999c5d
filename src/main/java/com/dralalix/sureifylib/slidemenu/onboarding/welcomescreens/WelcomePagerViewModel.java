/*
 * Keeps the WelcomeInterface given at construction; WelcomePagerView passes itself, and updateAPI
 * is the interface's single method.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens;

public class WelcomePagerViewModel {
    private WelcomeInterface welcomeInterface;

    public interface WelcomeInterface {
        void updateAPI();
    }

    public WelcomePagerViewModel(WelcomeInterface welcomeInterface) {
        this.welcomeInterface = welcomeInterface;
    }
}
