package com.squareup.user;

/** The notifications the logged-in user dismissed, as stored. No caller reads them. */
public final class DismissedNotifications {
}
