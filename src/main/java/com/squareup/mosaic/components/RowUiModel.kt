/*
 * Holds a row's icon, texts, accessory, check state and callbacks as mutable data that a builder
 * block fills in; createViewRef supplies the RowViewRef that displays it.
 */
package com.squareup.mosaic.components

import android.content.Context
import androidx.annotation.ColorInt
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.noho.AccessoryType
import com.squareup.noho.CheckType
import com.squareup.noho.NohoRow
import com.squareup.resources.TextModel

/**
 * UiModel for a Noho Row.
 */
public data class RowUiModel<P>(
  override val params: P,
  public var icon: IconModel? = null,
  public var label: TextModel<CharSequence>? = null,
  public var value: TextModel<CharSequence>? = null,
  public var description: TextModel<CharSequence>? = null,
  public var accessory: AccessoryType = AccessoryType.NONE,
  public var checkType: CheckType? = null,
  public var isChecked: Boolean = false,
  public var onChechedChange: ((Boolean) -> Unit)? = null,
  public var onClick: (() -> Unit)? = null
) : StandardUiModel<NohoRow, P>() {

  /**
   * An icon is either a drawable resource or short text drawn in a packed ARGB color, and being
   * sealed, these two are the only kinds.
   */
  public sealed class IconModel() {
    public data class SimpleIcon(val drawableId: Int): IconModel()
    public data class SimpleText(val text: String, @ColorInt val color: Int): IconModel()
  }

  override fun createViewRef(context: Context): ViewRef<*, *> = RowViewRef(context)
  /**
   * Builder-style setter so a block can write onClick { ... } instead of assigning the property.
   */
  public fun onClick(block: () -> Unit) {
    onClick = block
  }
}
