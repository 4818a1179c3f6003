package com.squareup.glyph;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import java.util.Arrays;
import shadow.com.squareup.Card;
import java.util.Collections;
import java.util.List;

/** The icon font of the app. */
public final class GlyphTypeface {
  private GlyphTypeface() {
  }

  /**
   * A square of {@code size} pixels filled with {@code backgroundColor}, with {@code glyph} drawn
   * on it, in white when {@code whiteGlyph} is set, else in black.
   */
  public static Drawable buildGlyphWithBackground(Resources resources, int size, Glyph glyph,
      int backgroundColor, boolean whiteGlyph) {
    LayerDrawable drawable = new LayerDrawable(new Drawable[] {
        new ColorDrawable(backgroundColor),
        new SquareGlyphDrawable(glyph, whiteGlyph ? Color.WHITE : Color.BLACK, size)
    });
    drawable.setBounds(0, 0, size, size);
    return drawable;
  }

  /** The icons of the font. */
  public enum Glyph {
    BACK_ARROW,
    X,
    CIRCLE_WARNING,
    CIRCLE_CHECK,
    USER_LARGE,
    // The heads-up toasts of the card readers, and the keyboards a postal code field switches to.
    HUD_SWIPE,
    HUD_CHIP_CARD_NOT_USABLE,
    HUD_WARNING,
    HUD_CONTACTLESS,
    CIRCLE_CONTACTLESS,
    // The heads-up toasts of the USB peripherals.
    HUD_CASH_DRAWER_CONNECTED,
    HUD_CASH_DRAWER_DISCONNECTED,
    HUD_BARCODE_SCANNER_CONNECTED,
    HUD_BARCODE_SCANNER_DISCONNECTED,
    KEYBOARD_NUMBERS,
    KEYBOARD_ALPHA,
    GIFT_CARD_SMALL,
    STACK_SMALL,
    TAG_SMALL,
    // The cart rows: the tag beside a discounted or comped amount, and the warning of a row.
    TAG_TINY,
    X2_INFO,
    REWARDS,
    CIRCLE_MICROPHONE,
    UNBRANDED_CARD,
    RECEIPT,
    RIGHT_CARET,
    // The icons of tenders that are not cards, in bill history.
    CASH,
    OTHER_TENDER,
    // The buyer flow's screens: receipt choices, the contactless prompt, the customer buttons.
    CIRCLE_ENVELOPE,
    CIRCLE_RECEIPT,
    CIRCLE_SMS,
    ENVELOPE,
    SPEECH_BUBBLE,
    CUSTOMER,
    CUSTOMER_ADD,
    HUD_REWARDS,
    // The paid screen's button that saves the card on file.
    SAVE_CARD,
    // The bill history's rows (customer, refund, invoice, gift card load, tip).
    PERSON,
    REFUNDED,
    INVOICE,
    BOX_PLUS,
    BOX_DOLLAR_SIGN,
    // The warning shown on an item's image that failed to load.
    WARNING_SMALL,
    // The applets drawer's up button.
    BURGER,
    // The card shown beside a PIN pad, one per card brand.
    PIN_CARD_VISA,
    PIN_CARD_MASTER_CARD,
    PIN_CARD_AMERICAN_EXPRESS,
    PIN_CARD_DISCOVER,
    PIN_CARD_DISCOVER_DINERS,
    PIN_CARD_JCB,
    PIN_CARD_UNION_PAY,
    PIN_CARD_SQUARE_GIFT_CARD_V2,
    PIN_CARD_INTERAC,
    PIN_CARD_SQUARE_CAPITAL_CARD,
    PIN_CARD_EFTPOS,
    PIN_CARD_FELICA,
    PIN_CARD_CASH_APP,
    PIN_CARD_ALIPAY,
    PIN_CARD_EBT,
    PIN_CARD_UNKNOWN;

    /** Every glyph, indexed by ordinal. */
    public static final List<Glyph> ALL_GLYPHS =
        Collections.unmodifiableList(Arrays.asList(values()));

    /** The card glyph shown beside a PIN pad for a card of {@code brand}. */
    public static Glyph pinCard(Card.Brand brand) {
      switch (brand) {
        case VISA: return PIN_CARD_VISA;
        case MASTER_CARD: return PIN_CARD_MASTER_CARD;
        case AMERICAN_EXPRESS: return PIN_CARD_AMERICAN_EXPRESS;
        case DISCOVER: return PIN_CARD_DISCOVER;
        case DISCOVER_DINERS: return PIN_CARD_DISCOVER_DINERS;
        case JCB: return PIN_CARD_JCB;
        case UNION_PAY: return PIN_CARD_UNION_PAY;
        case SQUARE_GIFT_CARD_V2: return PIN_CARD_SQUARE_GIFT_CARD_V2;
        case INTERAC: return PIN_CARD_INTERAC;
        case SQUARE_CAPITAL_CARD: return PIN_CARD_SQUARE_CAPITAL_CARD;
        case EFTPOS: return PIN_CARD_EFTPOS;
        case FELICA: return PIN_CARD_FELICA;
        case CASH_APP: return PIN_CARD_CASH_APP;
        case ALIPAY: return PIN_CARD_ALIPAY;
        case EBT: return PIN_CARD_EBT;
        default: return PIN_CARD_UNKNOWN;
      }
    }
  }
}
