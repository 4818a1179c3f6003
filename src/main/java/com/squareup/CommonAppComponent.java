package com.squareup;

import com.squareup.ui.ApiActivity;
import com.squareup.ui.SquareActivity;

/** The app-scope component parts every app's root component shares. */
public interface CommonAppComponent extends ApiActivity.ParentComponent,
    SquareActivity.ParentComponent {
}
