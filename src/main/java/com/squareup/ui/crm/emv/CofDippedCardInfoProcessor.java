package com.squareup.ui.crm.emv;

import com.squareup.cardreader.CardInfo;
import com.squareup.protos.client.bills.CardData;
import kotlin.Unit;
import rx.Observable;
import shadow.mortar.MortarScope;

/**
 * Reads a dipped chip card to save it on a customer's file: {@link #processDip} starts the read,
 * {@link #onDipResult} tells how it ended.
 */
public interface CofDippedCardInfoProcessor {
  Observable<DipResult> onDipResult();

  Observable<Unit> onCardInserted();

  void processDip();

  void cancel();

  /** Ties the processor's reader listeners to {@code scope}: set on enter, dropped on exit. */
  void register(MortarScope scope);

  /** How a dip ended; a successful one carries the card and its encrypted data. */
  final class DipResult {
    public enum Type {
      SUCCESS,
      FAILURE,
      CANCELED
    }

    public final Type type;
    public final CardInfo cardInfo;
    public final byte[] encyptedCardData;
    public final CardData.ReaderType readerType;

    private DipResult(Type type, CardInfo cardInfo, byte[] encyptedCardData,
        CardData.ReaderType readerType) {
      this.type = type;
      this.cardInfo = cardInfo;
      this.encyptedCardData = encyptedCardData;
      this.readerType = readerType;
    }

    public static DipResult success(CardInfo cardInfo, byte[] encyptedCardData,
        CardData.ReaderType readerType) {
      return new DipResult(Type.SUCCESS, cardInfo, encyptedCardData, readerType);
    }

    public static DipResult failure() {
      return new DipResult(Type.FAILURE, null, null, null);
    }

    public static DipResult canceled() {
      return new DipResult(Type.CANCELED, null, null, null);
    }
  }
}
