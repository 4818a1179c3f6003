/*
 * Builds the Drawable used as the e-money icon from a Context.
 */
package com.squareup.checkoutflow.emoney

import android.content.Context
import android.graphics.drawable.Drawable

interface EmoneyIconFactory {
  fun create(context: Context): Drawable
}
