/*
 * Shows a payment card preview as either its front (signature, chip, logo, front name) or its back
 * (magstripe, name, PAN, network logo), keeping the inner container at a fixed width-to-height
 * ratio. Construction binds child views, reads XML attributes, sets up auto-sizing text and then
 * applies orientation and corner radius. The name, signature and PAN setters write into the bound
 * views, and the signature and PAN setters require a matching orientation. The enabled state
 * drives alpha and elevation through updateViewState, which an optional endless animation toggles
 * from a handler-posted runnable until stopAnimating or detach removes it.
 */
package com.squareup.balance.core.views.cardpreview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import com.squareup.util.findById
import com.squareup.util.getEnum
import com.squareup.util.horizontalMargins
import com.squareup.util.noAnimationsForInstrumentation
import com.squareup.util.setVisibleOrGone
import com.squareup.util.verticalMargins
import kotlin.math.roundToInt

class SquareCardPreview @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(VectorFriendly.ensureContext(context), attrs, defStyleAttr) {

  /**
   * Differentiates between the back of the card with text/magstripe visible vs.
   * the front of the card with the signature, chip and logo.
   */
  enum class CardOrientation { FRONT, BACK }

  /**
   * SMALL swaps the container background for a small-radius drawable; LARGE keeps the layout's own
   * background.
   */
  private enum class CardCornerRadius { SMALL, LARGE }

  private lateinit var cardPreviewMagstripe: SquareCardMagStripe
  private lateinit var masterCardTypeLogo: SquareMasterCardLogo
  private lateinit var nameOnCard: TextView
  private lateinit var signatureOnCard: ImageView
  private lateinit var frontNameOnCard: TextView
  private lateinit var squareLogo: ImageView
  private lateinit var chip: ImageView
  private lateinit var panOnCard: TextView
  private lateinit var constraintContainer: ConstraintLayout
  private lateinit var cardOrientation: CardOrientation
  private lateinit var cardCornerRadius: CardCornerRadius

  /**
   * -1 means no maximum width; otherwise the sqMaxCardWidth dimension in pixels caps the measured
   * width.
   */
  private var maxWidthInPixels = -1

  private val defaultElevation =
    resources.getDimension(R.dimen.square_card_preview_elevation)
  private val defaultElevationDisabled =
    resources.getDimension(R.dimen.square_card_preview_elevation_disabled)

  private val textScaleMin =
    resources.getInteger(R.integer.square_card_preview_min_text_size)
  private val textScaleMax =
    resources.getInteger(R.integer.square_card_preview_max_text_size)
  private val textScaleIncrement =
    resources.getInteger(R.integer.square_card_preview_scale_increment)

  /**
   * Order matters: views must be bound before they are configured, and readAttributes must run
   * before setupOrientation and setupCornerRadius, because those read the lateinit cardOrientation
   * and cardCornerRadius and would throw if they were unset.
   */
  init {
    View.inflate(context, R.layout.square_card_preview_view, this)

    bindViews()
    readAttributes(attrs)

    configureNameAndPanViews()
    setupOrientation()
    setupCornerRadius()
  }

  fun setOrientation(orientation: CardOrientation) {
    cardOrientation = orientation

    setupOrientation()

    invalidate()
  }

  /**
   * Both the back and the front name views get the same text, so switching orientation later still
   * shows the name; null becomes an empty string.
   */
  fun setName(name: String?) = nameOnCard.let { tv ->
    tv.text = name ?: ""

    frontNameOnCard.text = name ?: ""

    invalidate()
  }

  fun setSignature(signature: Bitmap) {
    // Throws IllegalStateException when the preview shows the back.
    check(cardOrientation == CardOrientation.FRONT) { "Signature can only be set for the 'front' of the card" }
    signatureOnCard.setImageBitmap(signature)
    invalidate()
  }

  fun setSignature(@DrawableRes signature: Int) {
    check(cardOrientation == CardOrientation.FRONT) { "Signature can only be set for the 'front' of the card" }
    signatureOnCard.setImageResource(signature)
    invalidate()
  }

  @Deprecated(
    "use `setPan(Last4(pan))` instead",
    ReplaceWith(
      "setPan(Last4(pan))",
      "com.squareup.balance.core.views.cardpreview.SquareCardPreview.PanText.Last4"
    )
  )
  fun setPanLast4(pan: String?) {
    setPan(PanText.Last4(pan))
  }

  fun setPan(pan: PanText) {
    // Throws IllegalStateException when the preview shows the front.
    check(cardOrientation == CardOrientation.BACK) { "Pan can only be set for 'back' of the card" }

    val panString = pan.evaluatePan()

    // Matches the 0.4 alpha that updateViewState gives a disabled card.
    val targetAlpha = if (isEnabled) 1.0f else .4f
    // Fades in only when replacing existing, different text; the first PAN or an unchanged one is
    // shown at once.
    if (panOnCard.text.isNotEmpty() && panString != panOnCard.text) {
      panOnCard.alpha = 0f

      panOnCard.animate()
        .alpha(targetAlpha)
        .start()
    } else {
      panOnCard.alpha = targetAlpha
    }

    panOnCard.text = panString

    invalidate()
  }

  /**
   * Example: with no height given and width 1000 with zero margins, height becomes round(1000 ×
   * 0.6208955) = 621. With height 500 and width 1000, 500 < 621, so the width shrinks to round(500
   * / 0.6208955) = 805 to keep the ratio.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)
    var widthSize = MeasureSpec.getSize(widthMeasureSpec)

    if (maxWidthInPixels != -1 && widthSize > maxWidthInPixels) {
      widthSize = maxWidthInPixels
    }

    val usedHeight = if (heightSize <= 0) adjustHeight(widthSize) else heightSize

    var contentWidth = widthSize - constraintContainer.horizontalMargins
    var contentHeight = usedHeight - constraintContainer.verticalMargins

    if (contentHeight < adjustHeight(contentWidth)) {
      contentWidth = adjustWidth(contentHeight)
    } else {
      contentHeight = adjustHeight(contentWidth)
    }

    // The container's layout params are set before super.onMeasure so its children are measured at
    // the ratio-corrected size.
    constraintContainer.layoutParams.width = contentWidth
    constraintContainer.layoutParams.height = contentHeight

    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  override fun setEnabled(enabled: Boolean) = setEnabled(enabled, false)

  fun setEnabled(enabled: Boolean, animate: Boolean) {
    // Stopping first resets any endless animation to the real state before the early return for an
    // unchanged value.
    stopAnimating()

    if (enabled == isEnabled) {
      return
    }

    updateViewState(enabled, animate)
    super.setEnabled(enabled)
  }

  override fun onDetachedFromWindow() {
    // Removes pending runnable callbacks so the handler does not keep touching a detached view.
    stopAnimating()
    super.onDetachedFromWindow()
  }

  /**
   * Skipped entirely when noAnimationsForInstrumentation returns true.
   */
  fun startAnimatingIndefinitely() {
    if (noAnimationsForInstrumentation()) return

    // Starts from the opposite of the current state so the first run visibly animates away from
    // the current look; run() applies it at once and then reposts itself.
    enabledStateForAnimation = !isEnabled
    isAnimatingIndefinitely = true
    animationRunnable.run()
  }

  /**
   * Removing the callback ends the loop; the view is then set back, without animation, to its real
   * isEnabled look.
   */
  fun stopAnimating() {
    animationHandler.removeCallbacks(animationRunnable)
    if (isAnimatingIndefinitely) {
      isAnimatingIndefinitely = false
      updateViewState(isEnabled)
    }
  }

  private var isAnimatingIndefinitely: Boolean = false

  /**
   * The state the next runnable pass will apply; flipped after each pass.
   */
  private var enabledStateForAnimation: Boolean = false

  // Toggles between the enabled and disabled look, re-posting itself after each animation.
  private val animationRunnable = object : Runnable {
    override fun run() {
      updateViewState(enabledStateForAnimation, true)
      enabledStateForAnimation = !enabledStateForAnimation
      // The delay equals the animation duration, so each fade finishes before the next starts.
      animationHandler.postDelayed(this, getCardPreviewAnimDuration(context))
    }
  }

  /**
   * Created on first use and bound to the Looper of the thread that first uses it.
   */
  private val animationHandler by lazy {
    Handler()
  }

  private fun configureNameAndPanViews() {
    autoSize(nameOnCard)
    autoSize(panOnCard)
    autoSize(frontNameOnCard)
  }

  private fun readAttributes(attrs: AttributeSet?) {
    // Defaults are BACK orientation, LARGE radius and -1 (no maximum) width; the typed array is
    // recycled in finally even if reading throws.
    val a = context.obtainStyledAttributes(attrs, R.styleable.SquareCardPreview, 0, 0)

    try {
      cardOrientation = a.getEnum(
        R.styleable.SquareCardPreview_sqCardOrientation,
        CardOrientation.values(),
        CardOrientation.BACK
      )!!

      cardCornerRadius = a.getEnum(
        R.styleable.SquareCardPreview_sqCardCornerRadius,
        CardCornerRadius.values(),
        CardCornerRadius.LARGE
      )!!

      maxWidthInPixels =
        a.getDimensionPixelSize(R.styleable.SquareCardPreview_sqMaxCardWidth, -1)
    } finally {
      a.recycle()
    }
  }

  private fun setupCornerRadius() {
    if (cardCornerRadius == CardCornerRadius.SMALL) {
      constraintContainer.setBackgroundResource(
        R.drawable.white_square_card_preview_base_small_radius
      )
    }
  }

  /**
   * The back elements and the front elements are mutually exclusive: each is visible only in its
   * own orientation and GONE otherwise.
   */
  private fun setupOrientation() {
    val isFront = cardOrientation == CardOrientation.FRONT

    nameOnCard.setVisibleOrGone(!isFront)
    cardPreviewMagstripe.setVisibleOrGone(!isFront)
    panOnCard.setVisibleOrGone(!isFront)
    masterCardTypeLogo.setVisibleOrGone(!isFront)
    signatureOnCard.setVisibleOrGone(isFront)
    squareLogo.setVisibleOrGone(isFront)
    chip.setVisibleOrGone(isFront)
    frontNameOnCard.setVisibleOrGone(isFront)
  }

  /**
   * The signature is not faded here; the logo and magstripe apply the enabled state through their
   * own setEnabled.
   */
  private fun updateViewState(enabled: Boolean, animate: Boolean = false) {
    masterCardTypeLogo.setEnabled(enabled, animate)
    cardPreviewMagstripe.setEnabled(enabled, animate)

    val newAlpha = if (enabled) 1.0f else .4f
    val newElevation = if (enabled) defaultElevation else defaultElevationDisabled

    fadeCardPreview(nameOnCard, newAlpha, animate)
    fadeCardPreview(frontNameOnCard, newAlpha, animate)
    fadeCardPreview(panOnCard, newAlpha, animate)
    fadeCardPreview(chip, newAlpha, animate)
    fadeCardPreview(squareLogo, newAlpha, animate)

    // Elevation always goes through an animator; with duration 0 it jumps straight to the end
    // value.
    ValueAnimator.ofFloat(constraintContainer.elevation, newElevation)
        .apply {
          addUpdateListener { animation ->
            constraintContainer.elevation = animation.animatedValue as Float
          }

          duration = if (animate) getCardPreviewAnimDuration(context) else 0L
        }
        .start()
  }

  private fun adjustHeight(width: Int): Int {
    return (width * WIDTH_HEIGHT_RATIO).roundToInt()
  }

  private fun adjustWidth(height: Int): Int {
    return (height / WIDTH_HEIGHT_RATIO).roundToInt()
  }

  /**
   * Text shrinks or grows in dip steps between the min and max integer resources to fit the view.
   */
  private fun autoSize(textView: TextView) {
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
      textView,
      textScaleMin, textScaleMax, textScaleIncrement, TypedValue.COMPLEX_UNIT_DIP
    )
  }

  private fun bindViews() {
    cardPreviewMagstripe = findById(R.id.card_preview_magstripe)
    nameOnCard = findById(R.id.name_on_card)
    panOnCard = findById(R.id.pan)
    constraintContainer = findById(R.id.card_preview_constraint_container)
    masterCardTypeLogo = findById(R.id.card_preview_logo)
    signatureOnCard = findById(R.id.signature_on_card)
    squareLogo = findById(R.id.card_preview_square_logo)
    chip = findById(R.id.card_preview_chip)
    frontNameOnCard = findById(R.id.front_business_name)
  }

  /**
   * The private constructor limits subclasses to the nested Last4 and Full.
   */
  abstract class PanText private constructor() {
    internal abstract fun evaluatePan(): String

    data class Last4(val last4Pan: String?) : PanText() {
      override fun evaluatePan(): String {
        val lastFour = last4Pan
            ?.takeIf { it.isNotBlank() }
            ?: OBFUSCATED_PAN_BLOCK
        return PAN_PREFIX + lastFour
      }
    }

    data class Full(val fullPan: String) : PanText() {
      // Splits the pan into space separated blocks of 4 digits.
      override fun evaluatePan(): String {
        // Example: "1234567890" has 2 full blocks; the loop gives "1234 5678" (the last block
        // trimmed), and the leftover "90" is appended after a space, giving "1234 5678 90". An
        // empty PAN returns "".
        val blocksOf4: Int = fullPan.length / 4

        var result: String = ""
        for (i in 0 until blocksOf4) {
          val isNotLastBlock = i < blocksOf4 - 1
          val block = fullPan.substring(4 * i, 4 * (i + 1)) + " "

          result += if (isNotLastBlock) block else block.trim()
        }

        if ((4 * blocksOf4) < fullPan.length) {
          result += " " + fullPan.substring(4 * blocksOf4)
        }

        return result
      }
    }

  }

  /**
   * Example: a card 1000 px wide is 621 px tall.
   */
  private companion object {
    /** Height of the card relative to its width. */
    const val WIDTH_HEIGHT_RATIO = 0.6208955f
  }
}
