/*
 * Dagger module that supplies three qualified CartEntryViewModelFactory instances and binds the
 * checkout cart entry view inflater. Each provider builds a RealCartEntryViewModelFactory from the
 * same injected application, per-unit formatter, void and comp settings, resources and duration
 * formatter. The providers differ only in the Config passed in, which fixes a text size and nine
 * color-and-weight styles. Callers pick a factory variant with the TwoTone, SplitTicket or Cart
 * qualifier, and the Checkout qualifier marks the inflater binding.
 */
package com.squareup.ui.cart;

import android.app.Application;

import com.squareup.marketfont.MarketFont;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.DurationFormatter;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Res;

import dagger.Binds;
import dagger.Provides;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

import static com.squareup.marketfont.MarketFont.Weight.MEDIUM;
import static com.squareup.marketfont.MarketFont.Weight.REGULAR;

@dagger.Module
public abstract class CartEntryModule {
  /**
   * Each qualifier may be placed on a method, a parameter or a field, so an injection site selects
   * a variant by annotating its field or constructor parameter.
   */
  @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
  @Qualifier
  public @interface TwoTone {
  }

  @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
  @Qualifier
  public @interface Checkout {
  }

  @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
  @Qualifier
  public @interface SplitTicket {
  }

  @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
  @Qualifier
  public @interface Cart {
  }

  /**
   * None of these provider methods is scoped, so each injection builds a new factory along with a
   * new Config.
   */
  @Provides @TwoTone static CartEntryViewModelFactory provideTwoToneCartEntryViewModelFactory(
      Application application,
      PerUnitFormatter perUnitFormatter,
      VoidCompSettings voidComps,
      Res res,
      DurationFormatter durationFormatter
  ) {
    return new RealCartEntryViewModelFactory(
        application,
        perUnitFormatter,
        voidComps,
        res,
        newTwoToneConfig(res),
        durationFormatter);
  }

  @Provides @SplitTicket static CartEntryViewModelFactory provideSplitTicketCartEntryViewModelFactory(
      Application application,
      PerUnitFormatter perUnitFormatter,
      VoidCompSettings voidComps,
      Res res,
      DurationFormatter durationFormatter
  ) {
    return new RealCartEntryViewModelFactory(
        application,
        perUnitFormatter,
        voidComps,
        res,
        newSplitTicketConfig(res),
        durationFormatter);
  }

  @Provides @Cart static CartEntryViewModelFactory provideCartCartEntryViewModelFactory(
      Application application,
      PerUnitFormatter perUnitFormatter,
      VoidCompSettings voidComps,
      Res res,
      DurationFormatter durationFormatter
  ) {
    return new RealCartEntryViewModelFactory(
        application,
        perUnitFormatter,
        voidComps,
        res,
        newCartConfig(res),
        durationFormatter);
  }

  /**
   * The Checkout-qualified inflater is an alias for the injected CheckoutCartEntryViewInflater, so
   * this module builds no instance of its own.
   */
  @Binds @Checkout
  abstract CartEntryViewsFactory.CartEntryViewInflater provideCheckoutCartEntryViewInflater(
      CartEntryViewsFactory.CartEntryViewInflater.CheckoutCartEntryViewInflater instance);

  /**
   * Uses the default text size. Styles one and two are body color in regular weight, style three
   * is body color in medium, styles four through seven are hint color in regular, style eight is
   * body color in medium, and style nine is the break button color in medium.
   */
  private static RealCartEntryViewModelFactory.Config newTwoToneConfig(Res res) {
    return new RealCartEntryViewModelFactory.Config(
        res.getDimensionPixelSize(R.dimen.marin_text_default),
        newStyle(BODY_TEXT_COLOR, REGULAR), newStyle(BODY_TEXT_COLOR, REGULAR),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(HINT_TEXT_COLOR, REGULAR),
        newStyle(HINT_TEXT_COLOR, REGULAR), newStyle(HINT_TEXT_COLOR, REGULAR),
        newStyle(HINT_TEXT_COLOR, REGULAR), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BREAK_BUTTON_TEXT_COLOR, MEDIUM));
  }

  /**
   * Uses the smaller help text size. Every style is medium weight, the first two use the
   * split-ticket name and price colors, and the last uses the break button color.
   */
  private static RealCartEntryViewModelFactory.Config newSplitTicketConfig(Res res) {
    return new RealCartEntryViewModelFactory.Config(
        res.getDimensionPixelSize(R.dimen.marin_text_help),
        newStyle(SPLIT_TICKET_NAME_TEXT_COLOR, MEDIUM), newStyle(SPLIT_TICKET_PRICE_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BREAK_BUTTON_TEXT_COLOR, MEDIUM));
  }

  /**
   * Uses the default text size. Styles one through eight are body color in medium weight, and
   * style nine is the break button color.
   */
  private static RealCartEntryViewModelFactory.Config newCartConfig(Res res) {
    return new RealCartEntryViewModelFactory.Config(
        res.getDimensionPixelSize(R.dimen.marin_text_default),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BODY_TEXT_COLOR, MEDIUM), newStyle(BODY_TEXT_COLOR, MEDIUM),
        newStyle(BREAK_BUTTON_TEXT_COLOR, MEDIUM));
  }

  /**
   * Config takes its styles by position, so reordering newStyle calls inside a config applies
   * those styles to different parts of the entry.
   */
  private static RealCartEntryViewModelFactory.Config.Style newStyle(
      int colorId, MarketFont.Weight weight) {
    return new RealCartEntryViewModelFactory.Config.Style(colorId, weight);
  }

  private static final int BODY_TEXT_COLOR = R.color.marin_dark_gray;

  private static final int HINT_TEXT_COLOR = R.color.marin_medium_gray;

  private static final int BREAK_BUTTON_TEXT_COLOR = R.color.noho_standard_cyan;

  /**
   * Both split-ticket colors point at the same resource as BODY_TEXT_COLOR. As a result, the
   * split-ticket config differs from the cart config only in its text size.
   */
  private static final int SPLIT_TICKET_NAME_TEXT_COLOR = R.color.marin_dark_gray;

  private static final int SPLIT_TICKET_PRICE_TEXT_COLOR = R.color.marin_dark_gray;
}
