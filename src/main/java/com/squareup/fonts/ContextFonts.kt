package com.squareup.fonts

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes

/** The typeface of font resource [id], or null if it cannot be loaded. */
fun Context.getFont(@FontRes id: Int): Typeface? = getFont(this, id)
