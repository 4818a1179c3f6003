/*
 * Describes a text edit row as a mutable model for the DSL, which EditViewRef binds onto a
 * NohoEditRow. The edit extension builds it with the context's params, applies the caller's block,
 * then adds it. Defaults are an empty hint and text, MIDDLE position and no change listener.
 */
package com.squareup.mosaic.components

import android.content.Context
import androidx.annotation.DrawableRes
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef
import com.squareup.noho.NohoEditRow
import com.squareup.resources.TextModel

data class EditUiModel<P: Any>(
  override val params: P,
  var hint: TextModel<String> = TextModel.empty,
  var text: TextModel<String> = TextModel.empty,
  var position: NohoEditRow.PositionInList? = NohoEditRow.PositionInList.MIDDLE,
  var onChange: ((String) -> Unit)? = null,
  @DrawableRes var leftIcon: Int = 0,
) : StandardUiModel<NohoEditRow, P>() {

  override fun createViewRef(context: Context): ViewRef<*, *> {
    return EditViewRef(context)
  }
}

/**
 * The block configures the model before add receives it.
 */
inline fun <P: Any> UiModelContext<P>.edit(block: EditUiModel<P>.() -> Unit): Unit =
  add(EditUiModel(createParams()).also(block))
