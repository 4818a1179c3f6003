/*
 * Fixed catalogue of heads-up toast contents for card reader events, each constant pairing a glyph
 * with a title string resource and a message string resource. HudToaster reads them through the
 * ToastBundle interface via glyph(), titleId() and messageId(), which only return the values fixed
 * in the constructor. The constants fall into three groups. The first is swipe and dip failures
 * for checkout, transaction history, card on file and invalid cards. The second is activity search
 * prompts for card and contactless problems. The third is chip card reinsert, remove and retry
 * prompts.
 */
package com.squareup.ui.cardreader;

import androidx.annotation.StringRes;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.sdk.reader.api.R;

public enum HudToasts implements HudToaster.ToastBundle {
    /**
     * The two bad-swipe constants share their glyph and title and differ only in message. The
     * sales history pair repeats this split under its own title.
     */
    SWIPE_FAILED_TRY_AGAIN(GlyphTypeface.Glyph.HUD_SWIPE, R.string.payment_failed_card_not_charged,
            R.string.swipe_failed_bad_swipe_message),
    SWIPE_FAILED_SWIPE_STRAIGHT(GlyphTypeface.Glyph.HUD_SWIPE, R.string.payment_failed_card_not_charged,
            R.string.swipe_failed_bad_swipe_message_swipe_straight),
    SWIPE_FAILED_SALES_HISTORY_TRY_AGAIN(GlyphTypeface.Glyph.HUD_SWIPE,
            R.string.swipe_failed_bad_swipe_title_transactions_history,
            R.string.swipe_failed_bad_swipe_message),
    SWIPE_FAILED_SALES_HISTORY_SWIPE_STRAIGHT(GlyphTypeface.Glyph.HUD_SWIPE,
            R.string.swipe_failed_bad_swipe_title_transactions_history,
            R.string.swipe_failed_bad_swipe_message_swipe_straight),
    SWIPE_FAILED_COF_CRM(GlyphTypeface.Glyph.HUD_SWIPE,
            R.string.crm_cardonfile_read_error, R.string.crm_cardonfile_swipe_retry),
    SWIPE_FAILED_SQUARE_CARD(GlyphTypeface.Glyph.HUD_SWIPE,
            R.string.swipe_failed_square_card_confirmation_title,
            R.string.swipe_failed_square_card_confirmation_message),
    DIP_FAILED_COF_CRM(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE,
            R.string.crm_cardonfile_read_error, R.string.crm_cardonfile_dip_retry),
    INVALID_CARD(GlyphTypeface.Glyph.HUD_SWIPE, R.string.swipe_failed_invalid_card_title,
            R.string.swipe_failed_invalid_card_message),

    /**
     * This message string is also used by ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE and
     * TRY_INSERTING_AGAIN, which pair it with a different glyph or title.
     */
    ACTIVITY_SEARCH_CARD_ERROR(GlyphTypeface.Glyph.HUD_SWIPE, R.string.emv_fallback_title,
        R.string.emv_card_error_message),
    /**
     * A message id of 0 marks a title-only toast. Exactly four constants use it: this one,
     * MUST_REINSERT_CARD, MUST_REINSERT_CARD_FOR_CHARGE and MUST_REMOVE_CARD. Code reading
     * messageId() therefore has to treat 0 as no message rather than as a resource.
     */
    ACTIVITY_SEARCH_MUST_REINSERT_CARD(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE,
            R.string.hud_reinsert_chip_card_to_search, 0),
    ACTIVITY_SEARCH_NFC_INSERT_OR_SWIPE(GlyphTypeface.Glyph.HUD_WARNING,
            R.string.contactless_unable_to_process_title,
            R.string.emv_card_error_message),
    ACTIVITY_SEARCH_NFC_UNLOCK_PAYMENT_DEVICE(GlyphTypeface.Glyph.HUD_WARNING,
            R.string.contactless_unlock_phone_to_search_title,
            R.string.contactless_unlock_phone_and_try_again_message),
    ACTIVITY_SEARCH_NFC_CARD_TAP_AGAIN(GlyphTypeface.Glyph.HUD_CONTACTLESS,
            R.string.contactless_tap_again_title, R.string.contactless_tap_again_message),
    ACTIVITY_SEARCH_NFC_COLLISION(GlyphTypeface.Glyph.HUD_CONTACTLESS,
            R.string.contactless_one_card_title, R.string.contactless_one_card_message),
    ACTIVITY_SEARCH_REQUEST_TAP(GlyphTypeface.Glyph.HUD_CONTACTLESS,
            R.string.emv_request_tap_activity_search_title,
            R.string.emv_request_tap_activity_search_message),
    ACTIVITY_SEARCH_REQUEST_SWIPE(GlyphTypeface.Glyph.HUD_SWIPE,
            R.string.activity_search_request_swipe,
            R.string.emv_request_swipe_activity_search_message),

    MUST_REINSERT_CARD(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE, R.string.hud_reinsert_chip_card,
            0),
    MUST_REINSERT_CARD_FOR_CHARGE(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE,
            R.string.hud_reinsert_chip_card_to_charge, 0),
    MUST_REMOVE_CARD(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE, R.string.hud_remove_chip_card, 0),
    TRY_INSERTING_AGAIN(GlyphTypeface.Glyph.HUD_CHIP_CARD_NOT_USABLE,
            R.string.emv_card_error_title, R.string.emv_card_error_message);

    /**
     * These fields are written only in the constructor, so each constant's glyph, title and
     * message stay fixed once the enum is loaded.
     */
    @StringRes
    private int myTitleId;

    @StringRes
    private int myMessageId;
    private GlyphTypeface.Glyph myGlyph;

    HudToasts(GlyphTypeface.Glyph glyph, @StringRes int titleId, @StringRes int messageId) {
        myGlyph = glyph;
        myTitleId = titleId;
        myMessageId = messageId;
    }

    @Override
    public GlyphTypeface.Glyph glyph() {
        return myGlyph;
    }

    @Override
    @StringRes
    public int titleId() {
        return myTitleId;
    }

    @Override
    @StringRes
    public int messageId() {
        return myMessageId;
    }
}
