package com.squareup.cardreader.dipper;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.client.bills.CardData;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

/** Toasts what the seller must do with a chip card in a reader before a payment can go on. */
@SingleInMainActivity
public class ReaderHudManager {
  private final HudToaster hudToaster;

  @Inject public ReaderHudManager(HudToaster hudToaster) {
    this.hudToaster = hudToaster;
  }

  /** The dipped card's payment needs the card again: take it out and insert it. */
  public boolean toastReinsertChipCardToCharge() {
    return hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING,
        R.string.hud_reinsert_chip_card_to_charge_title,
        R.string.hud_reinsert_chip_card_to_charge_message);
  }

  /** A card is still in a contactless reader, so no tap is taken. */
  public boolean toastRemoveChipCard() {
    return hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING,
        R.string.hud_remove_chip_card_title, R.string.hud_remove_chip_card_message);
  }

  /** A magstripe-only reader connected. */
  public boolean toastLegacyReaderConnected() {
    return hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING,
        R.string.hud_magstripe_reader_connected_title,
        R.string.hud_magstripe_reader_connected_message);
  }

  /** A reader of the given type went away. */
  public boolean toastReaderDisconnected(CardData.ReaderType readerType) {
    int title;
    if (readerType == CardData.ReaderType.R12) {
      title = R.string.hud_contactless_chip_reader_disconnected_title;
    } else if (readerType == CardData.ReaderType.R6) {
      title = R.string.hud_chip_reader_disconnected_title;
    } else {
      title = R.string.hud_reader_disconnected_title;
    }
    return hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING, title,
        R.string.hud_reader_disconnected_message);
  }
}
