/*
 * Stacks a label, a NohoEditRow and a details text vertically, and re-evaluates the input on every
 * text change reported by the watcher and whenever the edit loses focus. Each evaluation in
 * refreshState shows the first failing error, or else the first matching suggestion, in the
 * details text, and hides the details when neither applies. It then sets the edit's error and
 * validated states and toggles end-side status icons, which are created only the first time they
 * are needed. A suggestion's message can mark a clickable part that rewrites the edit's text.
 * checkAll repeats the evaluation as if the edit were unfocused.
 */
package com.squareup.noho

import android.graphics.PorterDuff
import android.text.Editable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView.BufferType
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.widget.TextViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.squareup.debounce.DebouncedTextWatcher
import com.squareup.debounce.Debouncers
import com.squareup.noho.NohoEditRow.PositionInList.FIRST
import com.squareup.sdk.reader.api.R
import com.squareup.util.disableActionsExceptPaste
import android.content.Context

class NohoInputBox @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = R.attr.sqInputBoxStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private val label = AppCompatTextView(context)
  val edit = NohoEditRow(context)
  private val details = AppCompatTextView(context)

  /**
   * Checkers run in registration order and the first non-null result wins, so errors registered
   * earlier take precedence; the Boolean passed in is whether the edit counts as focused.
   */
  private val errorCheckers = mutableListOf<(CharSequence, Boolean) -> Error?>()
  private val suggestionCheckers = mutableListOf<(CharSequence, Boolean) -> Suggestion?>()
  /**
   * Only one validation checker is kept; calling validation again replaces it.
   */
  private var validationChecker: ((CharSequence) -> Boolean)? = null

  @StyleRes private var detailsAppearance: Int = 0
  @StyleRes private var errorAppearance: Int = 0

  private val checkerListener = object : DebouncedTextWatcher() {
    override fun doAfterTextChanged(text: Editable?) {
      refreshState()
    }
  }

  init {
    details.movementMethod = LinkMovementMethod.getInstance()

    // Missing appearance attributes resolve to 0, and the typed array is recycled in finally even
    // if reading fails.
    context.obtainStyledAttributes(
        attrs, R.styleable.NohoInputBox, defStyleAttr, 0
    ).run {
      try {
        val labelAppearance = getResourceId(R.styleable.NohoInputBox_sqLabelAppearance, 0)
        detailsAppearance = getResourceId(R.styleable.NohoInputBox_sqDetailsAppearance, 0)
        errorAppearance = getResourceId(R.styleable.NohoInputBox_sqErrorAppearance, 0)
        TextViewCompat.setTextAppearance(label, labelAppearance)
        label.text = getString(R.styleable.NohoInputBox_sqLabel) ?: ""
        if (getBoolean(R.styleable.NohoInputBox_sqClearButton, false)) {
          edit.addPlugin(ClearPlugin(context))
        }
      } finally {
        recycle()
      }
    }

    edit.positionInList = FIRST

    // Layout.
    label.id = R.id.label
    edit.id = R.id.edit
    details.id = R.id.details
    addView(label, LayoutParams(0, WRAP_CONTENT))
    addView(edit, LayoutParams(0, WRAP_CONTENT))
    addView(details, LayoutParams(0, WRAP_CONTENT))

    // Cloning captures the three views just added, so the constraints below apply on top of their
    // current layout params.
    ConstraintSet().run {
      clone(this@NohoInputBox)

      val gap = context.resources.getDimensionPixelOffset(R.dimen.noho_gap_8)

      // Connect all to edges of the container.
      listOf(label, edit, details).map { it.id }.forEach {
        // For edit and details these TOP links are later replaced by links to their neighbours, so
        // only the label stays pinned to the parent top.
        connect(it, TOP, PARENT_ID, TOP, 0)
        connect(it, START, PARENT_ID, START, 0)
        connect(it, END, PARENT_ID, END, 0)
      }

      // Label + edit vertical.
      connect(R.id.label, BOTTOM, R.id.edit, TOP, gap)
      connect(R.id.edit, TOP, R.id.label, BOTTOM, 0)

      // Edit + details vertical.
      connect(R.id.edit, BOTTOM, R.id.details, TOP, 0)
      // The gap sits above the details, and pinning the details bottom to the parent closes the
      // chain.
      connect(R.id.details, TOP, R.id.edit, BOTTOM, gap)
      connect(R.id.details, BOTTOM, PARENT_ID, BOTTOM, 0)

      applyTo(this@NohoInputBox)
    }

    edit.addTextChangedListener(checkerListener)
    edit.onFocusChangeListener =
        OnFocusChangeListener { _, hasFocus -> if (!hasFocus) refreshState() }

    // No checkers are registered yet, so this first pass only hides the details text.
    refreshState()
  }

  /**
   * Lazy, so the icon is added to the edit only once refreshState first reads it.
   */
  private val validatedPlugin: HideablePlugin by lazy {
    createStatusPlugin(R.drawable.circle_check_24, R.color.noho_edit_background_underline_validated)
  }

  private val errorPlugin: HideablePlugin by lazy {
    createStatusPlugin(R.drawable.circle_alert_24, R.color.noho_edit_background_underline_error)
  }

  private fun createStatusPlugin(
    @DrawableRes drawableId: Int,
    @ColorRes colorId: Int
  ): HideablePlugin {
    // The !! throws if the drawable cannot be created; SRC_ATOP tints only the icon's opaque
    // pixels.
    val drawable = VectorDrawableCompat.create(context.resources, drawableId, context.theme)!!.apply {
      setTint(context.resources.getColor(colorId))
      setTintMode(PorterDuff.Mode.SRC_ATOP)
    }

    val margin = context.resources.getDimensionPixelOffset(R.dimen.noho_edit_default_margin)
    // The icon starts hidden until refreshState makes it visible.
    return HideablePlugin(IconPlugin(NohoEditRow.Side.END, drawable, margin), false)
        .also(edit::addPlugin)
  }

  /**
   * Reading throws if the edit's text is null.
   */
  var text: String
    get() = edit.text!!.toString()
    set(value) {
      edit.setText(value, BufferType.EDITABLE)
    }

  var title: String
    get() = label.text!!.toString()
    set(value) = label.run { text = value }

  class Error(val message: String)
  class Suggestion(
    message: String,
    val action: ((String) -> String)? = null
  ) {
    /**
     * Assigned in showSuggestion before displayText is shown, so the span's click always has an
     * edit to rewrite.
     */
    internal lateinit var editToFix: NohoEditRow
    internal val displayText: SpannableString

    init {
      // For "Did you mean ***gmail.com***?" the parts are "Did you mean ", "gmail.com" and "?";
      // the markers are dropped and, when an action exists, characters 13 to 22 become clickable.
      // Only the second part is ever clickable.
      val split = message.split("***")
      displayText = SpannableString(split.joinToString(separator = ""))
      if (split.size > 1 && action != null) {
        val clickableSpan = object : ClickableSpan() {
          override fun onClick(view: View) {
            // The action runs only if the debouncer lets this click through for the view.
            if (Debouncers.attemptPerform(view)) {
              editToFix.setText(action.invoke(editToFix.text.toString()), BufferType.EDITABLE)
            }
          }
        }
        val spanStart = split[0].length
        displayText.setSpan(clickableSpan, spanStart, spanStart + split[1].length, 0)
      }
    }
  }

  fun configureEdit(block: NohoEditRow.() -> Unit) = edit.block()

  fun error(@StringRes id: Int, checkAlways: Boolean = false, checker: CharSequence.() -> Boolean) =
      error(context.getString(id), checkAlways, checker)

  /**
   * With checkAlways false the checker is skipped while the edit is focused, so the message
   * appears on blur or from checkAll.
   */
  fun error(message: String, checkAlways: Boolean = false, checker: CharSequence.() -> Boolean) =
      error { text, focused ->
        if ((checkAlways || !focused) && checker(text)) Error(message) else null
      }

  fun error(block: (CharSequence, Boolean) -> Error?) {
    errorCheckers.add(block)
  }

  fun suggestion(
    message: String,
    checkAlways: Boolean = false,
    checker: CharSequence.() -> Boolean
  ) = suggestion { text, focused ->
    if ((checkAlways || !focused) && checker(text)) Suggestion(message) else null
  }

  /**
   * The same Suggestion instance is returned on every match, so its editToFix is simply
   * reassigned.
   */
  fun suggestion(
    message: Suggestion,
    checkAlways: Boolean = false,
    checker: CharSequence.() -> Boolean
  ) = suggestion { text, focused ->
    if ((checkAlways || !focused) && checker(text)) message else null
  }

  fun suggestion(block: (CharSequence, Boolean) -> Suggestion?) {
    suggestionCheckers.add(block)
  }

  fun validation(block: CharSequence.() -> Boolean) {
    validationChecker = block
  }

  // Run all checks even if the edit doesn't have focus, leaving the error shown if it continues
  // to fail. Useful when submitting a form.
  fun checkAll() {
    refreshState(true)
  }

  fun disableActionsExceptPaste() {
    edit.disableActionsExceptPaste()
  }

  private fun refreshState(ignoreFocus: Boolean = false) {
    // With ignoreFocus the edit counts as unfocused, so checkers gated on focus run too.
    val isFocused = !ignoreFocus && edit.isFocused

    // Show the first failed error, if any.
    val firstError = errorCheckers.firstNotNull(isFocused, text)
    val hasErrors = firstError != null
    when {
      hasErrors -> show(firstError!!)
      else -> {
        // Suggestions are consulted only when no error applies.
        val firstSuggestion = suggestionCheckers.firstNotNull(isFocused, text)
        when {
          firstSuggestion != null -> showSuggestion(firstSuggestion)
          else -> hideDetails()
        }
      }
    }

    // Display an error state if there were errors
    if (errorCheckers.isNotEmpty()) {
      edit.isError = hasErrors
      errorPlugin.visible = edit.isError
    }

    // Display a success status if there are no errors
    validationChecker?.let {
      edit.isValidated = it(text)
      // The validated icon stays hidden while an error is shown, even if validation passes.
      validatedPlugin.visible = edit.isValidated && !edit.isError // Ignore if there are errors
    }
  }

  // Runs the checkers lazily and stops at the first non-null result.
  private fun <T> Collection<(CharSequence, Boolean) -> T?>.firstNotNull(
    isFocused: Boolean,
    text: CharSequence
  ): T? {
    // The sequence stops calling checkers after the first non-null result.
    return asSequence().map { it(text, isFocused) }.firstOrNull { it != null }
  }

  private fun show(error: Error) {
    details.text = error.message
    // The appearance is reapplied every time because the details text switches between the error
    // and details styles.
    TextViewCompat.setTextAppearance(details, errorAppearance)
    details.visibility = View.VISIBLE
  }

  private fun showSuggestion(suggestion: Suggestion) {
    suggestion.editToFix = edit
    details.text = suggestion.displayText
    TextViewCompat.setTextAppearance(details, detailsAppearance)
    details.visibility = View.VISIBLE
  }

  private fun hideDetails() {
    details.visibility = View.GONE
  }
}
