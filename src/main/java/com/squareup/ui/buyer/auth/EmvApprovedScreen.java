/*
 * Shows the buyer-flow screen that appears after an EMV payment is approved, along with its
 * presenter. The screen is restored from a parcel by reading back the buyer scope that
 * doWriteToParcel wrote. When the view loads, the presenter turns the spinner into a check mark
 * and shows the approved text from the buyer's locale resources. It then fills the action bar with
 * the amounts and schedules the move onward once the indicator has been visible for a minimum
 * time. It also registers for card insert and remove events, ignores both, and swallows back
 * presses.
 */
package com.squareup.ui.buyer.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.register.widgets.GlassSpinner;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerFlowStarter;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.util.Clock;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@WithComponent(EmvApprovedScreen.Component.class)
public final class EmvApprovedScreen extends InBuyerScope implements LayoutScreen, HasSpot,
    PaymentExempt {
  /**
   * Reads exactly one parcelable, the buyer scope, so it must stay in step with what
   * doWriteToParcel writes after the superclass data.
   */
  public static final Parcelable.Creator<EmvApprovedScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        BuyerScope buyerScope = parcel.readParcelable(BuyerScope.class.getClassLoader());
        return new EmvApprovedScreen(buyerScope);
      });

  public EmvApprovedScreen(BuyerScope buyerScope) {
    super(buyerScope);
  }

  @Subcomponent
  @SingleIn(EmvApprovedScreen.class)
  public interface Component {
    void inject(EmvApprovedView view);
  }

  @Override public int screenLayout() {
    return R.layout.emv_approved_view;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.HERE;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Written after the superclass data; CREATOR reads it back as the BuyerScope that rebuilds the
    // screen.
    dest.writeParcelable(buyerPath, flags);
  }

  @SingleIn(EmvApprovedScreen.class)
  static class Presenter extends ViewPresenter<EmvApprovedView>
      implements EmvCardInsertRemoveProcessor {

    /** Minimum time the approved screen stays up before the flow proceeds. */
    static final long MIN_APPROVED_ANIMATION_TIME_MS =
        GlassSpinner.MIN_SPINNER_TIME_UNIT.toMillis(800);

    private final BuyerScopeRunner buyerScopeRunner;
    private final Transaction transaction;
    private final Clock clock;
    private final MainThread mainThread;
    private final EmvDipScreenHandler emvDipScreenHandler;
    private final BuyerFlowStarter buyerFlowStarter;
    private final BuyerAmountTextProvider buyerAmountTextProvider;
    private final BuyerLocaleOverride buyerLocaleOverride;

    /** Elapsed realtime when the approved indicator first appeared. */
    private long showingApprovedIndicatorSince = -1;

    /**
     * The continuation that is waiting to run. It is non-null while scheduled and clears itself
     * when it runs, so a non-null value means a run is still pending on the main thread.
     */
    private Runnable proceedAfterDelay;

    @Inject
    protected Presenter(BuyerScopeRunner buyerScopeRunner, Transaction transaction, Clock clock,
        MainThread mainThread, EmvDipScreenHandler emvDipScreenHandler,
        BuyerFlowStarter buyerFlowStarter, BuyerAmountTextProvider buyerAmountTextProvider,
        BuyerLocaleOverride buyerLocaleOverride) {
      this.buyerScopeRunner = buyerScopeRunner;
      this.transaction = transaction;
      this.clock = clock;
      this.mainThread = mainThread;
      this.emvDipScreenHandler = emvDipScreenHandler;
      this.buyerFlowStarter = buyerFlowStarter;
      this.buyerAmountTextProvider = buyerAmountTextProvider;
      this.buyerLocaleOverride = buyerLocaleOverride;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // Registers this presenter for card insert and remove events under the scope being entered;
      // both callbacks below are empty, so those events change nothing on this screen.
      emvDipScreenHandler.registerEmvCardInsertRemoveProcessor(scope, this);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      getView().transitionToCheck();
      String result = buyerLocaleOverride.getBuyerRes().getString(
          R.string.buyer_approved);
      getView().setText(result, null);
      // Scheduling happens on every load, and the start time is kept across loads, so reloading
      // the view does not make the buyer wait the full minimum again.
      waitSomeMoreAfterSuccess();

      updateView();
    }

    private void waitSomeMoreAfterSuccess() {
      // Keeps the approved indicator up for a minimum time, then moves on to the next screen.
      if (proceedAfterDelay != null) {
        // Cancels a run scheduled by an earlier load, so that two pending continuations never both
        // navigate.
        mainThread.cancel(proceedAfterDelay);
      }
      proceedAfterDelay = () -> {
        proceedAfterDelay = null;
        // A false result means the runner could not move on; since the payment is already
        // authorized, this screen has no other way out and fails loudly.
        if (buyerScopeRunner.goToFirstScreenAfterAuthSpinner()) {
          // Loyalty is considered only when the last payment has a receipt and the buyer flow
          // starter is not showing. Each loyalty event whose tender id pair matches the receipt's,
          // while the payment is complete, opens the loyalty screen.
          if (transaction.hasReceiptForLastPayment() && !buyerFlowStarter.isShowing()) {
            buyerScopeRunner.loyaltyEvent().subscribe(loyaltyEvent -> {
              PaymentReceipt receipt = transaction.requireReceiptForLastPayment();
              if (loyaltyEvent.matchesOtherTenderIdPair(
                  receipt.getTenderIdPair()) && receipt.paymentComplete()) {
                buyerScopeRunner.goToLoyaltyScreen(receipt, loyaltyEvent);
              }
            });
          }
        } else {
          throw new IllegalStateException(
              "EmvApproved screen must proceed. Payment is already authorized");
        }
      };

      // -1 marks "not yet recorded"; the time is set once, on the first load, and never reset
      // here.
      if (showingApprovedIndicatorSince == -1) {
        showingApprovedIndicatorSince = clock.getElapsedRealtime();
      }

      // Despite its name, this is the time still remaining. For example, if the indicator first
      // showed at 10,000 ms and it is now 10,300 ms, the wait is MIN_APPROVED_ANIMATION_TIME_MS
      // minus 300.
      long elapsed = (showingApprovedIndicatorSince + MIN_APPROVED_ANIMATION_TIME_MS) - clock
          .getElapsedRealtime();

      if (elapsed > 0) {
        mainThread.executeDelayed(proceedAfterDelay, elapsed);
      } else {
        // Zero or negative remaining time means the minimum has already passed, for example on a
        // later reload, so the flow continues at once inside this call.
        proceedAfterDelay.run();
      }
    }

    private void updateView() {
      EmvApprovedView view = getView();
      // Uses the buyer-formatted amounts, unlike the coupon presenter, which uses the plain
      // formatted ones.
      view.setTotal(buyerAmountTextProvider.getBuyerFormattedTotalAmount());
      view.setSubtitle(buyerAmountTextProvider.getBuyerFormattedAmountDueAutoGratuityAndTip());
    }

    /**
     * Always returns true, so back is consumed and does nothing while the approved screen is up.
     */
    boolean onBackPressed() {
      return true;
    }

    @Override public void processEmvCardInserted(CardReaderInfo reader) {
      // No magic needed here.
    }

    @Override public void processEmvCardRemoved(CardReaderInfo reader) {
      // No magic needed here.
    }
  }
}
