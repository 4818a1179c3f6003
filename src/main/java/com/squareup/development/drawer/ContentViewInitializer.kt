/*
 * Contract for installing a view as an activity's content; the second overload also passes layout
 * parameters for that view.
 */
package com.squareup.development.drawer

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Sets the content view of an activity.
 */
public interface ContentViewInitializer {
    public fun setActivityContentView(
        activity: Activity,
        view: View
    )

    public fun setActivityContentView(
        activity: Activity,
        view: View,
        params: ViewGroup.LayoutParams
    )
}
