/*
 * Defines the buyer-flow screen that asks the buyer for an email address after a payment, and its
 * Presenter that drives it. When the view loads, the Presenter subscribes to the view's click,
 * keyboard and text streams. A valid submitted address queues an EmailCollectionTask built from
 * the last payment's receipt and shows a done message, and "no thanks" shows a different one. A
 * new-sale click, or a 30-second watchdog firing while the screen is unobscured, logs an event and
 * finishes the flow. The screen key is read from the Mortar scope in onEnterScope and is used
 * later in onLoad.
 */
package com.squareup.ui.buyer.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.events.CrmEvent;
import com.squareup.crm.events.CrmScreenTimeoutEvent;
import com.squareup.dagger.SingleIn;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.payment.Payment;
import com.squareup.payment.Transaction;
import com.squareup.queue.Tasks;
import com.squareup.queue.crm.EmailCollectionTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Emails;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.RxWatchdog;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SuppressLint("ParcelCreator")
@WithComponent(EmailCollectionScreen.Component.class)
public final class EmailCollectionScreen extends InBuyerScope
    implements LayoutScreen, HasSpot, MaybePersistent, PaymentExempt {
  @Override public int screenLayout() {
    return R.layout.email_collection_view;
  }

  public EmailCollectionScreen(BuyerScope parentScope) {
    super(parentScope);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.HERE_CROSS_FADE;
  }

  @SingleIn(EmailCollectionScreen.class)
  @Subcomponent
  public interface Component {
    void inject(EmailCollectionView view);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_EMAIL_COLLECTION;
  }

  @SingleIn(EmailCollectionScreen.class)
  static class Presenter extends ViewPresenter<EmailCollectionView> {
    private final Analytics analytics;
    private final CheckoutInformationEventLogger checkoutInformationEventLogger;
    private final BuyerScopeRunner buyerScopeRunner;
    private final RetrofitQueue retrofitQueue;
    private final Res res;
    private final Transaction transaction;
    /**
     * Countdown for leaving the screen on its own; it is restarted in onLoad and its timeout is
     * joined with the screen's visibility.
     */
    private final RxWatchdog<Unit> autoClose;
    private final TopScreenChecker topScreenChecker;
    /**
     * Set in onEnterScope and read in onLoad by topScreenChecker.unobscured, so the scope must be
     * entered before the view loads.
     */
    private EmailCollectionScreen screen;

    /**
     * Idle time, in seconds, before the screen behaves as if New Sale had been tapped.
     */
    static final long SCREEN_TIMEOUT_SECONDS = 30;

    @Inject Presenter(Analytics analytics, BuyerScopeRunner buyerScopeRunner,
        CheckoutInformationEventLogger checkoutInformationEventLogger, Res res,
        @Tasks RetrofitQueue retrofitQueue, Transaction transaction, @Main Scheduler mainScheduler,
        @Main ThreadEnforcer threadEnforcer, TopScreenChecker topScreenChecker) {
      this.analytics = analytics;
      this.checkoutInformationEventLogger = checkoutInformationEventLogger;
      this.buyerScopeRunner = buyerScopeRunner;
      this.res = res;
      this.retrofitQueue = retrofitQueue;
      this.transaction = transaction;
      this.autoClose = new RxWatchdog<>(mainScheduler, threadEnforcer);
      this.topScreenChecker = topScreenChecker;
    }

    @Override protected void onEnterScope(@NonNull MortarScope scope) {
      super.onEnterScope(scope);
      // The tree key for this scope is this screen, so the cast holds as long as the Presenter
      // lives only in this screen's component.
      this.screen = (EmailCollectionScreen) RegisterTreeKey.get(scope);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      EmailCollectionView view = getView();

      RxViews.unsubscribeOnDetach(view, () ->
          view.onNewSaleButtonClicked().subscribe(notUsed -> onNewSaleClicked()));

      // Every load restarts the full 30 seconds, so a view that is reattached gets a fresh
      // countdown.
      autoClose.restart(Unit.INSTANCE, SCREEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
      // combineLatest emits only after both sources have emitted, and the filter drops false
      // visibility values. A timeout that fires while another screen covers this one is held until
      // visibility turns true again, and only then does it finish.
      Rx2Views.disposeOnDetach(view, () ->
          Observable.combineLatest(autoClose.timeout(),
              topScreenChecker.unobscured(screen),
              (aUnit, yes) -> yes)
              .filter(yes -> yes)
              .subscribe(ignored -> {
                onNewSaleClicked();
                analytics.logEvent(new CrmScreenTimeoutEvent(view.getClass().getName()));
              }));

      // Send on the keyboard fires even when the submit button is disabled. The text is therefore
      // sampled with withLatestFrom and checked again, so an invalid address from either source is
      // dropped silently.
      RxViews.unsubscribeOnDetach(view, () ->
          rx.Observable.merge(view.onSubmitButtonClicked(), view.onKeyboardSendPressed())
              .withLatestFrom(view.emailText(), (notUsed, second) -> second)
              .filter(Emails::isValid)
              .subscribe(email -> {
                AndroidMainThreadEnforcer.checkMainThread();
                analytics.logEvent(
                    new CrmEvent(RegisterActionName.CRM_EMAIL_COLLECTION_SCREEN_SUBMIT));

                // Both the tender's server id and the customer contact come from the receipt of
                // the last payment, so a receipt must exist when the buyer submits.
                retrofitQueue.add(new EmailCollectionTask.Builder()
                    .paymentToken(transaction.requireReceiptForLastPayment().getTenderIdPair().server_id)
                    .emailAddress(email)
                    .contact(transaction.requireReceiptForLastPayment().getPayment().getCustomerContact())
                    .build());

                // Submitting only changes the view and does not finish the flow; the buyer still
                // leaves through New Sale or the timeout.
                view.showAllDone(res.getString(R.string.crm_email_collection_on_the_list));
              }));

      RxViews.unsubscribeOnDetach(view, () ->
          view.onNoThanksButtonClicked().subscribe(notUsed -> {
            AndroidMainThreadEnforcer.checkMainThread();
            analytics.logEvent(new CrmEvent(RegisterActionName.CRM_EMAIL_COLLECTION_SCREEN_NO_THANKS));

            view.showAllDone(res.getString(R.string.crm_email_collection_done));
          }));

      // Every debounced text change re-validates the address, so the submit button is enabled only
      // while the text is a valid email.
      RxViews.unsubscribeOnDetach(view, () ->
          view.emailText()
              .map(Emails::isValid)
              .subscribe(view::setSubmitButtonEnabled));

      // Focus and the keyboard are requested only on a fresh load, not when state is being
      // restored.
      if (savedInstanceState == null) {
        view.requestInitialFocus();
      }
    }

    /**
     * Checkout completion is logged only for a completed payment, but the buyer flow advances in
     * both cases.
     */
    private void finish() {
      Payment payment = transaction.requireReceiptForLastPayment().getPayment();
      if (payment.isComplete()) {
        checkoutInformationEventLogger.finishCheckout(payment.getTenderTypeForLogging(),
            payment.getBillId().server_id,
            false);
      }

      buyerScopeRunner.startSeparatedPrintoutsOrCompleteBuyerFlow();
    }

    private void onNewSaleClicked() {
      analytics.logEvent(new CrmEvent(RegisterActionName.CRM_EMAIL_COLLECTION_SCREEN_NEW_SALE));
      finish();
    }

    /** Always intercept the back button. */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean onBackPressed() {
      // Returning true marks back as handled, so pressing back on this screen does nothing.
      return true;
    }
  }

  @Override public boolean isPersistent() {
    return false;
  }
}
