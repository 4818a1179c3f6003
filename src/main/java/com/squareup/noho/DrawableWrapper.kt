/*
 * Forwards nearly every Drawable operation to a replaceable delegate and registers itself as that
 * delegate's Callback, so invalidate and schedule requests from the delegate surface as the
 * wrapper's own. The observable backing property detaches the callback from the outgoing drawable
 * and attaches it to the incoming one, so only the current delegate reports to this wrapper.
 * Reading delegate while none is set throws NullPointerException, so an instance built with no
 * argument needs a delegate assigned before it is drawn, measured or given state. Subclasses
 * override single methods and call super to keep the forwarding.
 */
package com.squareup.noho

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.graphics.drawable.Drawable.Callback
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.properties.Delegates

/**
 * A [Drawable] that wraps a [delegate] drawable.
 */
open class DrawableWrapper @JvmOverloads constructor(
  drawable: Drawable? = null
) : Drawable(), Callback {

  // Moves the callback from the old wrapped drawable to the new one.
  private var wrappedDrawable: Drawable? by Delegates.observable<Drawable?>(null) { _, oldValue, newValue ->
    if (oldValue != null) oldValue.callback = null
    if (newValue != null) newValue.callback = this
  }

  init {
    // Assigning here, rather than initialising the property directly, runs the observer so that a
    // constructor-supplied drawable gets this wrapper as its callback.
    wrappedDrawable = drawable
  }

  /**
   * The getter's `!!` throws when no drawable has been supplied yet.
   */
  var delegate: Drawable
    get() = wrappedDrawable!!
    set(value) {
      wrappedDrawable = value
      // Hosts redraw because the wrapper's own callback is invalidated after the swap.
      invalidateSelf()
    }

  override fun draw(canvas: Canvas) {
    delegate.draw(canvas)
  }

  override fun onBoundsChange(bounds: Rect) {
    // The delegate always takes the wrapper's full bounds; subclasses can narrow this afterwards.
    delegate.bounds = bounds
  }

  override fun setChangingConfigurations(configs: Int) {
    delegate.changingConfigurations = configs
  }

  override fun getChangingConfigurations(): Int {
    return delegate.changingConfigurations
  }

  override fun setDither(dither: Boolean) {
    delegate.setDither(dither)
  }

  override fun setFilterBitmap(filter: Boolean) {
    delegate.isFilterBitmap = filter
  }

  override fun setAlpha(alpha: Int) {
    delegate.alpha = alpha
  }

  override fun setColorFilter(cf: ColorFilter?) {
    delegate.colorFilter = cf
  }

  override fun isStateful(): Boolean {
    return delegate.isStateful
  }

  /**
   * The delegate's return value tells the caller whether its appearance changed and needs a
   * redraw.
   */
  override fun setState(stateSet: IntArray): Boolean {
    return delegate.setState(stateSet)
  }

  override fun getState(): IntArray {
    return delegate.state
  }

  /**
   * DrawableCompat routes this and the other compat calls below to the matching platform method
   * where the running API level has one.
   */
  override fun jumpToCurrentState() {
    DrawableCompat.jumpToCurrentState(delegate)
  }

  override fun getCurrent(): Drawable {
    return delegate.current
  }

  override fun setVisible(
    visible: Boolean,
    restart: Boolean
  ): Boolean {
    return super.setVisible(visible, restart) || delegate.setVisible(visible, restart)
  }

  @Suppress("OverridingDeprecatedMember")
  override fun getOpacity(): Int {
    return delegate.opacity
  }

  override fun getTransparentRegion(): Region? {
    return delegate.transparentRegion
  }

  override fun getIntrinsicWidth(): Int {
    return delegate.intrinsicWidth
  }

  override fun getIntrinsicHeight(): Int {
    return delegate.intrinsicHeight
  }

  override fun getMinimumWidth(): Int {
    return delegate.minimumWidth
  }

  override fun getMinimumHeight(): Int {
    return delegate.minimumHeight
  }

  override fun getPadding(padding: Rect): Boolean {
    return delegate.getPadding(padding)
  }

  /**
   * Any invalidation from the delegate becomes an invalidation of the wrapper, which reaches
   * whatever hosts the wrapper.
   */
  override fun invalidateDrawable(who: Drawable) {
    invalidateSelf()
  }

  override fun scheduleDrawable(
    who: Drawable,
    what: Runnable,
    time: Long
  ) {
    // The runnable is scheduled through the wrapper's own callback; the requesting drawable is
    // ignored.
    scheduleSelf(what, time)
  }

  override fun unscheduleDrawable(
    who: Drawable,
    what: Runnable
  ) {
    unscheduleSelf(what)
  }

  override fun onLevelChange(level: Int): Boolean {
    // Returns whether the delegate changed in response to the new level.
    return delegate.setLevel(level)
  }

  override fun setAutoMirrored(mirrored: Boolean) {
    DrawableCompat.setAutoMirrored(delegate, mirrored)
  }

  override fun isAutoMirrored(): Boolean {
    return DrawableCompat.isAutoMirrored(delegate)
  }

  override fun setTint(tint: Int) {
    DrawableCompat.setTint(delegate, tint)
  }

  override fun setTintList(tint: ColorStateList?) {
    DrawableCompat.setTintList(delegate, tint)
  }

  override fun setTintMode(tintMode: PorterDuff.Mode?) {
    // A null tint mode makes `!!` throw NullPointerException.
    DrawableCompat.setTintMode(delegate, tintMode!!)
  }

  override fun setHotspot(
    x: Float,
    y: Float
  ) {
    DrawableCompat.setHotspot(delegate, x, y)
  }

  override fun setHotspotBounds(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
  ) {
    DrawableCompat.setHotspotBounds(delegate, left, top, right, bottom)
  }
}
