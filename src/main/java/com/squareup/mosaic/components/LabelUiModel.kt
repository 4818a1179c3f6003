package com.squareup.mosaic.components

import android.content.Context
import androidx.annotation.StyleRes
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.noho.NohoLabel
import com.squareup.resources.TextModel

/**
 * Describes a [NohoLabel].
 *
 * To create an instance, maybe call [label].
 */
public data class LabelUiModel<P : Any>(
  override val params: P,
  /**
   * A theme style resource, passed to [NohoLabel]'s 4-argument constructor.
   *
   * Think carefully before use; the documentation for [NohoLabel] is recommended reading.
   *
   * If this property is set to a non-zero value, [type] MUST NOT be set.
   */
  @StyleRes public override var styleRes: Int = 0,

  /**
   * Passed to [NohoLabel.setText].
   */
  public var text: TextModel<String> = TextModel.empty,

  /**
   * Passed to [NohoLabel.apply].
   *
   * If [styleRes] is set to a non-zero value during processing, this property MUST NOT be set.
   */
  public var type: NohoLabel.Type? = NohoLabel.Type.BODY
) : StandardUiModel<NohoLabel, P>() {

  /**
   * LabelViewRef reads styleRes only when it creates the view, and while binding, a non-zero
   * styleRes stops type from being applied, so the style keeps control of appearance.
   */
  override fun createViewRef(context: Context): ViewRef<*, *> {
    return LabelViewRef(context)
  }
}
