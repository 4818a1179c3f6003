/*
 * Drives the screen where the buyer picks one of several EMV options from a list while a payment
 * waits. attach binds the action bar, option container and language button, sends both the X glyph
 * and the back key to the cancel confirmation, then subscribes to the buyer locale override for as
 * long as the view stays attached. Each emitted LocaleOverrideFactory re-runs updateViews.
 * updateViews reads the ChooseEmvOptionScreen from the view's context, refreshes the amounts and
 * the language button, and rebuilds one button per option, so tapping button i calls the screen's
 * callback with i. bindViews must run before any update because every helper writes to the bound
 * views.
 */
package com.squareup.ui.buyer.emv.chooseapplication;

import android.view.View;

import androidx.annotation.StringRes;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.locale.LocaleFormatter;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.marketfont.MarketTextView;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.ui.buyer.BuyerActionContainer;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.ViewString;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class ChooseEmvOptionCoordinator extends Coordinator {
  private final BuyerScopeRunner buyerScopeRunner;
  private final BuyerLocaleOverride buyerLocaleOverride;
  private final Features features;
  private final BuyerAmountTextProvider buyerAmountTextProvider;

  /**
   * These three views are set by bindViews at the start of attach and stay null until then, so
   * updateViews and its helpers may only run after attach.
   */
  private BuyerNohoActionBar buyerActionBar;
  private BuyerActionContainer emvOptionsContainer;
  private MarketTextView selectLocaleButton;

  @Inject public ChooseEmvOptionCoordinator(BuyerScopeRunner buyerScopeRunner,
      BuyerLocaleOverride buyerLocaleOverride,
      Features features,
      BuyerAmountTextProvider buyerAmountTextProvider) {
    this.buyerScopeRunner = buyerScopeRunner;
    this.buyerLocaleOverride = buyerLocaleOverride;
    this.features = features;
    this.buyerAmountTextProvider = buyerAmountTextProvider;
  }

  @Override public void attach(@NotNull View view) {
    bindViews(view);

    // The glyph callback returns Unit.INSTANCE because it is a Kotlin function type. It does the
    // same thing as the back handler below, so the X and the hardware back key both ask to confirm
    // cancelling with false.
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X, () -> {
      buyerScopeRunner.confirmCancelPayment(false);
      return Unit.INSTANCE;
    });
    HandlesBack.Helper.setBackHandler(view, () -> buyerScopeRunner.confirmCancelPayment(false));

    // The language button is shown only when the feature flag is on. Otherwise it is set to GONE
    // so it takes no layout space.
    if (features.isEnabled(Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION)) {
      selectLocaleButton.setVisibility(View.VISIBLE);
      selectLocaleButton.setOnClickListener(
          v -> buyerScopeRunner.showSelectBuyerLanguageScreen());
    } else {
      selectLocaleButton.setVisibility(View.GONE);
    }

    // disposeOnDetach ties the subscription to the view's attachment. Every new factory re-renders
    // all text through updateViews, so amounts, the call to action and option labels all follow
    // the buyer's chosen language.
    Rx2Views.disposeOnDetach(view, () -> buyerLocaleOverride.localeOverrideFactory()
        .subscribe(localeOverrideFactory -> updateViews(view, localeOverrideFactory)));
  }

  private void updateViews(View view, LocaleOverrideFactory localeOverrideFactory) {
    // The cast assumes this coordinator only runs under a ChooseEmvOptionScreen key, which
    // provides both the option arrays and the selection callback.
    ChooseEmvOptionScreen screen = (ChooseEmvOptionScreen) RegisterTreeKey.get(view.getContext());

    updateBuyerLayout(localeOverrideFactory.getRes(), localeOverrideFactory.getMoneyFormatter());
    updateSelectLocaleButton(localeOverrideFactory.getLocaleFormatter(),
        localeOverrideFactory.getRes());

    // The screen fills only the array that matches valueType. STRING labels are shown as given,
    // while STRING_RESOURCE_ID ids are resolved through the locale-specific Res so they are
    // translated. Both cases pass an empty primary list, so only secondary buttons appear. The
    // default branch throws if a ValueType has no case here.
    switch (screen.valueType) {
      case STRING:
        List<BuyerActionContainer.SecondaryButtonInfo> stringButtons =
            setSecondaryActionOptions(screen.stringOptions, screen.onOptionSelectedAtIndex);
        emvOptionsContainer.setConfig(
            new BuyerActionContainer.Config(Collections.emptyList(), stringButtons));
        break;
      case STRING_RESOURCE_ID:
        List<BuyerActionContainer.SecondaryButtonInfo> stringResButtons =
            setSecondaryActionOptions(localeOverrideFactory.getRes(),
                screen.stringResOptions, screen.onOptionSelectedAtIndex);
        emvOptionsContainer.setConfig(
            new BuyerActionContainer.Config(Collections.emptyList(), stringResButtons));
        break;
      default:
        throw new IllegalStateException("Unsupported value type: " + screen.valueType);
    }
  }

  private void updateSelectLocaleButton(LocaleFormatter localeFormatter, Res res) {
    selectLocaleButton.setText(localeFormatter.displayLanguage());
    selectLocaleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
        res.getDrawable(R.drawable.buyer_language_icon),
        null, null, null);
  }

  /**
   * Resolves each id in order with the given Res, so labels[i] comes from stringRes[i] and the
   * button indices match the caller's array. For example, ids {a, b} become two labels, and
   * tapping the second one reports index 1. It then delegates to the String overload.
   */
  private List<BuyerActionContainer.SecondaryButtonInfo> setSecondaryActionOptions(Res res,
      @StringRes int[] stringRes, Action1<Integer> onOptionSelectedCallback) {
    final String[] strings = new String[stringRes.length];
    for (int i = 0; i < stringRes.length; i++) {
      strings[i] = res.getString(stringRes[i]);
    }
    return setSecondaryActionOptions(strings, onOptionSelectedCallback);
  }

  /**
   * Builds one button per label, in array order. An empty array gives an empty list and the
   * container shows no options.
   */
  private List<BuyerActionContainer.SecondaryButtonInfo> setSecondaryActionOptions(
      String[] appLabels, Action1<Integer> onOptionSelectedCallback) {
    List<BuyerActionContainer.SecondaryButtonInfo> buttons = new ArrayList<>();
    for (int i = 0; i < appLabels.length; i++) {
      // The copy is needed because a lambda cannot capture the changing loop variable. With it,
      // the third button always calls the callback with 2.
      final int index = i;
      buttons.add(new BuyerActionContainer.SecondaryButtonInfo(
          new ViewString.TextString(appLabels[i]), () -> {
        onOptionSelectedCallback.call(index);
        return Unit.INSTANCE;
      }));
    }
    return buttons;
  }

  /**
   * The title is the formatted total. The subtitle can come back null, and then it is cleared
   * instead of wrapped. All text uses the passed Res and formatter so it matches the current
   * locale.
   */
  private void updateBuyerLayout(Res res, Formatter<Money> moneyFormatter) {
    buyerActionBar.setTitle(
        new ViewString.TextString(buyerAmountTextProvider.getFormattedTotalAmount(moneyFormatter)));
    CharSequence subtitle = buyerAmountTextProvider.getFormattedAmountDueAutoGratuityAndTip(res,
        moneyFormatter);
    buyerActionBar.setSubtitle(subtitle == null ? null : new ViewString.TextString(subtitle));
    emvOptionsContainer.setCallToAction(
        new ViewString.TextString(res.getString(R.string.emv_select_account)));
  }

  /**
   * Each id must exist in the inflated layout, or the later setters will fail on a null view.
   */
  private void bindViews(View rootView) {
    buyerActionBar = Views.findById(rootView, R.id.buyer_action_bar);
    emvOptionsContainer = Views.findById(rootView, R.id.emv_options_container);
    selectLocaleButton = Views.findById(rootView, R.id.switch_language_button);
  }
}
