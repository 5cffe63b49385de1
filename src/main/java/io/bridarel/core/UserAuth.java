/*
 * Pairs a user id with an auth key string through plain getters and setters.
 */
package io.bridarel.core;

public class UserAuth {
    private int userId;
    private String authKey;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getAuthKey() { return authKey; }

    public void setAuthKey(String authKey) { this.authKey = authKey; }
}
