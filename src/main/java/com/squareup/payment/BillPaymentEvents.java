/*
 * Relays bill payment events to subscribers: new BillPayments, add-tender responses and captured
 * bill ids. onAddedTenderEvent follows each BillPayment created after subscription and turns its
 * successful add-tender responses into AddedTenderEvents. It merges these with events pushed
 * directly through notifyAddTenderResponseReceived.
 */
package com.squareup.payment;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.Cart;

import javax.inject.Inject;

import rx.Observable;

@SingleIn(LoggedInScope.class)
public class BillPaymentEvents {

  /**
   * PublishRelay keeps no last value, so a subscriber sees only events emitted after it
   * subscribes.
   */
  private final PublishRelay<BillPayment> onBillPaymentCreated = PublishRelay.create();
  private final PublishRelay<AddedTenderEvent> onTenderAddedFromCompleteBill = PublishRelay.create();
  private final PublishRelay<IdPair> onBillCaptured = PublishRelay.create();

  @Inject public BillPaymentEvents() {
  }

  public void emitNewBillPayment(BillPayment billPayment) {
    onBillPaymentCreated.call(billPayment);
  }

  public void notifyAddTenderResponseReceived(AddedTender addedTender, Cart cart,
      IdPair billIdPair) {
    onTenderAddedFromCompleteBill.call(new AddedTenderEvent(addedTender, cart, billIdPair));
  }

  public void notifyBillCaptured(IdPair idPair) {
    onBillCaptured.call(idPair);
  }

  public Observable<BillPayment> onBillPaymentCreated() {
    return onBillPaymentCreated;
  }

  public Observable<AddedTenderEvent> onAddedTenderEvent() {
    return onBillPaymentCreated()
        .flatMap(it -> {
              Observable<AddedTenderEvent> addedTenderTask = it.onAddTendersResponse()
                  .filter(addedTender -> addedTender.status.success)
                  .filter(addedTender -> it.getFirstAddTenderRequestCart() != null)
                  .map(addedTender -> new AddedTenderEvent(addedTender,
                      it.getFirstAddTenderRequestCart(), it.getBillId()));
              return addedTenderTask;
            }
        ).mergeWith(this.onAddedTenderEventFromCompleteBill());
  }

  public Observable<AddedTenderEvent> onAddedTenderEventFromCompleteBill() {
    return onTenderAddedFromCompleteBill;
  }

  /**
   * Completion here means capture: this exposes the ids passed to notifyBillCaptured.
   */
  public Observable<IdPair> onBillCompleted() {
    return onBillCaptured;
  }
}
