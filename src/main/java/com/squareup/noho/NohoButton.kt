/*
 * Styles a MarketButton from a chosen NohoButtonType and can show an optional second line of sub
 * text. The style is resolved twice. defStyleFromButtonType picks the default style attribute
 * before the superclass is built. Then init reads the type again, and applyStyle loads the minimum
 * heights, the text spans and the edge settings. subText and isTwoLines are linked: non-blank sub
 * text turns two-line mode on, and turning two-line mode off clears the sub text. A
 * TransformationMethod appends the sub text under the label, and onDraw paints the edges before
 * the text.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.squareup.marketfont.MarketButton
import com.squareup.sdk.reader.api.R
import com.squareup.util.getEnum

/**
 * This runs as a superclass constructor argument, so it reads attributes directly and uses no
 * instance state. Example: with sqButtonType = LINK it returns R.attr.nohoLinkButtonStyle; with no
 * type it returns defStyle unchanged.
 */
fun defStyleFromButtonType(context: Context, attrs: AttributeSet?, @AttrRes defStyle: Int): Int {
  val typedArray = context.obtainStyledAttributes(attrs, R.styleable
      .NohoButton, R.attr.nohoButtonStyle, R.style.Widget_Noho_PrimaryButton)
  val type = try {
    // The null default keeps a missing type apart from PRIMARY, so only an explicit type overrides
    // defStyle.
    typedArray.getEnum(R.styleable.NohoButton_sqButtonType, NohoButtonType.values(), null)
  } finally {
    typedArray.recycle()
  }
  return type?.styleAttr ?: defStyle
}

/**
 * Noho style button.
 */
class NohoButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyle: Int = R.attr.nohoButtonStyle
) : MarketButton(context, attrs, defStyleFromButtonType(context, attrs, defStyle)) {

  /**
   * Edge settings are filled in by applyStyle through configureEdges and drawn in onDraw.
   */
  private val borderPainter = EdgePainter(this, 0, 0)
  /**
   * Both spans are rebuilt on every applyStyle. The transformation reads these fields each time it
   * runs, so a restyle also changes already-shown text.
   */
  private var mainSpan: TextAppearanceSpanCompat? = null
  private var subTextSpan: TextAppearanceSpanCompat? = null
  /**
   * Both heights are 0 when the style omits them; updateMinHeight chooses between them.
   */
  private var minHeightOneLine: Int = 0
  private var minHeightTwoLines: Int = 0
  /**
   * Null or blank sub text removes the transformation but leaves isTwoLines unchanged.
   */
  var subText: CharSequence? = null
    set(value) {
      if (field != value) {
        field = value
        updateTransformation()
        if (value != null && !value.isBlank()) {
          isTwoLines = true
        }
      }
    }

  /**
   * Setting true does not touch subText. Setting false sets subText to null, and that null does
   * not switch two-line mode back on, so the two setters cannot loop.
   */
  var isTwoLines: Boolean = false
    set(value) {
      if (field != value) {
        field = value
        updateMinHeight()
        if (!value) {
          subText = null
        }
      }
    }

  init {
    // This reads from the caller's defStyle rather than the resolved one. PRIMARY is the fallback,
    // so the !! cannot fail.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NohoButton, defStyle, 0)
    val buttonType = try {
      typedArray.getEnum(
          R.styleable.NohoButton_sqButtonType, NohoButtonType.values(), NohoButtonType.PRIMARY
      )!!
    } finally {
      typedArray.recycle()
    }
    // Spans and heights must exist before the subText and isTwoLines setters run
    // updateTransformation and updateMinHeight.
    applyStyle(attrs, buttonType.styleAttr, buttonType.styleRes)
    val typeTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NohoButton, buttonType.styleAttr,
        buttonType.styleRes)
    try {
      subText = typeTypedArray.getString(R.styleable.NohoButton_sqSubText)
      // The current value is the default, so an absent attribute keeps what non-blank sub text
      // already forced. An explicit false clears the sub text again.
      isTwoLines = typeTypedArray.getBoolean(R.styleable.NohoButton_sqIsTwoLines, isTwoLines)
    } finally {
      typeTypedArray.recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    // Edges are drawn first so the text renders over them.
    borderPainter.drawEdges(canvas)
    super.onDraw(canvas)
  }

  fun configureEdges(block: EdgePainter.() -> Unit) {
    borderPainter.block()
    invalidate()
  }

  /**
   * Null attrs make only the type's theme attribute and style count, unlike construction, where
   * layout attributes win.
   */
  fun apply(type: NohoButtonType) {
    val typedArray =
      context.obtainStyledAttributes(null, R.styleable.NohoButton, type.styleAttr, type.styleRes)
    try {
      val textAppearance = typedArray.getResourceId(
          R.styleable.NohoButton_android_textAppearance, 0
      )
      // 0 means the style gives no text appearance, so the current one is kept.
      if (textAppearance > 0) {
        TextViewCompat.setTextAppearance(this, textAppearance)
      }
      typedArray.getColorStateList(R.styleable.NohoButton_android_textColor)?.let(::setTextColor)
      val bgResource = typedArray.getResourceId(R.styleable.NohoButton_android_background, 0)
      // A missing background yields 0, which clears the current background.
      setBackgroundResource(bgResource)
      applyStyle(null, type.styleAttr, type.styleRes)
    } finally {
      typedArray.recycle()
    }
  }

  private fun applyStyle(
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int,
    @StyleRes defStyleRes: Int
  ) {
    val typedArray = context.obtainStyledAttributes(
        attrs,
        R.styleable.NohoButton,
        defStyleAttr,
        defStyleRes
    )
    try {
      minHeightOneLine = typedArray.getDimensionPixelSize(R.styleable.NohoButton_android_minHeight, 0)
      minHeightTwoLines = typedArray.getDimensionPixelSize(R.styleable.NohoButton_sqMinHeightTwoLines, 0)
      updateMinHeight()
      val textAppearance = typedArray.getResourceId(R.styleable.NohoButton_android_textAppearance, 0)
      val textColors = typedArray.getColorStateList(R.styleable.NohoButton_android_textColor)
      mainSpan = TextAppearanceSpanCompat(context, textAppearance, textColors)
      val subTextAppearance = typedArray.getResourceId(R.styleable.NohoButton_sqSubTextAppearance, 0)
      val subTextColor = typedArray.getColorStateList(R.styleable.NohoButton_sqSubTextColor)
      subTextSpan = TextAppearanceSpanCompat(context, subTextAppearance, subTextColor)
      updateTransformation()
      configureEdges {
        // Set bits in sqHideBorder hide edges. Example: 0b0001 becomes inv() and 0xF = 0b1110, and
        // 0 keeps all four edges.
        edges = typedArray.getInt(R.styleable.NohoButton_sqHideBorder, 0).inv() and 0xF
        color = typedArray.getColor(R.styleable.NohoButton_sqEdgeColor, 0)
        edgeWidth = typedArray.getDimensionPixelSize(R.styleable.NohoButton_sqEdgeWidth, 0)
      }
    } finally {
      typedArray.recycle()
    }
  }

  private fun updateMinHeight() {
    // Both the TextView minimum and the View minimum are set so that neither one keeps an older,
    // larger height.
    minHeight = if (isTwoLines) minHeightTwoLines else minHeightOneLine
    minimumHeight = minHeight
  }

  private fun updateTransformation() {
    // The transformation keeps the sub text it was created with.
    val currentSubText = subText
    transformationMethod = if (currentSubText.isNullOrBlank()) {
      null
    } else {
      object : TransformationMethod {
        override fun getTransformation(source: CharSequence?, view: View?): CharSequence {
          val stringBuilder = SpannableStringBuilder()
          // A null source gives an empty label, so the result starts with the newline.
          stringBuilder.append(source ?: "")
          stringBuilder.append('\n')
          val start = stringBuilder.length
          stringBuilder.append(currentSubText)
          val end = stringBuilder.length
          // Example: "Pay" with sub text "Card" gives "Pay\nCard", with the main span over 0 to 4
          // (including the newline) and the sub span over 4 to 8.
          stringBuilder.setSpan(mainSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          stringBuilder.setSpan(subTextSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          return stringBuilder
        }

        override fun onFocusChanged(
          view: View?,
          sourceText: CharSequence?,
          focused: Boolean,
          direction: Int,
          previouslyFocusedRect: Rect?
        ) {
        }

      }
    }
  }

}
