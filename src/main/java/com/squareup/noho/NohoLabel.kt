/*
 * Builds a TextView whose text styling comes from a Type entry picked by sqLabelType, or from the
 * default style when no type is given. Before the superclass runs, defStyleFromLabelType picks the
 * default style attribute. The init block then reads sqLabelType again and loads the matching
 * attr/style pair through applyToMyProperties. That method resolves android:textAppearance and
 * passes the loaded SquareTextAppearance to apply, which sets the view's properties and stores
 * fontSelection. The custom Spannable.Factory uses that fontSelection for spannable text, and
 * setText makes sure spannable input reaches the factory.
 */
package com.squareup.noho

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.text.AllCapsTransformationMethod
import com.squareup.marketfont.MarketUtils
import com.squareup.sdk.reader.api.R
import com.squareup.util.getEnum

/**
 * The mighty Noho label. A wrapper around a [TextView] configured according to defaults established
 * by the Noho team that can be further configured in subclasses or in XML usage.
 */
@SuppressLint("AppCompatCustomView")
class NohoLabel @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = R.attr.sqLabelStyle,
  @StyleRes defStyleRes: Int = R.style.Widget_Noho_Label_Body
) : TextView(
    context,
    attrs,
    defStyleFromLabelType(context, attrs, defStyleAttr, defStyleRes),
    defStyleRes
) {

  /**
   * Choose a spot on the type scale for type hierarchy purposes
   */
  enum class Type(
    @AttrRes val styleAttr: Int,
    @StyleRes val styleRes: Int
  ) {
    DISPLAY(
        R.attr.nohoLabelDisplayStyle, R.style.Widget_Noho_Label_Display
    ),
    DISPLAY_2(
        R.attr.nohoLabelDisplay2Style, R.style.Widget_Noho_Label_Display2
    ),
    HEADING(
        R.attr.nohoLabelHeadingStyle, R.style.Widget_Noho_Label_Heading
    ),
    HEADING_2(
        R.attr.nohoLabelHeading2Style, R.style.Widget_Noho_Label_Heading2
    ),
    BODY(
        R.attr.nohoLabelBodyStyle, R.style.Widget_Noho_Label_Body
    ),
    BODY_2(
        R.attr.nohoLabelBody2Style, R.style.Widget_Noho_Label_Body2
    ),
    LABEL(
        R.attr.nohoLabelLabelStyle, R.style.Widget_Noho_Label_Label
    ),
    LABEL_2(
        R.attr.nohoLabelLabel2Style, R.style.Widget_Noho_Label_Label2
    )
  }

  /**
   * Set by each apply(SquareTextAppearance) call and read by the factory only when text is set, so
   * text that is already showing keeps its earlier font transform.
   */
  var fontSelection: FontSelection? = null

  init {
    MarketUtils.configureOptimalPaintFlags(paint)
    val a = context.obtainStyledAttributes(
        attrs, R.styleable.NohoLabel, defStyleAttr, defStyleRes
    )
    // Null means sqLabelType is absent, so the constructor's own attr and style are used instead.
    val type = try {
      a.getEnum(
          R.styleable.NohoLabel_sqLabelType, Type.values(), null)
    } finally {
      // Recycled in finally, so the TypedArray is released even if getEnum throws.
      a.recycle()
    }
    if (type != null) {
      applyToMyProperties(attrs, type.styleAttr, type.styleRes)
    } else {
      applyToMyProperties(attrs, defStyleAttr, defStyleRes)
    }
    // From here on, any text created through this factory can be font-transformed.
    setSpannableFactory(SpannableFactory())
  }

  private inner class SpannableFactory : Spannable.Factory() {
    override fun newSpannable(source: CharSequence?): Spannable {
      // Copied into a local val so Kotlin can smart-cast the mutable property after the null
      // check.
      val fontSelection = fontSelection
      return if (source is Spannable && fontSelection != null) {
        // Only spannable input is transformed while a fontSelection is set; plain strings and a
        // null selection fall through to the default factory.
        fontSelection.transform(context, source)
      } else {
        super.newSpannable(source)
      }
    }
  }

  /**
   * Creates a [Spannable] of the input so that we can tack on font stuff.
   */
  override fun setText(
    text: CharSequence?,
    type: BufferType
  ) {
    // Spannable input is forced to SPANNABLE so TextView builds its buffer through the factory
    // above. Other text keeps the caller's buffer type.
    super.setText(text, if (text is Spannable) BufferType.SPANNABLE else type)
  }

  /**
   * Restyles from the type alone: with null attrs, only the type's theme attribute and fallback
   * style supply the text appearance.
   */
  fun apply(type: Type) = applyToMyProperties(null, type.styleAttr, type.styleRes)

  private fun applyToMyProperties(
    attrs: AttributeSet?,
    styleAttr: Int,
    styleRes: Int
  ) {
    val a = context.obtainStyledAttributes(
        attrs, R.styleable.NohoLabel, styleAttr, styleRes
    )
    val textAppearanceRes = try {
      // 0 when the resolved style sets no android:textAppearance; that 0 is passed to
      // loadFromStyle unchanged.
      a.getResourceId(R.styleable.NohoLabel_android_textAppearance, 0)
    } finally {
      a.recycle()
    }
    val textAppearance =
      SquareTextAppearance.loadFromStyle(context, attrs, textAppearanceRes)
    apply(textAppearance)
  }

  fun apply(textAppearance: SquareTextAppearance) {
    fontSelection = textAppearance.fontSelection

    val context = context
    textAppearance.getTypeface(context)?.let { typeface = it }

    // NaN marks an unset size, so the current size is kept.
    if (!textAppearance.textSize.isNaN()) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, textAppearance.textSize)
    }

    // Changes the method only when its all-caps state disagrees with the appearance, so a custom
    // non-caps method survives when textAllCaps is false.
    if (transformationMethod is AllCapsTransformationMethod
        != textAppearance.textAllCaps) {
      transformationMethod = if (textAppearance.textAllCaps) {
        AllCapsTransformationMethod(context)
      } else {
        // No straightforward way to remove the method other than to set it to null.
        @Suppress("SetTextViewTransformationMethod")
        null
      }
    }

    // Letter spacing is always overwritten, unlike size, typeface and color, which are kept when
    // unset.
    letterSpacing = textAppearance.letterSpacing

    textAppearance.textColor?.let { setTextColor(it) }
  }

  @Suppress("OverridingDeprecatedMember")
  @Deprecated(
      "Don't use Android text appearances. Use SquareTextAppearances with sqFontSelection.",
      ReplaceWith(
          "apply(SquareTextAppearance.loadFromStyle(context, appearanceId = resId))",
          "com.squareup.noho.SquareTextAppearance")
  )
  /**
   * Uses the view's own context.
   */
  override fun setTextAppearance(resId: Int) = setTextAppearance(context, resId)

  @Suppress("OverridingDeprecatedMember")
  @Deprecated(
      "Don't use Android text appearances. Use SquareTextAppearances with sqFontSelection.",
      ReplaceWith(
          "apply(SquareTextAppearance.loadFromStyle(context, appearanceId = resId))",
          "com.squareup.noho.SquareTextAppearance")
  )
  /**
   * Routed through apply, so fontSelection is also updated.
   */
  override fun setTextAppearance(
    context: Context,
    resId: Int
  ) = apply(SquareTextAppearance.loadFromStyle(context, appearanceId = resId))
}
