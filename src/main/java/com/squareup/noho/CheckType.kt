/*
 * Each check type builds the view for a checkable row and returns it paired with a setter for that
 * view's checked state, and carries a canDeselect flag. The radio and check types draw a
 * state-selector drawable, tinted with colors from a theme attribute, and the drawable follows its
 * parent's state. The switch sends its own toggles to the callback, and Custom hands both jobs to
 * the block it was given.
 */
package com.squareup.noho

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.sdk.reader.api.R
import com.squareup.util.getStyleResAsTheme

/**
 * Defines the types of views that can check and uncheck, along with their
 * deselect behavior, and how each type is interacted with.
 */
sealed class CheckType(
  val canDeselect: Boolean
) {

  /**
   * Returns the new view and a function the caller uses to set its checked state; callback
   * receives changes the view reports itself.
   */
  abstract fun createView(
    context: Context,
    callback: (Boolean) -> Unit
  ): Pair<View, (Boolean) -> Unit>

  abstract class ImageCheckType(
    canDeselect: Boolean,
    @DrawableRes val drawableId: Int,
    @AttrRes val attrColorsId: Int
  ) : CheckType(canDeselect) {

    override fun createView(
      context: Context,
      callback: (Boolean) -> Unit
    ): Pair<View, (Boolean) -> Unit> {
      val image = AppCompatImageView(context)

      val colorsStyle = context.getStyleResAsTheme(attrColorsId)

      image.setImageDrawable(
          image.resources.getCustomDrawable(
              context.classLoader,
              drawableId,
              colorsStyle
          )
      )
      image.isClickable = false
      // With clicks off and parent state duplicated, taps reach the parent and the selector
      // drawable shows the parent's checked state.
      image.isDuplicateParentStateEnabled = true
      image.background = null

      // The image takes its checked state from its parent, so there is nothing to update here.
      return image to { _: Boolean -> }
    }
  }

  object RADIO : ImageCheckType(
      canDeselect = false,
      drawableId = R.drawable.noho_radio_vector_selector,
      attrColorsId = R.attr.nohoRadioColors
  )

  object CHECK : ImageCheckType(
      canDeselect = true,
      drawableId = R.drawable.noho_check_vector_selector,
      attrColorsId = R.attr.nohoCheckColors
  )

  object SWITCH : CheckType(
      canDeselect = true
  ) {
    override fun createView(
      context: Context,
      callback: (Boolean) -> Unit
    ): Pair<View, (Boolean) -> Unit> {
      val switch = NohoSwitch(context)
      // Each change the switch reports is forwarded as its new checked value; the returned setter
      // writes isChecked directly.
      switch.setOnCheckedChangeListener { _, isChecked -> callback(isChecked) }
      return switch to { checked: Boolean -> switch.isChecked = checked }
    }
  }

  class Custom(
    canDeselect: Boolean,
    val createViewBlock: (Context, (Boolean) -> Unit) -> Pair<View, (Boolean) -> Unit>
  ) : CheckType(canDeselect) {
    override fun createView(
      context: Context,
      callback: (Boolean) -> Unit
    ): Pair<View, (Boolean) -> Unit> = createViewBlock(context, callback)
  }
}
