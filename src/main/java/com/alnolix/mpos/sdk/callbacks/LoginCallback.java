/*
 * Delivers a login's response code and the UserProfile of the user who logged in.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.UserProfile;

public interface LoginCallback {
    void done(Integer responseCode, UserProfile profile);
}
