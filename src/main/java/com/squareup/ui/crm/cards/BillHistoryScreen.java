/*
 * Card screen that shows one bill's history and its actions. When the screen's scope is entered,
 * the presenter subscribes to the Runner's bill-or-error stream and records busy state and the
 * result in two relays. Those relays outlive the view, so each newly loaded view is brought up to
 * date from them. A bill is shown on the card; an error closes the card with a warning. The
 * refund, receipt, reprint and gift receipt buttons call back into the Runner.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.activity.billhistory.BillHistoryView;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.flow.BillHistoryFlow;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.RxViews;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.warning.Warning;

import dagger.Subcomponent;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@CardScreen @WithComponent(BillHistoryScreen.Component.class)
public class BillHistoryScreen extends RegisterTreeKey implements LayoutScreen, PaymentExempt {
  /**
   * Kept so the screen can report its parent and write it to the parcel.
   */
  private final RegisterTreeKey parentKey;

  /**
   * True if this is the first card, so it presents a "close" button instead of "back".
   */
  private boolean isFirstCard;

  public BillHistoryScreen(RegisterTreeKey parentKey, boolean isFirstCard) {
    this.parentKey = parentKey;
    this.isFirstCard = isFirstCard;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_BILL_HISTORY;
  }

  @Override public int screenLayout() {
    return R.layout.crm_bill_history_card_view;
  }

  /**
   * The parent key is read first and the flag second, the same order doWriteToParcel writes them.
   */
  public static final Parcelable.Creator<BillHistoryScreen> CREATOR = //
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
        RegisterTreeKey parentKey = (RegisterTreeKey) inputParcel.readParcelable(
            RegisterTreeKey.class.getClassLoader());
        boolean isFirstCard = inputParcel.readInt() != 0;
        return new BillHistoryScreen(parentKey, isFirstCard);
      });

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(parentKey, flags);
    // The flag is written as 1 or 0 and read back as true for any nonzero value.
    dest.writeInt(isFirstCard ? 1 : 0);
  }

  /**
   * The component also extends the bill history view and errors bar components, so those views
   * inside the layout can be injected from this same scope.
   */
  @Subcomponent
  @SingleIn(BillHistoryScreen.class)
  @ErrorsBarPresenter.SharedScope
  @BillHistoryView.SharedScope
  public interface Component extends BillHistoryView.Component, ErrorsBarView.Component {
    void inject(BillHistoryCardView view);
  }

  @SingleIn(BillHistoryScreen.class)
  static class Presenter extends ViewPresenter<BillHistoryCardView> {
    private BillHistoryScreen screen;
    /**
     * A BehaviorRelay keeps its latest value, so a view that subscribes later still gets the
     * current busy flag and the loaded result.
     */
    private final BehaviorRelay<Boolean> busy = BehaviorRelay.create();
    private final BehaviorRelay<BillHistoryFlow.BillHistoryOrServerError> billHistoryOrServerError =
        BehaviorRelay.create();
    private final Runner runner;

    @Inject Presenter(Runner runner) {
      this.runner = runner;
    }

    /**
     * Loading starts when the scope is entered, before any view exists, and the subscription is
     * disposed only when the scope exits. Detaching and reattaching the view therefore does not
     * reload the bill.
     */
    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);
      screen = (BillHistoryScreen) RegisterTreeKey.get(scope);
      // busy turns true on subscribe and false when the stream completes or errors, which drives
      // the progress bar.
      MortarScopes.disposeOnExit(scope, runner.billHistoryOrServerError()
          .doOnSubscribe(disposable -> busy.accept(true))
          .doOnTerminate(() -> busy.accept(false))
          .subscribe(billHistoryOrServerError));
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      final BillHistoryCardView view = getView();

      MarinActionBar actionBar = view.actionBar();

      // The first card closes with an X; a card stacked on another goes back with an arrow.
      GlyphTypeface.Glyph upButtonGlyph =
          screen.isFirstCard ? GlyphTypeface.Glyph.X : GlyphTypeface.Glyph.BACK_ARROW;
      actionBar.setUpButtonGlyphAndText(upButtonGlyph, runner.getTitleForBillHistoryCard());
      actionBar.showUpButton(runner::closeBillHistoryCard);

      // The relay subscriptions are disposed when the view detaches, and a reattached view
      // resubscribes and gets the relays' latest values again.
      Rx2Views.disposeOnDetach(view, () -> busy.subscribe(view::showProgress));

      Rx2Views.disposeOnDetach(view, () -> billHistoryOrServerError.subscribe(
          billHistoryOrServerError -> {
            // A result with a bill is displayed; a result with only an error closes the card and
            // shows its warning strings; a result with neither does nothing.
            if (billHistoryOrServerError.hasBillHistory()) {
              view.show(billHistoryOrServerError.billHistory);
            } else if (billHistoryOrServerError.hasError()) {
              runner.closeBillHistoryCardAndShowWarning(
                  billHistoryOrServerError.serverError.toWarningStrings());
            }
          }));

      // The button streams are RxJava 1 observables, so they use the RxViews helper, while the
      // RxJava 2 relays above use Rx2Views.
      RxViews.unsubscribeOnDetach(view, () -> view.onRefundButtonClicked()
          .subscribe(it -> runner.showFirstIssueRefundScreen()));

      RxViews.unsubscribeOnDetach(view, () -> view.onReceiptButtonClicked()
          .subscribe(it -> runner.showFirstIssueReceiptScreen()));

      RxViews.unsubscribeOnDetach(view, () -> view.onReprintTicketButtonClicked()
          .subscribe(it -> {
            // The button is disabled before the reprint is requested, so a second tap does not
            // start another reprint at once.
            view.temporarilyDisableReprintTicketButton();
            runner.reprintTicket();
          }));

      RxViews.unsubscribeOnDetach(view, () -> view.onPrintGiftReceiptButtonClicked()
          .subscribe(it -> {
            // The gift receipt button is likewise disabled before its flow starts.
            view.temporarilyDisablePrintGiftReceiptButton();
            runner.startPrintGiftReceiptFlow();
          }));
    }
  }

  /**
   * Provides the bill-or-error stream and the title, and carries out every action from this card:
   * closing it, closing it with a warning, refunds, receipts and printing.
   */
  public interface Runner {
    void closeBillHistoryCard();
    void closeBillHistoryCardAndShowWarning(Warning warning);
    Observable<BillHistoryFlow.BillHistoryOrServerError> billHistoryOrServerError();
    String getTitleForBillHistoryCard();
    void showFirstIssueRefundScreen();
    void showFirstIssueReceiptScreen();
    void reprintTicket();
    void startPrintGiftReceiptFlow();
  }
}
