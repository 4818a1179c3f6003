package com.squareup;

import com.squareup.ui.ApiActivity;

/** The app-scope component parts every app's root component shares. */
public interface CommonAppComponent extends ApiActivity.ParentComponent {
}
