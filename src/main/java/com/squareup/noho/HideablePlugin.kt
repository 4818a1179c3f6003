package com.squareup.noho

import android.graphics.Canvas
import android.graphics.Rect
import kotlin.properties.Delegates

/**
 * Hides the [delegate] plugin when [set to invisible][visible].
 *
 * @param delegate The plugin to hide.
 * @param startsVisible [NohoEditRow.Plugin]s always start visible; if this plugin should set the initial visibility
 * to something else, it must be so configured by this parameter.
 */
@SuppressWarnings("PublicConstructorOnOpenClass") open class HideablePlugin(
  val delegate: NohoEditRow.Plugin,
  startsVisible: Boolean = true
) : NohoEditRow.Plugin {

  protected lateinit var edit: NohoEditRow
  /**
   * Invalidates only on a real change. Changing it before attach throws, because edit is still
   * uninitialized.
   */
  var visible by Delegates.observable(startsVisible) { _, oldValue, newValue ->
    if (oldValue != newValue) {
      edit.invalidateDrawingInfo()
    }
  }

  override fun attach(editText: NohoEditRow) {
    this.edit = editText
    delegate.attach(editText)
  }

  /**
   * Only forwards; edit stays set after detach.
   */
  override fun detach(editText: NohoEditRow) {
    delegate.detach(editText)
  }

  override fun measure(editRect: Rect): NohoEditRow.PluginSize {
    if (visible) {
      return delegate.measure(editRect)
    } else {
      // While hidden, the delegate is never measured.
      return INVISIBLE_SIZE
    }
  }

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: NohoEditRow.DrawingInfo
  ) {
    if (visible) {
      delegate.onDraw(canvas, drawingInfo)
    }
  }

  override val isClickable: Boolean
    get() = delegate.isClickable

  override fun description(editDescription: CharSequence) = delegate.description(editDescription)

  override fun onClick(): Boolean {
    // While hidden, returns true without calling the delegate.
    return !visible || delegate.onClick()
  }
}
