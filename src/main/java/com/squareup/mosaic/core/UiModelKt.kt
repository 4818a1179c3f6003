/*
 * Helpers on UI models: toView creates a model's view ref and binds it right away, and the other
 * functions wrap plain text, string or dimension resource ids into fixed or resource-backed
 * models.
 */
@file:JvmName("UiModelKt")

package com.squareup.mosaic.core

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.squareup.resources.DimenModel
import com.squareup.resources.FixedText
import com.squareup.resources.ResourceCharSequence
import com.squareup.resources.ResourceDimen
import com.squareup.resources.ResourceString
import com.squareup.resources.TextModel

public fun <M : UiModel<*>> M.toView(context: Context): ViewRef<M, *> {
  // Unchecked cast: createViewRef is typed ViewRef<*, *>, so the M type isn't checked here.
  @Suppress("UNCHECKED_CAST")
  val ref = createViewRef(context) as ViewRef<M, *>
  ref.bind(this)

  return ref
}

/**
 * One shared instance, so every emptyString read returns this same object.
 */
private val emptyStringValue = FixedText("")

public fun UiModel<*>.string(value: String): FixedText<String> = FixedText(value)

public fun <T : CharSequence> UiModel<*>.text(value: T): FixedText<T> = FixedText(value)

public fun UiModel<*>.string(@StringRes id: Int): TextModel<String> = ResourceString(id)

public fun UiModel<*>.charSequence(@StringRes id: Int): TextModel<CharSequence> =
  ResourceCharSequence(id)

public fun UiModel<*>.dimen(@DimenRes id: Int): DimenModel = ResourceDimen(id)

public val UiModel<*>.emptyString: FixedText<String> get() = emptyStringValue
