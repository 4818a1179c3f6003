/*
 * Provides top-level Android view helpers. They generate view ids, copy a view into a bitmap, read
 * enum, drawable and style attributes, show or hide the soft keyboard, run fade, cross-fade and
 * slide animations, toggle visibility, compute a view's bounds on screen, in its window or inside
 * an ancestor, hook attach and detach events, and trim text read from text views. Most functions
 * stand alone and keep no state between calls. The only shared state is the instrumentation
 * animation flag and the atomic id counter. The fade helpers use the alpha constants declared at
 * the top to decide whether an animation is needed and when its end action may run.
 */
@file:SuppressLint("NewApi")
@file:JvmName("Views")

package com.squareup.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.DebouncedOnItemClickListener
import com.squareup.thread.enforcer.checkMainThread

import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

import kotlin.jvm.JvmOverloads

/**
 * TRANSPARENT and OPAQUE are the alpha endpoints of every fade. The ALMOST values are starting
 * alphas that fadeIn and fadeOut assign so the view is already a little away from the target
 * before animating.
 */
@VisibleForTesting const val TRANSPARENT = 0f
@VisibleForTesting const val ALMOST_TRANSPARENT = 0.001f
@VisibleForTesting const val ALMOST_OPAQUE = .999f
@VisibleForTesting const val OPAQUE = 1f

/**
 * The flag is only stored and returned here; reading it and skipping animations is left to
 * callers.
 */
private var noAnimationsForInstrumentation = false
fun noAnimationsForInstrumentation() = noAnimationsForInstrumentation
fun disableAnimationsForInstrumentation(enabled: Boolean) {
  noAnimationsForInstrumentation = enabled
}

/**
 * Generates a value suitable for use as a view id.
 */
private val nextGeneratedId = AtomicInteger(1)

/**
 * Hands out ids in 1..0x00FFFFFF using a compare-and-set loop. If another thread moved the counter
 * between get and compareAndSet, the loop retries with the new value. For example, when the
 * counter holds 0x00FFFFFF, that value is returned and 1 is stored, so 0 is never returned.
 */
fun generateViewId(): Int {
  while (true) {
    val result = nextGeneratedId.get()
    // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
    var newValue = result + 1
    if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
    if (nextGeneratedId.compareAndSet(result, newValue)) {
      return result
    }
  }
}

/**
 * Wraps the bitmap in a BitmapDrawable bound to these Resources so it gets their density, then
 * delegates to the Drawable overload.
 */
fun Resources.createOverlaidDrawable(
  source: Bitmap,
  @DrawableRes overlayId: Int
): LayerDrawable {
  return createOverlaidDrawable(BitmapDrawable(this, source), overlayId)
}

fun Resources.createOverlaidDrawable(
  source: Drawable,
  @DrawableRes overlayId: Int
): LayerDrawable {
  // LayerDrawable draws its layers in array order, so the overlay is painted on top of the source.
  val resId = getDrawable(overlayId)
  return LayerDrawable(arrayOf(source, resId))
}

/**
 * Creates a [Bitmap] of [View.getWidth] x [View.getHeight] and draws the contents of this view's
 * drawing cache to it.
 *
 * Returns null if the drawing cache is not available or if an [OutOfMemoryError] occurs.
 */
@JvmOverloads
fun View.tryCopyToBitmap(resetViewPressedState: Boolean = false): Bitmap? {
  // Clearing the pressed state first keeps a pressed highlight out of the captured image.
  if (resetViewPressedState) {
    isPressed = false
  }

  // cacheCreated lets the finally block destroy the cache only when buildDrawingCache returned
  // normally.
  var cacheCreated = false
  var bitmap: Bitmap? = null
  try {
    buildDrawingCache()
    cacheCreated = true
    val cache = drawingCache
    // The drawing cache can be null, for example when the view has no size. In that case bitmap
    // stays null and null is returned.
    if (cache != null) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      Canvas(bitmap).drawBitmap(cache, 0f, 0f, null)
    }
  } catch (e: OutOfMemoryError) {
    return null
  } finally {
    // Any throwable from destroying the cache is swallowed, so cleanup never replaces the result
    // or the null return.
    try {
      if (cacheCreated) {
        destroyDrawingCache()
      }
    } catch (_: Throwable) {
    }
  }

  return bitmap
}

/**
 * Passes true so the pressed state is cleared before capture; returns null whenever the copy
 * returns null.
 */
fun tryCopyToBitmapDrawable(view: View): BitmapDrawable? {
  return view.tryCopyToBitmap(true)?.let {
    BitmapDrawable(view.resources, it)
  }
}

fun get9PatchSized(
  res: Resources,
  @DrawableRes ninePatchId: Int,
  @DimenRes dimen: Int
): NinePatchDrawable {
  // The cast throws ClassCastException if the resource is not a nine-patch. The bounds are a
  // size-by-size square taken from the dimension.
  return (res.getDrawable(ninePatchId) as NinePatchDrawable).apply {
    val size = res.getDimensionPixelSize(dimen)
    bounds = Rect(0, 0, size, size)
  }
}

fun isDescendant(parent: View, child: View): Boolean {
  // Walks the ancestors starting at child's parent until null, comparing by identity. A view is
  // therefore never its own descendant. A parent that is not a ViewParent, i.e. not a ViewGroup,
  // gives false.
  return (parent is ViewParent) && generateSequence(child.parent) { it.parent }.any { it === parent }
}

/**
 * Finds a view that was identified by the id attribute from the XML that was processed in
 * [View.onFinishInflate]. Returns null if the ID can't be found.
 */
fun <T : View> maybeFindById(view: View, @IdRes id: Int): T? {
  // findViewById returns null when nothing matches; the cast to T is unchecked at this point.
  return view.findViewById(id)
}

/**
 * Finds a view that was identified by the id attribute from the XML that was processed in
 * [View.onFinishInflate].
 *
 * @throws ClassCastException if the view is not of the expected type.
 * @throws NullPointerException if the view cannot be found.
 */
fun <T : View> View.findById(@IdRes id: Int): T {
  // The error message uses the resource name. getResourceName throws Resources.NotFoundException
  // instead if id is not a resource id.
  return findViewById<T>(id) ?: throw NullPointerException("Cannot find view ${resources.getResourceName(id)}")
}

/**
 * Finds a view that was identified by the id attribute from the XML that was processed in
 * [View.onFinishInflate].
 *
 * @throws ClassCastException if the view is not of the expected type.
 * @throws NullPointerException if the view cannot be found.
 */
fun <T : View> Activity.findById(@IdRes id: Int): T {
  return findViewById<T>(id) ?: throw NullPointerException("Cannot find view ${resources.getResourceName(id)}")
}

fun <E : Enum<E>> TypedArray.getEnum(
  styleableIndex: Int,
  values: Array<E>,
  defaultValue: E?
): E? {
  // A missing attribute yields -1 and returns defaultValue. Otherwise the integer is used as an
  // index into values, so 2 maps to values[2]. An index past the end throws.
  val index = getInteger(styleableIndex, -1)
  return if (index < 0) defaultValue else values[index]
}

fun <E : Enum<E>> TypedArray.getEnum(
  styleableIndex: Int,
  values: List<E>,
  defaultValue: E?
): E? {
  // Same lookup as the array overload, indexing into a List.
  val index = getInteger(styleableIndex, -1)
  return if (index < 0) defaultValue else values[index]
}

fun View.doAlpha(
  fromAlpha: Float,
  toAlpha: Float,
  duration: Int
): AlphaAnimation {
  // fillAfter keeps the final alpha on screen after the animation ends. This view Animation does
  // not change the View.alpha property.
  val animation = AlphaAnimation(fromAlpha, toAlpha)
  animation.duration = duration.toLong()
  animation.fillAfter = true
  startAnimation(animation)
  return animation
}

/** Fade one view over another */
fun crossFade(from: View, to: View, duration: Long) {
  // Passes no listener for the fade-out; the fade-in listener hides from when it ends.
  crossFade(
    from,
    null,
    to,
    object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // Hides from once the fade-in of to ends, including after a cancel.
        from.setGone()
      }
    },
    duration
  )
}

fun crossFade(
  from: View,
  fromListener: Animator.AnimatorListener?,
  to: View,
  toListener: Animator.AnimatorListener,
  duration: Long
) {
  // to starts fully transparent but visible so the fade-in is seen from nothing. from is only
  // faded to zero alpha and keeps its visibility unless a listener changes it.
  to.alpha = TRANSPARENT
  to.setVisible()

  to.animate()
    .alpha(OPAQUE)
    .setDuration(duration)
    .setListener(toListener)

  from.animate()
    .alpha(TRANSPARENT)
    .setDuration(duration)
    .setListener(fromListener)
}

fun Context.getDisplaySize(): Point {
  // Reads the size of the default display through WindowManager into a new Point.
  val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
  val size = Point()
  display.getSize(size)
  return size
}

/**
 * Hides the soft keyboard attached to this view's window token, with no flags.
 */
fun View.hideSoftKeyboard() {
  (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
    windowToken, 0
  )
}

/** Vibrates the device. */
@JvmOverloads fun vibrate(
  context: Context,
  milliseconds: Long = 250
) {
  // Vibrates for the given milliseconds, 250 by default.
  val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
  vibrator.vibrate(milliseconds)
}

/**
 * Sets a touch listener that consumes the view's touch events while it is enabled and clickable,
 * and performs a click on [MotionEvent.ACTION_UP] if the view is still pressed.
 */
fun View.performClickOnUp() {
  // The touch slop is read once, when the listener is installed.
  val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()

  setOnTouchListener(object : View.OnTouchListener {
    override fun onTouch(
      v: View,
      event: MotionEvent
    ): Boolean {
      // Returning false for a disabled or non-clickable view leaves the event to the view's own
      // handling.
      if (!v.isEnabled) return false
      if (!v.isClickable) return false

      when (event.action) {
        MotionEvent.ACTION_DOWN -> v.isPressed = true
        // Event coordinates are view-local and truncated to whole pixels. The press is cancelled
        // once the finger leaves the bounds grown by the slop; with width 100 and slop 8, x must
        // stay in [-8, 108).
        MotionEvent.ACTION_MOVE -> if (!v.pointInView(
            event.x.toInt().toFloat(),
            event.y.toInt().toFloat(),
            touchSlop
          )
        ) {
          v.isPressed = false
        }
        // A click fires only if the press survived every move, i.e. the finger never left the slop
        // area.
        MotionEvent.ACTION_UP -> if (v.isPressed) {
          v.performClick()
          v.isPressed = false
        }
        MotionEvent.ACTION_CANCEL -> v.isPressed = false
      }
      // Every event is consumed while the view is enabled and clickable, so the view's own
      // onTouchEvent never sees it.
      return true
    }
  })
}

private fun View.pointInView(
  x: Float,
  y: Float,
  slop: Float
): Boolean {
  // right - left is the width, so the test is against local bounds widened by slop on every side,
  // with a half-open upper edge.
  return x >= -slop && y >= -slop && x < right - left + slop && y < bottom - top + slop
}

fun View.pointInViewRaw(
  rawX: Float,
  rawY: Float
): Boolean {
  // Compares raw screen coordinates against the view's on-screen rectangle, half-open on the right
  // and bottom.
  val location = IntArray(2)
  getLocationOnScreen(location)
  return rawX >= location[0] && rawX < location[0] + width &&
      rawY >= location[1] && rawY < location[1] + height
}

@JvmOverloads
fun View.showSoftKeyboard(force: Boolean = false) {
  val inputManager = inputMethodManager
  // With force, the keyboard is toggled to SHOW_FORCED before the checks below run.
  if (force) {
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
  }
  val hardKeyboardPresent = context.resources.configuration.hasHardKeyboard()
  val hardKeyboardInUse = context.resources.configuration.isHardKeyboardInUse()
  // A hard keyboard that is present but hidden gets a forced show, and no hard keyboard gets an
  // implicit show. A hard keyboard that is in use gets no show call.
  if (hardKeyboardPresent && !hardKeyboardInUse) {
    inputManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
  } else if (!hardKeyboardPresent) {
    inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
  }
}

fun restartInput(view: View) {
  view.inputMethodManager.restartInput(view)
}

private val View.inputMethodManager: InputMethodManager get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

private fun Configuration.hasHardKeyboard() = keyboard != Configuration.KEYBOARD_NOKEYS

private fun Configuration.isHardKeyboardInUse() = hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO

fun View.scrollToVisible() {
  // Posting defers the work to the view's message queue, after pending layout.
  post {
    var scrollView: ScrollView? = null
    var curTop = 0
    var currentView: View? = this
    while (currentView != null) {
      if (currentView is ScrollView) {
        scrollView = currentView
        break
      }
      // curTop sums the top of each view below the ScrollView, giving the offset inside the scroll
      // content. A view at top 40 in a child at top 300 gives 340; with a 600-tall ScrollView that
      // scrolls to 40, centering the view's top edge. Without a ScrollView ancestor nothing
      // scrolls.
      curTop += currentView.top
      currentView = currentView.parent as? View
    }

    scrollView?.apply {
      scrollTo(0, curTop - scrollView.height / 2)
    }
  }
}

/**
 * Runs the callback with the view's width and height, waiting to do so if the view is not yet
 * measured (in the case where [View.getWidth] and [View.getHeight] return 0).
 */
fun View.waitForMeasure(callback: OnMeasuredCallback) = waitForMeasure(callback, false)
fun View.waitForHeightMeasure(callback: OnMeasuredCallback) = waitForMeasure(callback, true)

private fun View.waitForMeasure(
  callback: OnMeasuredCallback,
  heightOnly: Boolean
) {
  // heightOnly counts the width as valid even when it is 0.
  val width = width
  val height = height
  val validWidth = heightOnly || width > 0
  val validHeight = height > 0

  if (validWidth && validHeight) {
    callback.onMeasured(this, width, height) // View is already measured, carry on.
  } else {
    // One listener object is registered both for global layout and for attach-state changes.
    val layoutListener = LayoutListener(this, callback, heightOnly)
    val observer = viewTreeObserver
    // Registering on a dead observer throws IllegalStateException, so the callback is dropped
    // instead.
    if (observer.isAlive) {
      observer.addOnGlobalLayoutListener(layoutListener)
      addOnAttachStateChangeListener(layoutListener)
    } // else best effort, give up, the view tree is being dismantled.
  }
}

/**
 * Throws NullPointerException when context.activity is null.
 */
val View.activity: Activity
  get() = context.activity!!

fun View.getVerticalMargins(): Int {
  // Throws if the layout params are null or not MarginLayoutParams.
  val params = layoutParams as ViewGroup.MarginLayoutParams
  return params.topMargin + params.bottomMargin
}

fun View.getHorizontalMargins(): Int {
  val params = layoutParams as ViewGroup.MarginLayoutParams
  // Start and end margins are used, so the sum is the same in either layout direction.
  return params.marginStart + params.marginEnd
}

fun expandTouchArea(
  bigView: View,
  smallView: View
) {
  // Posted so the delegate is built after layout has given both views their bounds.
  bigView.post {
    bigView.touchDelegate = SharingTouchDelegate(bigView, smallView, false)
  }
}

val Context.isPortrait get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * Multi-line views keep their line breaks when whitespace is collapsed.
 */
val TextView.value: String
  get() = strip(text.toString(), maxLines > 1)

private val COLLAPSE_WHITESPACE: Pattern = Pattern.compile("\\s+")
private val COLLAPSE_WHITESPACE_IGNORE_NEWLINE: Pattern = Pattern.compile("[^\\S\\r\\n]+")

fun strip(
  s: String,
  ignoreNewLines: Boolean = false
): String {
  // First advances start past characters at or below ' ' (spaces and control characters), then
  // moves end back the same way. An all-whitespace string leaves start = length and end = length -
  // 1, giving "". For example, "  a  b\n" trims to "a  b" and collapses to "a b".
  var start = 0
  var end = s.length - 1
  var startTrimming = false
  while (start <= end) {
    val match = if (startTrimming) s[end] > ' ' else s[start] > ' '
    if (!startTrimming) {
      if (match) {
        startTrimming = true
      } else {
        start++
      }
    } else {
      if (match) {
        break
      }
      end--
    }
  }
  val trimmed = s.subSequence(start, end + 1).toString()
  return if (ignoreNewLines) {
    // This pattern matches whitespace other than CR and LF, so line breaks survive.
    trimmed.replaceAll(COLLAPSE_WHITESPACE_IGNORE_NEWLINE, " ")
  } else {
    trimmed.replaceAll(COLLAPSE_WHITESPACE, " ")
  }
}

fun TextView.isSet(): Boolean {
  // Tests the stripped value, so whitespace-only text counts as not set.
  return !isBlank(value)
}

/**
 * True only if every field is set; an empty argument list gives true.
 */
fun isSet(vararg texts: TextView): Boolean {
  for (field in texts) {
    if (!field.isSet()) {
      return false
    }
  }
  return true
}

/**
 * Returns the first field that is not set, or null when all are set or none are given.
 */
fun getEmptyView(
  vararg views: TextView
): TextView? {
  for (field in views) {
    if (!field.isSet()) {
      return field
    }
  }
  return null
}

fun View.setBackgroundResourceCompat(@DrawableRes backgroundId: Int) {
  // setBackgroundResource can replace the padding with the background's own padding, so the four
  // values are saved and reapplied.
  val pl = paddingLeft
  val pt = paddingTop
  val pr = paddingRight
  val pb = paddingBottom
  setBackgroundResource(backgroundId)
  setPadding(pl, pt, pr, pb)
}

/**
 * Visits depth-first, clearing children before their parent. A null receiver is a no-op.
 */
fun View?.nullViewDrawablesRecursive() {
  if (this == null) return
  if (this is ViewGroup) {
    for (i in 0 until this.childCount) {
      this.getChildAt(i)
        .nullViewDrawablesRecursive()
    }
  }
  this.nullViewDrawable()
}

/** [LayoutInflater.inflate] */
fun <T : View> inflate(
  @LayoutRes layoutResId: Int,
  viewGroup: ViewGroup
): T {
  return inflate(layoutResId, viewGroup, false)
}

/** [LayoutInflater.inflate] */
fun <T : View> inflate(
  @LayoutRes layoutResId: Int,
  viewGroup: ViewGroup,
  attachToRoot: Boolean = false
): T {
  // The cast is unchecked. With attachToRoot true, LayoutInflater returns viewGroup, so T must
  // match the root instead of the inflated layout.
  return LayoutInflater.from(viewGroup.context)
      .inflate(layoutResId, viewGroup, attachToRoot) as T
}

/** [LayoutInflater.inflate] with null root. */
fun Context.inflate(@LayoutRes layoutResId: Int): View {
  // With a null root, the layout_ attributes of the layout's root tag produce no layout params.
  return LayoutInflater.from(this).inflate(layoutResId, null)
}

fun Context.getDrawableCompat(@DrawableRes id: Int): VectorDrawableCompat {
  // The !! throws if VectorDrawableCompat.create returns null for the resource.
  return VectorDrawableCompat.create(resources, id, theme)!!
}

inline fun <T> Context.withStyledAttributes(
  set: AttributeSet?,
  @StyleableRes attrs: IntArray,
  @AttrRes defStyleAttr: Int = 0,
  @StyleRes defStyleRes: Int = 0,
  block: TypedArray.() -> T
): T {
  // The TypedArray is recycled in finally, even when block throws. The block's result must not
  // keep using the array.
  val a = obtainStyledAttributes(
    set, attrs, defStyleAttr, defStyleRes
  )
  try {
    return a.block()
  } finally {
    a.recycle()
  }
}

inline fun <T> Resources.Theme.withStyledAttributes(
  @StyleableRes attrs: IntArray,
  block: TypedArray.() -> T
): T {
  val a = obtainStyledAttributes(attrs)
  try {
    return a.block()
  } finally {
    a.recycle()
  }
}

inline fun <T> Resources.Theme.withStyledAttributes(
  attributeSet: AttributeSet?,
  @StyleableRes attrs: IntArray,
  @AttrRes defStyleAttr: Int,
  @StyleRes defStyleRes: Int,
  block: TypedArray.() -> T
): T {
  val a = obtainStyledAttributes(
    attributeSet, attrs, defStyleAttr, defStyleRes
  )
  try {
    return a.block()
  } finally {
    a.recycle()
  }
}

fun Context.getStyleResAsTheme(
  @AttrRes attrId: Int
): Resources.Theme {
  // Resolves the attribute against the theme with no AttributeSet and reads the referenced style
  // id, or 0 when unset.
  val resourceId = withStyledAttributes(null, intArrayOf(attrId)) { getResourceId(0, 0) }
  return styleAsTheme(resourceId)
}

fun Context.styleAsTheme(@StyleRes styleId: Int): Resources.Theme = resources.styleAsTheme(styleId)

/**
 * Builds a fresh theme from Resources, not from any context theme, and overwrites its attributes
 * with the style.
 */
fun Resources.styleAsTheme(@StyleRes styleId: Int): Resources.Theme = newTheme()
    .apply { applyStyle(styleId, /* overwrite */ true) }

fun Resources.getFloatCompat(@DimenRes dimen: Int): Float {
  // Resources.getFloat exists from API Q. Older versions resolve the value with references
  // followed and read it as a float.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    getFloat(dimen)
  } else {
    val value = TypedValue()
    getValue(dimen, value, true)
    value.float
  }
}

fun TypedArray.styleTextView(
  @StyleableRes resId: Int,
  textView: TextView
) {
  // A style id of 0 means the attribute is absent, and the text view is left unchanged.
  val styleId = this.getResourceId(resId, 0)
  if (styleId != 0) {
    TextViewCompat.setTextAppearance(textView, styleId)
  }
}

fun Animator?.endOnDetach(view: View?) {
  // Ending on detach and removing the detach listener on animation end tie the two lifetimes
  // together. A null animator or view does nothing.
  val animator = this
  if (animator != null && view != null) {
    val attachListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {}
      override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        animator.end()
      }
    }
    view.addOnAttachStateChangeListener(attachListener)
    animator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        view.removeOnAttachStateChangeListener(attachListener)
      }
    })
  }
}

fun TextView.setTextAndVisibility(text: CharSequence?) {
  // Null or blank text hides the view, but the text is still assigned.
  setVisibleOrGone(!text.isNullOrBlank())
  setText(text)
}

fun TextView.setTextAndVisibility(@StringRes stringRes: Int) {
  // NO_ID (-1) hides the view and clears the text.
  setVisibleOrGone(stringRes != View.NO_ID)
  if (stringRes != View.NO_ID) {
    setText(stringRes)
  } else {
    text = null
  }
}

fun View.isVisible() = visibility == View.VISIBLE
fun View.isInvisible() = visibility == View.INVISIBLE
fun View.isGone() = visibility == View.GONE

fun View.setVisible() {
  visibility = View.VISIBLE
}

fun View.setInvisible() {
  visibility = View.INVISIBLE
}

fun View.setGone() {
  visibility = View.GONE
}

fun View.setVisibleOrGone(visible: Boolean) {
  if (visible) setVisible() else setGone()
}

fun View.setVisibleOrInvisible(visible: Boolean) {
  if (visible) setVisible() else setInvisible()
}

fun View.fadeIn(durationMs: Int) = fadeIn(0, durationMs)
fun View.fadeIn(
  startDelayMs: Int,
  durationMs: Int
) {
  // A view that is invisible or gone is first shown at near-zero alpha. A visible, fully opaque
  // view is left alone.
  if (!isVisible()) {
    alpha = ALMOST_TRANSPARENT
    setVisible()
  }
  if (alpha < OPAQUE) {
    animate().setInterpolator(DecelerateInterpolator())
        .alpha(OPAQUE)
        .setStartDelay(startDelayMs.toLong())
        .setDuration(durationMs.toLong())
        .start()
  }
}

fun View.fadeOutToInvisible(durationMs: Int) = fadeOut(0, durationMs, View::setInvisible)
fun View.fadeOutToGone(durationMs: Int) = fadeOut(0, durationMs, View::setGone)

@JvmOverloads
fun View.fadeOut(
  startDelayMs: Int = 0,
  durationMs: Int,
  endAction: ((View) -> Unit)?
) {
  // Returns at once when already transparent or not visible, so endAction never runs in that case.
  if (alpha == TRANSPARENT || !isVisible()) return
  if (alpha == OPAQUE) alpha = ALMOST_OPAQUE
  animate().setInterpolator(DecelerateInterpolator())
      .alpha(TRANSPARENT)
      .setStartDelay(startDelayMs.toLong())
      .setDuration(durationMs.toLong())
      .setListener(object : AnimatorListenerAdapter() {
        private var canceled = false

        // endAction runs only if the fade was not cancelled and alpha actually reached zero, so an
        // interrupting fadeIn keeps the view shown.
        override fun onAnimationEnd(animator: Animator) {
          if (!canceled && alpha == TRANSPARENT) endAction?.invoke(this@fadeOut)
        }

        override fun onAnimationCancel(animator: Animator) {
          canceled = true
        }
      })
      .start()
}

fun View.slideInFromLeft(durationMs: Int) {
  setVisible()
  // Starts one of its own widths to the left (-1 relative to self) and ends at its laid-out
  // position, with no vertical movement.
  val animation = TranslateAnimation(
    Animation.RELATIVE_TO_SELF, -1f,
    Animation.RELATIVE_TO_SELF, 0f,
    Animation.RELATIVE_TO_SELF, 0f,
    Animation.RELATIVE_TO_SELF, 0f
  )
  animation.interpolator = DecelerateInterpolator()
  animation.duration = durationMs.toLong()
  startAnimation(animation)
}

/**
 * Returns the rect of a view relative to the whole screen (not parent).
 */
val View.locationOfViewOnScreen: Rect
  get() = locationOfViewOnScreen(IntArray(2), Rect())

/**
 * Callers may reuse the array and rect to avoid allocation; rect is overwritten. A screen location
 * of (10, 20) with size 100x50 gives (10, 20, 110, 70).
 */
fun View.locationOfViewOnScreen(
  location: IntArray,
  rect: Rect
): Rect =
  rect.apply {
    getLocationOnScreen(location)
    left = location[0]
    top = location[1]
    right = location[0] + width
    bottom = location[1] + height
  }

val View.locationOfViewInWindow: Rect
  get() = locationOfViewInWindow(IntArray(2), Rect())

fun View.locationOfViewInWindow(
  location: IntArray,
  rect: Rect
): Rect =
  rect.apply {
    getLocationInWindow(location)
    left = location[0]
    top = location[1]
    right = location[0] + width
    bottom = location[1] + height
  }

/**
 * Insets the on-screen rect by the padding on each side.
 */
val View.locationOfViewOnScreenWithoutPadding: Rect
  get() {
    val viewRect = locationOfViewOnScreen
    // Take padding into account, so the margins of the rect are only about the visible ui.
    return viewRect.apply {
      top += paddingTop
      bottom -= paddingBottom
      left += paddingLeft
      right -= paddingRight
    }
  }

/**
 * Sums left plus translationX of this view and each ancestor below host. host must be an ancestor,
 * since the cast fails once a parent is not a View. Each level's sum is truncated to an int
 * separately.
 */
fun View.getLeftRelativeToHost(host: ViewGroup): Int {
  var left = 0
  var view = this
  do {
    left += (view.left + view.translationX).toInt()
    view = view.parent as View
  } while (host != view)
  return left
}

fun View.getRightRelativeToHost(host: ViewGroup): Int {
  var right = 0
  var view = this
  do {
    // The view itself contributes its right edge and ancestors their left edge. A view whose right
    // is 80, inside a child at left 30 of host, gives 110.
    right += ((if (view === this) view.right else view.left) + view.translationX).toInt()
    view = view.parent as View
  } while (host != view)
  return right
}

fun View.getTopRelativeToHost(host: ViewGroup): Int {
  var top = 0
  var view = this
  do {
    top += (view.top + view.translationY).toInt()
    view = view.parent as View
  } while (host != view)
  return top
}

fun View.getBottomRelativeToHost(host: ViewGroup): Int {
  var bottom = 0
  var view = this
  do {
    // The view itself contributes its bottom edge and ancestors their top edge, each with
    // translationY.
    bottom += ((if (view === this) view.bottom else view.top) + view.translationY).toInt()
    view = view.parent as View
  } while (host != view)
  return bottom
}

fun View.getBoundsRelativeToHost(
  host: ViewGroup,
  rect: Rect
) {
  // The rect starts as the view's own frame. The first pass therefore adds only its translation,
  // and later passes add each ancestor's position and translation.
  rect.set(left, top, left + width, top + height)
  var view = this
  do {
    val dx = view.translationX + (if (view === this) 0 else view.left)
    val dy = view.translationY + (if (view === this) 0 else view.top)
    rect.left += dx.toInt()
    rect.right += dx.toInt()
    rect.top += dy.toInt()
    rect.bottom += dy.toInt()
    view = view.parent as View
  } while (host != view)
}

/**
 * Execute [runnable] when the view is detached from its window.
 */
fun View.onDetach(runnable: Runnable) = onDetach(runnable::run)

/**
 * Execute [block] when the view is detached from its window.
 */
fun View.onDetach(block: () -> Unit) {
  addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}
    // Removed on the first detach, so block runs once.
    override fun onViewDetachedFromWindow(v: View) {
      v.removeOnAttachStateChangeListener(this)
      block()
    }
  })
}

/**
 * Notify the [listener] once when the view is attached to and detached from a window.
 * If the view is currently attached, the [listener] is notified of the attach immediately.
 */
fun View.notifyAttachAndDetachOnce(listener: View.OnAttachStateChangeListener) {
  // If attached, the attach is reported now and the detach is sent on the first detach. Otherwise
  // the listener is added and then removed after the first detach. Either way it sees at most one
  // attach and one detach.
  if (isAttachedToWindowCompat()) {
    listener.onViewAttachedToWindow(this)
    onDetach { listener.onViewDetachedFromWindow(this) }
  } else {
    addOnAttachStateChangeListener(listener)
    onDetach { removeOnAttachStateChangeListener(listener) }
  }
}

/**
 * Make the change to use [View.isAttachedToWindow] but getting compatibility in
 * older API versions for free.
 */
fun View.isAttachedToWindowCompat() = ViewCompat.isAttachedToWindow(this)

/**
 * @see com.squareup.debounce.DebouncedOnClickListener
 */
inline fun <T : View> T.onClickDebounced(crossinline listener: (view: T) -> Unit) {
  // The listener is set on this T, so the clicked view can be cast back to T.
  setOnClickListener(object : DebouncedOnClickListener() {
    override fun doClick(view: View) =
      listener(view as T)
  })
}

/**
 * Reads the max of the first LengthFilter, or -1 if there is none. Setting it replaces every
 * existing filter.
 */
var TextView.maxLength: Int
  get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: -1
  set(limit) {
    filters = arrayOf(InputFilter.LengthFilter(limit))
  }

/**
 * [com.squareup.debounce.DebouncedOnItemClickListener].
 */
inline fun <T : AdapterView<*>> T.onClickDebounced(crossinline listener: (view: T) -> Unit) {
  // The callback receives the AdapterView itself, not the item view, position or id.
  onItemClickListener = object : DebouncedOnItemClickListener() {
    override fun doItemClick(
      parent: AdapterView<*>?,
      view: View?,
      position: Int,
      id: Long
    ) =
      listener(this@onClickDebounced)

  }
}

/**
 * Clears the image of an ImageView and the background of any view.
 */
private fun View.nullViewDrawable() {
  (this as? ImageView)?.setImageDrawable(null)
  background = null
}

private fun Resources.getDrawableCompat(@DrawableRes id: Int): Drawable {
  return getDrawable(id)
}

fun TypedArray.getDrawableCompat(
  context: Context,
  @StyleableRes index: Int,
  defaultId: Int = 0
): Drawable? {

  // A resource id of 0, meaning the attribute is absent and no default was given, returns null.
  val resourceId: Int = getResourceId(index, defaultId)
  return if (resourceId == 0) {
    null
  } else {
    AppCompatResources.getDrawable(context, resourceId)
  }
}

/**
 * Read-only view into the children of a [ViewGroup].
 */
val ViewGroup.children: Sequence<View>
  get() = (0 until childCount).asSequence().map { getChildAt(it) }

/**
 * @see [com.squareup.util.VectorFriendly]
 */
inline fun <T> vectorFriendly(block: () -> T): T {
  // The AppCompatDelegate flag is global, hence the main-thread check. Below
  // VECTOR_CAPABLE_VERSION the flag is switched on for the block and turned back off afterwards
  // only if it was off before. On newer versions it is never touched.
  checkMainThread()
  val compatVectorFromResourcesEnabled: Boolean
  if (Build.VERSION.SDK_INT < VectorFriendly.VECTOR_CAPABLE_VERSION) {
    compatVectorFromResourcesEnabled = AppCompatDelegate.isCompatVectorFromResourcesEnabled()
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
  } else {
    compatVectorFromResourcesEnabled = true
  }
  try {
    return block()
  } finally {
    // Restore the previous setting if it was changed above.
    if (Build.VERSION.SDK_INT < VectorFriendly.VECTOR_CAPABLE_VERSION && !compatVectorFromResourcesEnabled) {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(false)
    }
  }
}

/**
 * @see [com.squareup.util.VectorFriendly]
 */
fun Context.vectorFriendly(): Context {
  // Delegates to VectorFriendly.ensureContext.
  return VectorFriendly.ensureContext(this)
}

fun EditText.requireText(): Editable =
  requireNotNull(text) { "The text is not editable or hasn't been initialized, yet." }

fun Float.dpToPxRounded(
  densityDpi: Int
): Int {
  // DENSITY_DEFAULT is 160. At 480 dpi, 10f gives density 3, then 30.5, truncated to 30. Adding
  // 0.5 rounds non-negative values to the nearest pixel.
  val density: Float = densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
  return (this * density + 0.5f).toInt()
}
