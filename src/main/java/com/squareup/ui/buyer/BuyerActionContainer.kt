package com.squareup.ui.buyer

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.squareup.fonts.FontSpan
import com.squareup.marketfont.MarketFont
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoButtonType
import com.squareup.util.VectorFriendly
import com.squareup.util.ViewString
import com.squareup.widgets.MessageView
import com.squareup.sdk.reader.api.R
import com.squareup.text.span
import com.squareup.util.debouncedOnClicked
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone

/** View with a message, followed by a list of buttons. */
class BuyerActionContainer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.nohoActionBarStyle
) : RelativeLayout(VectorFriendly.ensureContext(context), attrs, defStyleAttr) {
  /**
   * Read from resources on first use; the init block reads it after inflation to choose the phone
   * or tablet layout.
   */
  private val isTablet: Boolean by lazy { resources.getBoolean(R.bool.sq_is_tablet) }

  /**
   * Each view lookup is lazy, so it resolves only after the init block has inflated the layout
   * into this view.
   */
  private val primaryActionContainer: LinearLayout by lazy {
    this.findById<LinearLayout>(R.id.primary_action_container)
  }
  private val secondaryActionContainer: LinearLayout by lazy {
    this.findById<LinearLayout>(R.id.secondary_action_container)
  }
  private val callToAction: MessageView by lazy {
    this.findById<MessageView>(R.id.noho_buyer_action_container_call_to_action)
  }
  private val helperText: TextView by lazy {
    this.findById<TextView>(R.id.helper_text)
  }

  // Setting a new config rebuilds all action buttons.
  var config: Config = Config()
    set(value) {
      // The new config is stored before the rebuild. The default Config() assigned at construction
      // does not pass through this setter, so nothing is built until the first assignment.
      field = value
      applyConfig(value)
    }

  init {
    // Inflates the children into this view; the lazy lookups depend on this having run first.
    View.inflate(context, R.layout.buyer_action_container, this)
    // On phones the primary actions are stacked as full-width rows instead of sharing a single
    // row.
    if (!isTablet) {
      primaryActionContainer.orientation = LinearLayout.VERTICAL
    }
  }

  fun setCallToAction(text: ViewString) {
    callToAction.setText(text.getString(resources))
    // The view is shown only when the resolved string is non-empty, so an empty ViewString
    // collapses it to GONE.
    callToAction.setVisibleOrGone(!TextUtils.isEmpty(text.getString(resources)))
  }

  fun setHelperText(text: ViewString) {
    helperText.text = text.getString(resources)
    helperText.setVisibleOrGone(!TextUtils.isEmpty(text.getString(resources)))
  }

  fun hideHelperText() {
    this.helperText.visibility = View.GONE
  }

  /**
   * Rebuilds both button lists from scratch, so applying the same config twice does not duplicate
   * any buttons.
   */
  private fun applyConfig(config: Config) {
    primaryActionContainer.removeAllViews()
    secondaryActionContainer.removeAllViews()

    // A container with no actions is set to GONE so it takes no space.
    primaryActionContainer.setVisibleOrGone(config.primaryActions.isNotEmpty())
    // Tablets get primary-styled buttons side by side. Phones render primary actions with the
    // secondary style, stacked in the primary container.
    if (isTablet) {
      config.primaryActions.forEachIndexed { index, primaryAction ->
        createPrimaryButton(primaryAction, index == 0)
      }
    } else {
      config.primaryActions.forEachIndexed { index, primaryAction ->
        createSecondaryButton(primaryAction, index == 0, primaryActionContainer)
      }
    }

    secondaryActionContainer.setVisibleOrGone(config.secondaryActions.isNotEmpty())
    // Only the first button (index 0) skips the spacing margin. For three actions the margins are
    // 0, gap and gap.
    config.secondaryActions.forEachIndexed { index, secondaryAction ->
      createSecondaryButton(secondaryAction, index == 0, secondaryActionContainer)
    }
  }

  private fun createPrimaryButton(
    buttonInfo: PrimaryButtonInfo,
    isFirstElement: Boolean
  ) {
    // This never throws for a PrimaryButtonInfo because its titleSize is non-null and defaults to
    // Large. The exhaustive when needs no else because TitleSize is sealed.
    val theme = when (buttonInfo.titleSize!!) {
      TitleSize.Small -> R.style.Theme_BuyerFacing_SmallTitle
      TitleSize.Large -> R.style.Theme_BuyerFacing_LargeTitle
    }

    // The theme wrapper makes the button pick up the small or large title style chosen above.
    val cacheContext = ContextThemeWrapper(context, theme)
    val newPrimaryButton = NohoButton(cacheContext, null)
    newPrimaryButton.apply(NohoButtonType.PRIMARY)
    newPrimaryButton.apply {
      // A zero width combined with weight 1 splits the row equally between all primary buttons.
      val buttonWidth = context.resources.getDimensionPixelOffset(R.dimen.noho_gap_0)
      layoutParams = LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        .apply {
          weight = 1f
          gravity = Gravity.CENTER
          // The gap goes on the left side because tablet primary buttons are laid out
          // horizontally.
          leftMargin = if (isFirstElement.not()) {
            context.resources.getDimensionPixelOffset(
              R.dimen.noho_gap_big_not_converted_from_marin
            )
          } else 0
        }

      text = buttonInfo.title.getString(resources)
      buttonInfo.subtitle?.let { subText = it.getString(resources) }
      // Each click, after debouncing, runs the action's command lambda.
      this.debouncedOnClicked()
        .subscribe { buttonInfo.command() }
    }
    primaryActionContainer.addView(newPrimaryButton)
  }

  /**
   * The target container is passed in so that phone primary actions and true secondary actions
   * share this builder.
   */
  private fun createSecondaryButton(
    buttonInfo: ButtonInfo,
    isFirstElement: Boolean,
    actionContainer: LinearLayout
  ) {
    val buyerFacingContext = ContextThemeWrapper(context, R.style.Theme_BuyerFacing)
    val newSecondaryButton = NohoButton(buyerFacingContext, null)
    newSecondaryButton.apply(NohoButtonType.SECONDARY)

    newSecondaryButton.apply {
      layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        // The gap goes on top because these buttons stack vertically.
        topMargin = if (isFirstElement.not()) {
          context.resources.getDimensionPixelOffset(R.dimen.buyer_facing_bar_button_margin)
        } else 0
      }

      // The subtitle is appended to the title in parentheses, in the regular font weight.
      text = if (buttonInfo.subtitle == null) {
        buttonInfo.title.getString(resources)
      } else {
        // The result is the title, then " (subtitle)" in regular weight. The title goes through
        // toString, so any spans it carried are dropped.
        SpannableStringBuilder()
          .append((buttonInfo.title.getString(resources)).toString())
          .append(
            SpannableString(" (${buttonInfo.subtitle!!.getString(resources)})").span(
              FontSpan(context, MarketFont.Weight.resourceIdFor(MarketFont.Weight.REGULAR, 0))
            )
          )
      }

      this.debouncedOnClicked()
        .subscribe { buttonInfo.command() }
    }
    actionContainer.addView(newSecondaryButton)
  }

  /**
   * Both lists default to empty, which hides both containers when the config is applied.
   */
  data class Config(
    val primaryActions: List<PrimaryButtonInfo> = emptyList(),
    val secondaryActions: List<SecondaryButtonInfo> = emptyList()
  )

  class PrimaryButtonInfo(
    title: ViewString,
    command: () -> Unit,
    subtitle: ViewString?,
    titleSize: TitleSize = TitleSize.Large
  ) : ButtonInfo(title, command, subtitle, titleSize)

  /**
   * The subtitle and titleSize are always null, so secondary buttons show only their title.
   */
  class SecondaryButtonInfo(
    title: ViewString,
    command: () -> Unit
  ) : ButtonInfo(title, command, null, null)

  /**
   * titleSize is nullable because only primary buttons use it.
   */
  abstract class ButtonInfo(
    val title: ViewString,
    val command: () -> Unit,
    val subtitle: ViewString?,
    val titleSize: TitleSize?
  )

  sealed class TitleSize {
    object Small : TitleSize()
    object Large : TitleSize()
  }
}
