/*
 * Turns a payment standard message from the reader into what the seller sees. forMessage picks a
 * pair of title and message string ids, and resources wraps that pair with the CIRCLE_WARNING
 * glyph. Several messages share a pair, one title is reused with different messages, and every
 * message not listed gets the generic failure pair. A MessageResources can instead carry
 * server-localized text, which getTitle and getMessage return in preference to looking up
 * resources.
 */
package com.squareup.cardreader;

import androidx.annotation.StringRes;

import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.glyph.GlyphTypeface.Glyph;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_WARNING;

/** The glyph, title and message shown to the seller for the reader's standard payment messages. */
public final class StandardMessageResources {

  /**
   * A glyph with a title and message, either as string resources or as text the server localized
   * (which wins when set).
   */
  public static final class MessageResources {
    public final Glyph glyph;
    /**
     * These are string resource ids, and both are 0 when the object was built from localized text.
     */
    @StringRes public final int titleId;
    @StringRes public final int messageId;
    /**
     * These are null when the object was built from resource ids; a non-null value overrides the
     * matching id.
     */
    public final String localizedTitle;
    public final String localizedMessage;

    public MessageResources(Glyph glyph, @StringRes int titleId, @StringRes int messageId) {
      this(glyph, titleId, messageId, null, null);
    }

    /**
     * Both ids are set to 0 here; the getters reach them only when the matching localized string
     * is null.
     */
    public MessageResources(Glyph glyph, String localizedTitle, String localizedMessage) {
      this(glyph, 0, 0, localizedTitle, localizedMessage);
    }

    /**
     * Both public constructors fill all five fields through this one, leaving the unused half null
     * or 0.
     */
    private MessageResources(Glyph glyph, int titleId, int messageId, String localizedTitle,
        String localizedMessage) {
      this.glyph = glyph;
      this.titleId = titleId;
      this.messageId = messageId;
      this.localizedTitle = localizedTitle;
      this.localizedMessage = localizedMessage;
    }

    public Glyph getGlyph() {
      return glyph;
    }

    public String getTitle(Res res) {
      // Each getter decides on its own field: a non-null localized string is returned as is,
      // otherwise the id is looked up through res. For example, a MessageResources built from
      // R.string.incorrect_pin and R.string.please_try_again has no localized text, so
      // getTitle(res) returns res.getString(R.string.incorrect_pin).
      return localizedTitle != null ? localizedTitle : res.getString(titleId);
    }

    public String getMessage(Res res) {
      return localizedMessage != null ? localizedMessage : res.getString(messageId);
    }
  }

  /**
   * The private constructor stops instances; only the static forMessage is used.
   */
  private StandardMessageResources() {
  }

  /** What the seller sees when a payment ends with the reader's {@code message}. */
  public static MessageResources forMessage(CrPaymentStandardMessage message) {
    switch (message) {
      // Stacked case labels fall through to one shared pair, so declined and not accepted show the
      // same texts.
      case CR_PAYMENT_STD_MSG_DECLINED:
      case CR_PAYMENT_STD_MSG_NOT_ACCEPTED:
        return resources(R.string.reader_warning_payment_declined_title,
            R.string.reader_warning_payment_declined_message);
      case CR_PAYMENT_STD_MSG_CALL_YOUR_BANK:
        // Call your bank keeps the declined title but shows its own message.
        return resources(R.string.reader_warning_payment_declined_title,
            R.string.emv_call_your_bank_message);
      case CR_PAYMENT_STD_MSG_CARD_ERROR:
      case CR_PAYMENT_STD_MSG_PROCESSING_ERROR:
        return resources(R.string.emv_card_error_title, R.string.emv_card_error_message);
      case CR_PAYMENT_STD_MSG_INCORRECT_PIN:
        return resources(R.string.incorrect_pin, R.string.please_try_again);
      case CR_PAYMENT_STD_MSG_TRY_AGAIN:
      case CR_PAYMENT_STD_MSG_PRESENT_CARD_AGAIN:
        return resources(R.string.contactless_tap_again_title,
            R.string.contactless_tap_again_message);
      case CR_PAYMENT_STD_MSG_PLS_PRESENT_ONE_CARD:
      case CR_PAYMENT_STD_MSG_TOO_MANY_TAP:
        return resources(R.string.contactless_one_card_title, R.string.contactless_one_card_message);
      case CR_PAYMENT_STD_MSG_UNLOCK_PHONE_TO_PAY:
        return resources(R.string.contactless_unlock_phone_to_pay_title,
            R.string.contactless_unlock_phone_and_try_again_message);
      case CR_PAYMENT_STD_MSG_SEE_PHONE_FOR_INSTRUCTIONS:
        return resources(R.string.contactless_action_required_title,
            R.string.contactless_action_required_message);
      // All three insert or chip-reader messages map to the dip-required texts.
      case CR_PAYMENT_STD_MSG_INSERT_CARD:
      case CR_PAYMENT_STD_MSG_PLS_INSERT_CARD:
      case CR_PAYMENT_STD_MSG_USE_CHIP_READER:
        return resources(R.string.reader_warning_dip_required_title,
            R.string.reader_warning_dip_required_message);
      case CR_PAYMENT_STD_MSG_INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
        return resources(R.string.contactless_unable_to_process_title,
            R.string.emv_try_another_card_message);
      case CR_PAYMENT_STD_MSG_REMOVE_CARD:
      case CR_PAYMENT_STD_MSG_CARD_READ_OK_PLS_REMOVE_CARD:
        return resources(R.string.please_remove_card_title, R.string.please_remove_card);
      // Any message not named above gets the generic failure title and message.
      default:
        return resources(R.string.reader_warning_generic_failed_title,
            R.string.reader_warning_generic_failed_message);
    }
  }

  private static MessageResources resources(@StringRes int titleId, @StringRes int messageId) {
    // Every mapping from forMessage uses the CIRCLE_WARNING glyph.
    return new MessageResources(CIRCLE_WARNING, titleId, messageId);
  }
}
