/*
 * Keeps the ConnectFacebookResponse callback given to its constructor; that callback's
 * facebookResponse method takes no arguments and returns nothing.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.viewmodel;

public class ConnectFacebookViewModel {
    private ConnectFacebookResponse connectFacebookResponse;

    public interface ConnectFacebookResponse{
        void facebookResponse();
    }

    public ConnectFacebookViewModel(ConnectFacebookResponse connectFacebookResponseInterface){
        connectFacebookResponse = connectFacebookResponseInterface;
    }


}
