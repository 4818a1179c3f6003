/*
 * Holds the static default for mainActivity, which simply calls the given component's own
 * mainActivity.
 */
package com.squareup;

import com.squareup.ui.main.CommonMainActivityComponent;

public final class ReaderSdkReleaseLoggedInComponent$_CC {
    public static CommonMainActivityComponent $default$mainActivity(final ReaderSdkReleaseLoggedInComponent readerSdkReleaseLoggedInComponent) {
        return readerSdkReleaseLoggedInComponent.mainActivity();
    }
}
