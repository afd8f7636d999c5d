// Stand-in for the Validic Mobile SDK's Session (com.validic.mobile, not served here): the user whose
// device readings the SDK would upload. It keeps the user of the running session; it records no
// readings and uploads nothing.
package com.validic.mobile;

public final class Session {
    private static Session instance;

    private User user;

    private Session() {
    }

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void startSessionWithUser(User user) {
        this.user = user;
    }
}
