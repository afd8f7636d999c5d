/*
 * Stores a View callback, which takes a response string through updateUserInfo, and a
 * CompleteProfileView reference, both supplied once at construction.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.completeprofile;

public class CompleteProfileViewModel {
    private View view;
    private CompleteProfileView completeProfileActivity;

    public interface View{
        void updateUserInfo(String response);
    }

    public CompleteProfileViewModel(View updateProfileView, CompleteProfileView completeprofileactivity){
        this.view = updateProfileView;
        this.completeProfileActivity = completeprofileactivity;
    }
}
