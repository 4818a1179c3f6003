/*
 * An editable text row that reserves strips at its start and end for plugin objects, chosen from
 * styled attributes when the row is built. Each plugin reports a size, and ensureDrawingInfo lays
 * the strips out from the outer edges inward. It also turns the leftover width into text padding
 * and caches the result until the size, the plugin list or the gravity changes. That cached layout
 * drives plugin drawing, routes touches to clickable plugins and backs virtual accessibility nodes
 * through ExploreByTouchHelper. Drawable state carries list position, error and validated flags,
 * and a keyboard request can wait until the window gains focus.
 */
package com.squareup.noho

import android.content.Context
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK
import androidx.customview.widget.ExploreByTouchHelper
import com.squareup.marketfont.configureOptimalPaintFlags
import com.squareup.sdk.reader.api.R
import com.squareup.text.HasSelectableText
import com.squareup.text.ScrubbingTextWatcher
import com.squareup.text.SelectionWatcher
import com.squareup.util.getEnum
import com.squareup.util.restartInput
import com.squareup.util.valueOrEmpty
import kotlin.properties.Delegates

class NohoEditRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.nohoEditStyle
) : AppCompatEditText(context, attrs, defStyleAttr), HasSelectableText {

  /**
   * Stays null until init assigns it; onCreateDrawableState reads this field directly with a
   * MIDDLE fallback, so it works before that assignment, while the public getter would throw.
   */
  private var _positionInList: PositionInList? = null
  var positionInList: PositionInList
    get() = _positionInList!!
    set(value) {
      _positionInList = value
      // Refreshing re-runs onCreateDrawableState so the background sees the new state; the error
      // and validated setters below do the same.
      refreshDrawableState()
    }

  /**
   * Returns the first attached plugin that is an instance of the class, subclasses included, or
   * null; the reified form just forwards the class object.
   */
  inline fun <reified T : Plugin> plugin(): T? = plugin(T::class.java)
  @Suppress("UNCHECKED_CAST")
  fun <T : Plugin> plugin(clazz: Class<T>): T? = plugins.firstOrNull { clazz.isInstance(it) } as T?

  var isError: Boolean = false
    set(value) {
      field = value
      refreshDrawableState()
    }

  var isValidated: Boolean = false
    set(value) {
      field = value
      refreshDrawableState()
    }

  var scrubber: ScrubbingTextWatcher? = null
    set(value) {
      // The old watcher is removed before the new one is added, so at most one scrubber listens;
      // it also gets selection changes from onSelectionChanged.
      field?.let { removeTextChangedListener(it) }
      field = value
      value?.let { addTextChangedListener(it) }
    }

  /**
   * Set by focusAndShowKeyboard and cleared by maybeShowKeyboard once the window has focus.
   */
  private var showKeyboardDelayed = false
  /**
   * Each change recomputes gravity; the assignment in init triggers this as well.
   */
  var alignment : Side by Delegates.observable(Side.START) { _, _, _ ->
    updateGravity()
  }

  private val plugins = mutableListOf<Plugin>()

  private val totalRect = Rect()
  private val currentRect = Rect()
  private val touchHelper = TouchHelper()
  /**
   * Captured once, before ensureDrawingInfo overwrites the padding; layout adds these to the
   * plugin widths so that repeated layouts do not pile padding on padding.
   */
  val originalPaddingLeft = paddingLeft
  val originalPaddingRight = paddingRight

  /**
   * Index of the clickable plugin under the last ACTION_DOWN, or -1 when the gesture did not start
   * on one.
   */
  private var lastTouchArea = -1

  init {
    val a = context.obtainStyledAttributes(attrs, R.styleable.NohoEditRow, defStyleAttr,
        R.style.Widget_Noho_Edit)
    try {
      positionInList = a.getEnum(
          R.styleable.NohoEditRow_sqPositionInList,
          PositionInList.values(),
          PositionInList.MIDDLE
      )!!

      alignment = a.getEnum(
          R.styleable.NohoEditRow_sqTextAlignment,
          Side.values(),
          Side.START
      )!!

      initPlugins(a)
    } finally {
      // Recycling in finally returns the TypedArray even if building a plugin throws.
      a.recycle()
    }

    paint.configureOptimalPaintFlags()

    // Exposes each plugin strip as a virtual accessibility view.
    ViewCompat.setAccessibilityDelegate(this, touchHelper)
  }

  /**
   * The label options exclude everything else: a flexible label wins over a plain label, and once
   * either is added, no clear, password or search plugin is added even if its attribute is true.
   * The weight defaults to 0.75 when unset.
   */
  private fun initPlugins(a: TypedArray) {
    val labelWeight = a.getFloat(R.styleable.NohoEditRow_sqLabelLayoutWeight, 0.75f)

    if (initFlexibleLabel(a, labelWeight))
      return

    if (initLabel(a, labelWeight))
      return

    a.maybeAddPlugin(R.styleable.NohoEditRow_sqClearButton) { ClearPlugin(context) }
    a.maybeAddPlugin(R.styleable.NohoEditRow_sqViewPasswordButton) { ViewPasswordPlugin(context) }
    a.maybeAddPlugin(R.styleable.NohoEditRow_sqSearchIcon) { SearchIconPlugin(context) }
  }

  private fun initFlexibleLabel(
    a: TypedArray,
    labelWeight: Float
  ): Boolean {
    val flexibleLabelText = a.getString(R.styleable.NohoEditRow_sqFlexibleLabel)
    if (flexibleLabelText != null) {
      addPlugin(FlexibleLabelPlugin(context, flexibleLabelText, R.style.TextAppearance_Widget_Noho_Edit_Label,
          labelWeight))
    }
    return flexibleLabelText != null
  }

  private fun initLabel(
    a: TypedArray,
    labelWeight: Float
  ): Boolean {
    val labelText = a.getString(R.styleable.NohoEditRow_sqLabelText)
    if (labelText != null) {
      // With sqFillAvailableArea set, the label is built without the weight argument.
      val pluginLabel = if (a.getBoolean(R.styleable.NohoEditRow_sqFillAvailableArea, false)) {
        LabelPlugin(context, labelText, R.style.TextAppearance_Widget_Noho_Edit_Label)
      } else {
        LabelPlugin(context, labelText, R.style.TextAppearance_Widget_Noho_Edit_Label, labelWeight)
      }
      addPlugin(pluginLabel)
    }
    return labelText != null
  }

  private inline fun TypedArray.maybeAddPlugin(
    @StyleableRes attrId: Int,
    block: () -> Plugin
  ) {
    // The block runs only when the attribute is true, so no plugin is constructed otherwise.
    if (getBoolean(attrId, false)) {
      addPlugin(block())
    }
  }

  /**
   * measure gets the full row rect each time the layout is rebuilt, and onDraw gets that plugin's
   * own strip. Clickable plugins must override description, because accessibility calls it for
   * every visible virtual view and the default throws. On the touch path, onClick's result decides
   * whether the row then requests focus.
   */
  interface Plugin {
    fun attach(editText: NohoEditRow)
    fun detach(editText: NohoEditRow) {}
    val isClickable: Boolean
    fun description(editDescription: CharSequence): String =
        throw UnsupportedOperationException("If Plugin.isAccessible you need to implement description.")
    fun onClick(): Boolean = true
    fun focusChanged() {}
    fun measure(editRect: Rect): PluginSize
    fun onDraw(
      canvas: Canvas,
      drawingInfo: DrawingInfo
    )
  }

  /**
   * totalRect and textRect are the same instances across all entries of one layout; pluginRect is
   * per plugin.
   */
  class DrawingInfo(
    val totalRect: Rect,
    val pluginRect: Rect,
    val textRect: Rect
  )

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    /**
     * Three extra slots hold the position, error and validated states, one attribute each.
     */
    val drawableState = super.onCreateDrawableState(extraSpace + 3)
    mergeDrawableStates(drawableState, (_positionInList ?: PositionInList.MIDDLE).stateIds)

    if (isError) {
      mergeDrawableStates(drawableState, ERROR_DRAWABLE_STATE)
    }
    if (isValidated) {
      mergeDrawableStates(drawableState, VALIDATED_DRAWABLE_STATE)
    }
    return drawableState
  }

  fun addPlugin(plugin: Plugin) {
    // The plugin is attached before it is listed, and the cache is cleared so the next measure or
    // draw recomputes strips and padding.
    plugin.attach(this)
    this.plugins.add(plugin)
    invalidateDrawingInfo()
    this.invalidate()
  }

  fun removePlugin(plugin: Plugin) {
    // A plugin that is not present is neither detached nor triggers a relayout.
    if (this.plugins.remove(plugin)) {
      plugin.detach(this)
      invalidateDrawingInfo()
      this.invalidate()
    }
  }

  override fun onSizeChanged(
    w: Int,
    h: Int,
    oldw: Int,
    oldh: Int
  ) {
    // The strips depend on width and height, so the cache is rebuilt on the next measure or draw.
    invalidateDrawingInfo()
    super.onSizeChanged(w, h, oldw, oldh)
  }

  private var drawingInfos: List<DrawingInfo>? = null

  fun invalidateDrawingInfo() {
    drawingInfos = null
  }

  /**
   * Example: width 400, a START plugin of width 50 with margin 10, an END plugin of width 30 with
   * margin 5, original padding 16 each side. The text rect runs from 0+60+16=76 to 400-35-16=349,
   * the START strip spans 10..60, the END strip spans 365..395, and the padding becomes left 76,
   * right 51. Strips on each side stack inward in list order.
   */
  private fun ensureDrawingInfo(): List<DrawingInfo> {
    drawingInfos?.let {
      return it
    }

    // totalRect is a reused field, so every cached DrawingInfo sees its current value.
    totalRect.set(0, 0, width, height)

    val textRect = Rect(totalRect)
    val pluginSizes: List<PluginSize> = plugins.map { it.measure(totalRect) }
    pluginSizes.forEach {
      when (it.side) {
        Side.START -> textRect.left += it.marginOnSide + it.width
        Side.END -> textRect.right -= it.marginOnSide + it.width
      }
    }

    // Added from the values captured at construction, not from current padding, which this method
    // itself overwrites.
    textRect.left += originalPaddingLeft
    textRect.right -= originalPaddingRight

    currentRect.set(totalRect)
    val newInfos = pluginSizes.map {
      when (it.side) {
        Side.START -> {
          val left = currentRect.left + it.marginOnSide
          val right = left + it.width
          val newRect = Rect(left, 0, right, totalRect.bottom)
          currentRect.left = right
          DrawingInfo(totalRect, newRect, textRect)
        }
        Side.END -> {
          val right = currentRect.right - it.marginOnSide
          val left = right - it.width
          val newRect = Rect(left, 0, right, totalRect.bottom)
          currentRect.right = left
          DrawingInfo(totalRect, newRect, textRect)
        }
      }
    }

    // Turning the text area into padding makes the base EditText lay out text between the strips;
    // top and bottom padding are kept.
    setPadding(
        /* left = */ textRect.left,
        /* top = */ paddingTop,
        /* right = */  totalRect.right - textRect.right,
        /* bottom = */ paddingBottom
    )

    return newInfos.also {
      drawingInfos = it
    }
  }

  /**
   * Only the horizontal position is tested, with y fixed at 0, since strips span from the top.
   * Misses and non-clickable plugins both give -1.
   */
  private fun pluginAreaFromMotionEvent(event: MotionEvent): Int = ensureDrawingInfo()
      .indexOfFirst {
        it.pluginRect.contains(event.x.toInt(), 0)
      }
      .let { if (it < 0 || !plugins[it].isClickable) -1 else it }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    fun finishInput() {
      lastTouchArea = -1
    }

    // A plugin click needs DOWN and UP in the same clickable strip. A DOWN on a strip is consumed
    // so the base class never starts its own handling; otherwise the event falls through to super.
    when (event.actionMasked) {
      ACTION_CANCEL -> finishInput()
      ACTION_DOWN -> {
        lastTouchArea = pluginAreaFromMotionEvent(event)
        if (lastTouchArea >= 0) {
          // Prevents the touch events from being handled by super,
          // which would change the cursor, request focus and open the keyboard.
          return true
        }
      }
      ACTION_UP -> {
        val endInputArea = pluginAreaFromMotionEvent(event)
        val canTriggerAction = endInputArea >= 0 && lastTouchArea == endInputArea
        finishInput()
        if (canTriggerAction) {
          // Focus is requested only when the plugin's onClick returns true, its default.
          if (clickPlugin(endInputArea)) {
            requestFocus()
          }
          return true
        }
      }
    }

    return super.onTouchEvent(event)
  }

  /**
   * Called when an accessibility hover event is sent to the [EditText].
   * If this event goes to [ExploreByTouchHelper], performs explore-by-touch.
   * Otherwise, let [EditText] handles the event normally.
   *
   * @param event The hover event to be dispatched
   * to this view.
   * @return `true` if the event was handled.
   */
  override fun dispatchHoverEvent(event: MotionEvent): Boolean {
    // Always attempt to dispatch hover events to accessibility first.
    return touchHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event)
  }

  private fun clickPlugin(pluginId: Int): Boolean {
    return plugins[pluginId].onClick()
  }

  /**
   * [ExploreByTouchHelper] related methods.
   */
  private inner class TouchHelper : ExploreByTouchHelper(this@NohoEditRow) {
    /**
     * This method returns the identifier for the virtual view under
     * the given point. Since the helper doesn't allow users to walk
     * through child views using accessibility focus navigation, only the
     * plugin areas are valid virtual views.
     *
     * @param x The screen coordinate of touched point.
     * @param y The screen coordinate of touched point.
     * @return The identifier value of the virtual drawable area.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int = ensureDrawingInfo()
        .indexOfFirst { it.pluginRect.contains(x.toInt(), y.toInt()) }
        .let { if (it < 0) HOST_ID else it }

    /**
     * Virtual view ids are plugin indices, and only clickable plugins are listed.
     */
    override fun getVisibleVirtualViews(result: MutableList<Int>) {
      plugins.forEachIndexed { i, plugin ->
        if (plugin.isClickable) {
          result.add(i)
        }
      }
    }

    override fun onPopulateEventForVirtualView(
      viewId: Int,
      event: AccessibilityEvent
    ) {
      val plugin = plugins[viewId]
      // The plugin builds its text from the row's content description, or from its hint when that
      // is null.
      event.text.add(plugin.description(accessibilityDescription))
    }

    override fun onPopulateNodeForVirtualView(
      viewId: Int,
      node: AccessibilityNodeInfoCompat
    ) {
      val plugin = plugins[viewId]
      node.text = plugin.description(accessibilityDescription)
      // Bounds come from the cached layout at the same index as the plugin.
      node.setBoundsInParent(ensureDrawingInfo()[viewId].pluginRect)
      node.addAction(ACTION_CLICK)
    }

    /**
     * Perform custom actions when the drawable area is selected.
     *
     * @see ExploreByTouchHelper.onPerformActionForVirtualView
     */
    override fun onPerformActionForVirtualView(
      virtualViewId: Int,
      action: Int,
      arguments: Bundle?
    ): Boolean {
      // A click is reported as handled whatever the plugin's onClick returns; other actions are
      // declined.
      return when (action) {
        ACTION_CLICK -> {
          clickPlugin(virtualViewId)
          true
        }
        else -> false
      }
    }

    /**
     * The row's content description, falling back to its hint.
     */
    val accessibilityDescription: CharSequence
      get() = contentDescription ?: hint.valueOrEmpty()
  }

  /**
   * width is the strip width, and marginOnSide is the gap before it, measured from the row edge or
   * from the previous strip on that side.
   */
  class PluginSize(val side: Side, val width: Int, val marginOnSide: Int)

  /** Where the row stands in a list of rows; its drawable state lets the background tell. */
  enum class PositionInList(val stateIds: IntArray) {
    FIRST(intArrayOf(R.attr.sqPositionFirst)),
    MIDDLE(intArrayOf(R.attr.sqPositionMiddle))
  }

  private companion object {
    val ERROR_DRAWABLE_STATE = intArrayOf(R.attr.sqStateError)
    val VALIDATED_DRAWABLE_STATE = intArrayOf(R.attr.sqStateValidated)
  }

  /**
   * The same value sets both the text's horizontal gravity and the side a plugin occupies.
   */
  enum class Side(val associatedGravity: Int) {
    START(Gravity.START),
    END(Gravity.END)
  }

  override fun setSingleLine(singleLine: Boolean) {
    // Single-line mode changes maxLines, which decides vertical gravity.
    super.setSingleLine(singleLine)
    updateGravity()
  }

  internal fun updateGravity() {
    // Example: maxLines 1 with END gives CENTER_VERTICAL or END, while multi-line with START gives
    // TOP or START. The layout cache is cleared too.
    gravity = (if (maxLines == 1) Gravity.CENTER_VERTICAL else Gravity.TOP).or(alignment.associatedGravity)
    invalidateDrawingInfo()
  }

  /**
   * Selection watchers are not supported; both methods always throw.
   */
  final override fun addSelectionWatcher(watcher: SelectionWatcher) {
    throw UnsupportedOperationException("Don't use NohoEditRow as a HasSelectionText. See DESIGNSYS-285.")
  }

  final override fun removeSelectionWatcher(watcher: SelectionWatcher) {
    throw UnsupportedOperationException("Don't use NohoEditRow as a HasSelectionText. See DESIGNSYS-285.")
  }

  override fun postRestartInput() {
    // Posting defers the restart until the current message has been handled.
    post { restartInput(this) }
  }

  override fun onSelectionChanged(
    selectionStart: Int,
    selectionEnd: Int
  ) {
    super.onSelectionChanged(selectionStart, selectionEnd)

    scrubber?.onSelectionChanged(selectionStart, selectionEnd)
  }

  fun focusAndShowKeyboard() {
    requestFocus()
    // The flag keeps the request alive when the window lacks focus; onWindowFocusChanged retries
    // it.
    showKeyboardDelayed = true
    maybeShowKeyboard()
  }

  override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
    super.onWindowFocusChanged(hasWindowFocus)

    if (showKeyboardDelayed) {
      maybeShowKeyboard()
    }
  }

  private fun maybeShowKeyboard() {
    // Once the window has focus the flag is cleared even if this view is not focused, so the
    // request is dropped rather than retried. Showing is posted to the main looper.
    if (showKeyboardDelayed && hasWindowFocus()) {
      if (isFocused) {
        Handler(Looper.getMainLooper()).post {
          val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
          imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
      }
      showKeyboardDelayed = false
    }
  }

  override fun onFocusChanged(
    focused: Boolean,
    direction: Int,
    previouslyFocusedRect: Rect?
  ) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect)
    // Plugins are notified after the base class has updated focus.
    plugins.forEach { it.focusChanged() }
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    // The layout runs before super.onMeasure so the text padding is set when the EditText
    // measures.
    ensureDrawingInfo()
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  override fun onDraw(canvas: Canvas) {
    ensureDrawingInfo()
    super.onDraw(canvas)
    drawPlugins(canvas)
  }

  private fun drawPlugins(canvas: Canvas) {
    val drawingInfo = ensureDrawingInfo()

    val count = canvas.save()
    // Translating by the scroll offset cancels the view's scroll, so plugins stay fixed while the
    // text scrolls; the canvas is restored afterwards.
    canvas.translate(scrollX.toFloat(), scrollY.toFloat())
    plugins.forEachIndexed { index, plugin ->
      plugin.onDraw(canvas, drawingInfo[index])
    }
    canvas.restoreToCount(count)
  }


}
