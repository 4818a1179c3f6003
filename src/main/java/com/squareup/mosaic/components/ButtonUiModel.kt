/*
 * Describes a button as a mutable data model that the building DSL fills in and ButtonViewRef
 * later binds onto a NohoButton. The button extension builds the model with the context's params,
 * runs the caller's block on it, then adds it, while createViewRef supplies the ref that binds it.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoButtonType
import com.squareup.resources.TextModel

data class ButtonUiModel<P: Any>(
  override val params: P,
  var type: NohoButtonType = NohoButtonType.PRIMARY,
  var text: TextModel<String> = TextModel.empty,
  var isTwoLines: Boolean = false,
  var subText: TextModel<String>? = null,
  var isEnabled: Boolean = true,
  var onClick: (() -> Unit)? = null,
) : StandardUiModel<NohoButton, P>() {

  override fun createViewRef(context: Context): ViewRef<*, *> {
    return ButtonViewRef(context)
  }

  /**
   * Lets DSL blocks write onClick { ... } rather than assigning the property; it only stores the
   * lambda.
   */
  fun onClick(block: () -> Unit) {
    onClick = block
  }
}

/**
 * Because also(block) runs before add, the context only ever receives the model after
 * configuration.
 */
inline fun <P: Any> UiModelContext<P>.button(block: ButtonUiModel<P>.() -> Unit): Unit =
  add(ButtonUiModel(createParams()).also(block))
