// Stand-in for the Validic Mobile SDK's User (com.validic.mobile, not served here): the Validic
// organisation, user id and access token a session runs for. Two users are equal when all three are.
package com.validic.mobile;

public final class User {
    private final String organizationId;
    private final String userId;
    private final String accessToken;

    public User(String organizationId, String userId, String accessToken) {
        this.organizationId = organizationId;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return eq(organizationId, other.organizationId) && eq(userId, other.userId) && eq(accessToken, other.accessToken);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{organizationId, userId, accessToken});
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
