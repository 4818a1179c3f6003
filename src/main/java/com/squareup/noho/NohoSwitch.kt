/*
 * A platform Switch whose default attributes come from the nohoSwitchStyle theme attribute,
 * falling back to the Widget.Noho.Switch style.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch
import androidx.annotation.AttrRes
import com.squareup.sdk.reader.api.R

class NohoSwitch @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = R.attr.nohoSwitchStyle
) : Switch(context, attrs, defStyleAttr, R.style.Widget_Noho_Switch)
