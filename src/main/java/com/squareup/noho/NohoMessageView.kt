package com.squareup.noho

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import com.squareup.util.setTextAndVisibility
import com.squareup.widgets.MessageView

/**
 * A message view consisting of a drawable, title, message, buttons, link text, and help text.
 */
class NohoMessageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : NohoLinearLayout(VectorFriendly.ensureContext(context), attrs, R.attr.nohoMessageViewStyle) {

  private lateinit var help: TextView
  private lateinit var image: ImageView
  private lateinit var linkText: TextView
  private lateinit var message: MessageView
  private lateinit var primaryButton: Button
  private lateinit var secondaryButton: NohoButton
  private lateinit var title: TextView

  init {
    // Inflates into this view, so every id looked up in bindViews must come from
    // noho_message_view.
    inflate(this.context, R.layout.noho_message_view, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    bindViews()
    // Must run after bindViews, because the setters called while reading attributes write to the
    // lateinit views.
    applyAttributes(attrs)
  }

  /** Sets [drawableRes] as the message drawable. */
  fun setDrawable(@DrawableRes drawableRes: Int) {
    // -1 means "no resource". It is the same default used when reading sqDrawable, and here it
    // clears the image instead of loading one.
    if (drawableRes == -1) {
      clearDrawable()
    } else {
      image.setImageResource(drawableRes)
    }
  }

  /** Sets [drawable] as the message drawable. */
  fun setDrawable(drawable: Drawable?) {
    image.setImageDrawable(drawable)
  }

  /** Clears the message drawable. */
  fun clearDrawable() {
    // A null drawable empties the image view.
    setDrawable(null)
  }

  /** Sets the [color] as the drawable's tint. */
  fun setDrawableTint(@ColorInt color: Int) {
    // The tint is held by the image view rather than the drawable, so it also applies to drawables
    // set later.
    image.imageTintList = ColorStateList.valueOf(color)
  }

  /** Sets [titleRes] as the message title's content. */
  fun setTitle(@StringRes titleRes: Int) {
    title.setTextAndVisibility(titleRes)
  }

  /** Sets [titleText] as the message title's content. */
  fun setTitle(titleText: CharSequence?) {
    title.setTextAndVisibility(titleText)
  }

  /** Sets [textAppearance] on title. */
  fun setTitleTextAppearance(@StyleRes textAppearance: Int) {
    TextViewCompat.setTextAppearance(title, textAppearance)
  }

  /** Sets [messageRes] as the message content. */
  fun setMessage(@StringRes messageRes: Int) {
    message.setTextAndVisibility(messageRes)
  }

  /** Sets [messageText] as the message content. */
  fun setMessage(messageText: CharSequence?) {
    message.setTextAndVisibility(messageText)
  }

  /**
   * Set color on message
   * Forwards [MessageView.setTextColor]
   */
  fun setMessageTextColor(textColor: Int) = message.setTextColor(textColor)

  /** Sets [helpRes] as the message help content. */
  fun setHelp(@StringRes helpRes: Int) {
    help.setTextAndVisibility(helpRes)
  }

  /** Sets [helpText] as the message help content. */
  fun setHelp(helpText: CharSequence?) {
    help.setTextAndVisibility(helpText)
  }

  /** Sets [primaryRes] as content of primary button. */
  fun setPrimaryButtonText(@StringRes primaryRes: Int) {
    primaryButton.setTextAndVisibility(primaryRes)
  }

  /** Sets [primaryText] as content of primary button. */
  fun setPrimaryButtonText(primaryText: CharSequence?) {
    primaryButton.setTextAndVisibility(primaryText)
  }

  /** Shows the primary button. */
  fun showPrimaryButton() {
    // Sets visibility directly, whatever text the button holds.
    primaryButton.visibility = View.VISIBLE
  }

  /** Hides the primary button. */
  fun hidePrimaryButton() {
    primaryButton.visibility = View.GONE
  }

  /** Sets [onClickListener] for the primary button. */
  fun setPrimaryButtonOnClickListener(onClickListener: DebouncedOnClickListener) {
    primaryButton.setOnClickListener(onClickListener)
  }

  /** Sets [secondaryRes] as content of secondary button. */
  fun setSecondaryButtonText(@StringRes secondaryRes: Int) {
    secondaryButton.setTextAndVisibility(secondaryRes)
  }

  /** Sets [secondaryText] as content of secondary button. */
  fun setSecondaryButtonText(secondaryText: CharSequence?) {
    secondaryButton.setTextAndVisibility(secondaryText)
  }

  /** Shows the secondary button. */
  fun showSecondaryButton() {
    secondaryButton.visibility = View.VISIBLE
  }

  /** Hides the secondary button. */
  fun hideSecondaryButton() {
    secondaryButton.visibility = View.GONE
  }

  /** Sets [onClickListener] for the secondary button. */
  fun setSecondaryButtonOnClickListener(onClickListener: DebouncedOnClickListener) {
    secondaryButton.setOnClickListener(onClickListener)
  }

  /** Sets [nohoButtonType] for the secondary button. */
  fun setSecondaryButtonType(nohoButtonType: NohoButtonType) {
    // This apply takes a NohoButtonType, so it is the button's own styling call, not Kotlin's
    // scope function.
    secondaryButton.apply(nohoButtonType)
  }

  /** Sets [linkTextRes] as content of the link text. */
  fun setLinkText(@StringRes linkTextRes: Int) {
    linkText.setTextAndVisibility(linkTextRes)
  }

  /** Sets [linkText] as content of the link text. */
  fun setLinkText(linkText: CharSequence?) {
    // The parameter shadows the view field, hence the explicit this.
    this.linkText.setTextAndVisibility(linkText)
  }

  /** Shows the link text. */
  fun showLinkText() {
    linkText.visibility = View.VISIBLE
  }

  /** Hides the link text. */
  fun hideLinkText() {
    linkText.visibility = View.GONE
  }

  /** Sets [onClickListener] for the link text. */
  fun setLinkTextOnClickListener(onClickListener: DebouncedOnClickListener) {
    linkText.setOnClickListener(onClickListener)
  }

  /**
   * Each id must exist in noho_message_view. The fields are lateinit and every setter reads them.
   */
  private fun bindViews() {
    image = findViewById(R.id.noho_message_image)!!
    title = findViewById(R.id.noho_message_title)!!
    message = findViewById(R.id.noho_message_message)!!
    primaryButton = findViewById(R.id.noho_message_primary_button)!!
    secondaryButton = findViewById(R.id.noho_message_secondary_button)!!
    linkText = findViewById(R.id.noho_message_link_text)!!
    help = findViewById(R.id.noho_message_help)!!
  }

  private fun applyAttributes(attrs: AttributeSet?) {
    // No default style attribute or resource is passed, so nohoMessageViewStyle is not consulted
    // for these values.
    context.obtainStyledAttributes(attrs, R.styleable.NohoMessageView).run {
      // An unset sqDrawable leaves the layout's image untouched, unlike setDrawable(-1), which
      // clears it. AppCompatResources is used so vector drawables also load on older platform
      // versions.
      getResourceId(R.styleable.NohoMessageView_sqDrawable, -1)
          .takeIf { it != -1 }
          ?.let { AppCompatResources.getDrawable(context, it) }
          ?.let { image.setImageDrawable(it) }
      // getText returns null for an unset attribute, and each setter receives that null.
      setTitle(getText(R.styleable.NohoMessageView_android_title))
      setMessage(getText(R.styleable.NohoMessageView_sqMessageText))
      setPrimaryButtonText(getText(R.styleable.NohoMessageView_sqPrimaryButtonText))
      setSecondaryButtonText(getText(R.styleable.NohoMessageView_sqSecondaryButtonText))
      setLinkText(getText(R.styleable.NohoMessageView_sqLinkText))
      setHelp(getText(R.styleable.NohoMessageView_sqHelpText))
      // The TypedArray must not be read after recycling, so this stays last.
      recycle()
    }
  }
}
