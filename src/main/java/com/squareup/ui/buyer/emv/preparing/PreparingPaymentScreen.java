/*
 * Shows a progress spinner while an EMV payment is prepared, and blocks back navigation meanwhile.
 * The nested Module binds the nested Presenter as the AbstractEmvProgressPresenter that
 * EmvProgressView injects, so the shared progress view runs this screen's logic. On scope entry
 * the presenter resumes NFC monitoring. It then mirrors the runner's card-presence requirement
 * into the view's title for the life of the scope. Last, it starts a payment on the active reader
 * unless a dip payment has already started.
 */
package com.squareup.ui.buyer.emv.preparing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.emv.CardholderNameProcessor;
import com.squareup.ui.buyer.emv.EmvPaymentStarter;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.InEmvScope;
import com.squareup.ui.buyer.emv.progress.AbstractEmvProgressPresenter;
import com.squareup.ui.buyer.emv.progress.EmvProgressView;
import com.squareup.util.SubscriptionsKt;

import dagger.Binds;
import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

/**
 * Shows a spinner while the EMV payment is being prepared. If the
 * {@link CardholderNameProcessor.NameFetchInfo} reports that no dip payment has started yet, the
 * payment is started on the active reader.
 *
 * While this screen is shown, the card removal prompt follows
 * {@code emvRunner.cardPresenceRequired()}.
 */
@WithComponent(PreparingPaymentScreen.Component.class)
public final class PreparingPaymentScreen extends InEmvScope
    implements LayoutScreen, PaymentExempt
{
  /**
   * The parent EMV scope is the only state this key carries, and it is the single value written to
   * and read back from the parcel.
   */
  public PreparingPaymentScreen(EmvScope parentScope) {
    super(parentScope);
  }

  /**
   * This must read the parent EmvScope in step with doWriteToParcel: a field added to one side and
   * not the other misreads the parcel when the screen is restored.
   */
  public static final Parcelable.Creator<PreparingPaymentScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(inParcel -> {
    EmvScope parentScope = inParcel.readParcelable(EmvScope.class.getClassLoader());
    return new PreparingPaymentScreen(parentScope);
  });

  @Override
  protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(emvPath, flags);
  }

  @Override
  public int screenLayout() {
    return R.layout.emv_progress_view;
  }

  @dagger.Module
  public abstract static class Module {
    /**
     * Within this subcomponent, the progress presenter that EmvProgressView injects resolves to
     * this screen's Presenter.
     */
    @Binds
    abstract AbstractEmvProgressPresenter provideAbstractEmvProgressPresenter(Presenter presenter);
  }

  @Subcomponent(modules = Module.class)
  @SingleIn(PreparingPaymentScreen.class)
  public interface Component extends EmvProgressView.Component {
  }

  @SingleIn(PreparingPaymentScreen.class)
  public static class Presenter extends AbstractEmvProgressPresenter {

    private final NfcProcessor nfcProcessor;
    private final CardholderNameProcessor.NameFetchInfo nameFetchInfo;
    private final EmvPaymentStarter emvPaymentStarter;
    private final EmvScope.Runner emvRunner;

    @Inject Presenter(
        NfcProcessor nfcProcessor,
        CardholderNameProcessor.NameFetchInfo nameFetchInfo,
        EmvPaymentStarter emvPaymentStarter,
        EmvScope.Runner emvRunner,
        BuyerAmountTextProvider textProvider
    ) {
      super(textProvider);

      this.nfcProcessor = nfcProcessor;
      this.nameFetchInfo = nameFetchInfo;
      this.emvPaymentStarter = emvPaymentStarter;
      this.emvRunner = emvRunner;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      nfcProcessor.continueMonitoring();

      // The subscription is tied to the scope, so it ends when the scope exits. isPresent is
      // always passed as true, so the title stays visible and only its wording follows whether the
      // card must stay in.
      SubscriptionsKt.unsubscribeOnExit(
          emvRunner.cardPresenceRequired().subscribe(aBoolean -> getView().showCardRemovalPrompt(true, aBoolean)),
          scope);

      // This check keeps a second payment from starting when a dip payment is already under way.
      if (!nameFetchInfo.hasDipPaymentStarted()) {
        emvPaymentStarter.startPaymentOnActiveReader();
      }
    }

    @Override public void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      getView().setSpinnerMessageText(R.string.emv_prepare_payment);
    }

    /**
     * Back is consumed without doing anything, so the buyer cannot leave while the payment is
     * being prepared.
     */
    @Override
    public boolean onBackPressed() {
      return true;
    }
  }
}
