package com.squareup.ui.buyer.actionbar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.SquareGlyphView
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import com.squareup.util.ViewString
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone

/**
 * Action bar for buyer screens. It inflates one of two layouts once, at construction, and both
 * must define every id looked up below.
 */
class BuyerNohoActionBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.nohoActionBarStyle,
) : RelativeLayout(VectorFriendly.ensureContext(context), attrs, defStyleAttr) {

  /**
   * Lookups are lazy, so they run only after init has inflated the layout into this view.
   */
  private val upGlyphButton: SquareGlyphView by lazy { findById(R.id.noho_buyer_action_bar_up_button) }
  private val leftButton: NohoButton by lazy { findById(R.id.noho_buyer_action_bar_left_button) }
  private val leftGlyphButton: SquareGlyphView by lazy { findById(R.id.noho_buyer_action_bar_left_glyph_button) }
  private val rightButton: NohoButton by lazy { findById(R.id.noho_buyer_action_bar_right_button) }
  private val ticketName: TextView by lazy { findById(R.id.noho_buyer_action_bar_ticket_name) }
  private val title: TextView by lazy { findById(R.id.noho_buyer_action_bar_title) }
  private val subtitle: TextView by lazy { findById(R.id.noho_buyer_action_bar_subtitle) }

  /**
   * The superclass constructor has already run, so resources are available when useCondensed reads
   * these flags.
   */
  private val isLandscape: Boolean by lazy { !resources.getBoolean(R.bool.sq_is_portrait) }
  private val isTablet10Inch: Boolean by lazy { resources.getBoolean(R.bool.sq_is_tablet_10inch) }
  private val isPhone: Boolean by lazy { !resources.getBoolean(R.bool.sq_is_tablet) }

  // the 7" in landscape mode has short real estate, so special case it.
  private var useCondensed: Boolean = isLandscape && !isTablet10Inch

  /**
   * This runs after useCondensed is assigned, because Kotlin runs initializers in declaration
   * order. Landscape on anything but a 10-inch tablet, phones included, gets the condensed layout.
   */
  init {
    if (useCondensed) {
      inflate(context, R.layout.buyer_noho_action_bar_condensed, this)
    } else {
      inflate(context, R.layout.buyer_noho_action_bar, this)
    }
  }

  /**
   * Sets the title, hiding it when the resolved text is empty.
   */
  fun setTitle(text: ViewString) {
    title.text = text.getString(resources)
    title.setVisibleOrGone(TextUtils.isEmpty(text.getString(resources)).not())
  }

  /**
   * Hide the title.
   */
  fun hideTitle() {
    title.visibility = View.GONE
  }

  /**
   * Sets the subtitle. In the condensed view, the subtitle is wrapped in parentheses.
   */
  fun setSubtitle(text: ViewString?) {
    val string = text?.getString(resources)
    subtitle.text = when {
      // For example, "Table 4" becomes " (Table 4)". A null string gives " (null)", but the
      // visibility check below then hides it.
      useCondensed -> " ($string)"
      else -> string
    }

    // An empty or null string hides the subtitle. Outside the condensed layout it stays INVISIBLE,
    // keeping its space, when the ticket name text is null.
    subtitle.visibility = when {
      !TextUtils.isEmpty(string) -> View.VISIBLE
      !useCondensed && ticketName.text == null -> View.INVISIBLE
      else -> View.GONE
    }
  }

  /**
   * Hide the subtitle.
   */
  fun hideSubtitle() {
    subtitle.visibility = View.GONE
  }

  /**
   * Sets the right button with a NOHO style name and the onClick action.
   */
  fun setUpRightButton(
    text: ViewString,
    command: () -> Unit
  ) {
    rightButton.text = text.getString(resources)
    rightButton.setVisibleOrGone(TextUtils.isEmpty(text.getString(resources)).not())
    val rightButtonListener = RightButtonListener(command)
    // The debounce wrapper replaces any earlier listener on this button.
    rightButton.setOnClickListener(Debouncers.debounce(rightButtonListener))
  }

  /**
   * Hides the right button.
   */
  fun hideRightButton() {
    rightButton.visibility = View.GONE
  }

  /**
   * Shows the right button.
   */
  fun showRightButton() {
    rightButton.visibility = View.VISIBLE
  }

  /**
   * Sets the left glyph button with a glyph and the onClick action.
   */
  fun setLeftGlyphButton(
    glyph: GlyphTypeface.Glyph,
    command: () -> Unit
  ) {
    showLeftGlyphButton()
    leftGlyphButton.glyph = glyph
    val leftGlyphListener =
      LeftGlyphListener(command)
    leftGlyphButton.setOnClickListener(Debouncers.debounce(leftGlyphListener))
  }

  /**
   * Hides the left glyph button.
   */
  fun hideLeftGlyphButton() {
    leftGlyphButton.visibility = View.GONE
  }

  /**
   * Shows the left glyph button.
   */
  fun showLeftGlyphButton() {
    leftGlyphButton.visibility = View.VISIBLE
  }

  /**
   * Sets the left button with a NOHO style name and the onClick action.
   * This will hide the up glyph.
   */
  fun setUpLeftButton(
    text: ViewString,
    command: () -> Unit
  ) {
    leftButton.text = text.getString(resources)
    leftButton.setVisibleOrGone(TextUtils.isEmpty(text.getString(resources)).not())

    // The text button takes the place of the up glyph. Calling setupUpGlyph later shows the glyph
    // again without hiding this button.
    hideUpGlyph()
    leftButton.setOnClickListener(
        Debouncers.debounce(LeftButtonListener(command))
    )
  }

  /**
   * Sets the ticket name.
   */
  fun setTicketName(text: ViewString?) {
    ticketName.text = text?.getString(resources)
    ticketName.setVisibleOrGone(TextUtils.isEmpty(text?.getString(resources)).not())
  }

  /**
   * Sets a glyph image for the up button, with an onClick function.
   * The X and back arrow glyphs also get a content description.
   */
  fun setupUpGlyph(
    glyph: GlyphTypeface.Glyph,
    command: () -> Unit
  ) {
    showUpGlyph()
    upGlyphButton.glyph = glyph
    upGlyphButton.setOnClickListener(
        Debouncers.debounce(UpGlyphListener(command))
    )

    val description = when (glyph) {
      GlyphTypeface.Glyph.BACK_ARROW -> R.string.content_description_navigate_up_button
      GlyphTypeface.Glyph.X -> R.string.content_description_navigate_x_button
      else -> null
    }

    // Other glyphs leave the previous content description in place.
    description?.let {
      upGlyphButton.contentDescription = resources.getString(it)
    }
  }

  /**
   * Hides the up glyph.
   */
  fun hideUpGlyph() {
    upGlyphButton.visibility = View.GONE
  }

  /**
   * Shows the up glyph.
   */
  fun showUpGlyph() {
    upGlyphButton.visibility = View.VISIBLE
  }

  /**
   * This only affects the four buttons. The title, subtitle and ticket name keep their
   * backgrounds.
   */
  fun setButtonBackground(@ColorRes backgroundColor: Int) {
    leftButton.setBackgroundResource(backgroundColor)
    leftGlyphButton.setBackgroundResource(backgroundColor)
    rightButton.setBackgroundResource(backgroundColor)
    upGlyphButton.setBackgroundResource(backgroundColor)
  }

  private inner class LeftGlyphListener(private val command: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
      command()
    }
  }

  private inner class LeftButtonListener(private val command: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
      command()
    }
  }

  private inner class RightButtonListener(private val command: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
      command()
    }
  }

  private inner class UpGlyphListener(private val command: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
      command()
    }
  }
}
