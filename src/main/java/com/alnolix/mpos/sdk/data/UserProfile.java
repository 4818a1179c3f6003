/*
 * Holds the logged-in user's name, fixed at construction, as LoginCallback delivers it.
 */
package com.alnolix.mpos.sdk.data;

/** The logged-in merchant user. */
public class UserProfile {

    private final String userName;

    public UserProfile(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
