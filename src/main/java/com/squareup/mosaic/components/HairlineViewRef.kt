/*
 * Renders a hairline as a plain ImageView that shows the divider drawable resource, whatever the
 * model holds.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import com.squareup.mosaic.core.StandardViewRef
import com.squareup.sdk.reader.api.R

/**
 * A simple view with hairline divider drawable resource.
 */
internal class HairlineViewRef(context: Context) :
    StandardViewRef<HairlineUiModel<*>, ImageView>(context) {

    override fun createView(context: Context, model: HairlineUiModel<*>): ImageView {
        return ImageView(context).apply {
            setImageResource(R.drawable.noho_divider_both_hairline)
            // FIT_XY stretches the drawable to fill both dimensions of the view, so the line spans
            // whatever size its layout params give.
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }
}
