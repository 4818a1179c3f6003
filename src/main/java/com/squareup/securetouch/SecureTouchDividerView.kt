/*
 * A bare View with no behavior of its own, inflatable from XML layouts.
 */
package com.squareup.securetouch

import android.content.Context
import android.util.AttributeSet
import android.view.View

internal class SecureTouchDividerView constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs)
