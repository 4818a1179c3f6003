/*
 * Shows a tender-scope dialog that asks the user to confirm charging one saved card instrument.
 * The screen object carries the chosen instrument and the dialog message. Factory builds a
 * Presenter, which reads that screen back out of the context, then has the screen's Component
 * inject its services. It then builds an alert dialog whose positive button calls onConfirm.
 * onConfirm asks TenderCompleter to charge the card on file and passes the result to
 * TenderScopeRunner to move on. The negative button and cancelling attach no action.
 */
package com.squareup.ui.tender;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.squareup.analytics.Analytics;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.Cart;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import javax.inject.Inject;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(ChooseCardOnFileConfirmationScreen.Factory.class)
@WithComponent(ChooseCardOnFileConfirmationScreen.Component.class)
@SuppressLint("ParcelCreator")
public class ChooseCardOnFileConfirmationScreen extends InTenderScope
    implements MaybePersistent {
  /**
   * Instrument that will be charged if the user confirms; it is fixed when the screen is
   * constructed.
   */
  private final Cart.FeatureDetails.InstrumentDetails selectedInstrument;
  private final String message;

  public ChooseCardOnFileConfirmationScreen(
      Cart.FeatureDetails.InstrumentDetails selectedInstrument, String message) {
    // Every instance is parented under the single shared TenderScope.INSTANCE, so the screen lives
    // inside the tender flow's scope.
    super(TenderScope.INSTANCE);
    this.selectedInstrument = selectedInstrument;
    this.message = message;
  }

  /**
   * Reports the screen as non-persistent through MaybePersistent; its instrument and message are
   * held only in these in-memory fields.
   */
  @Override public boolean isPersistent() {
    return false;
  }

  public static class Presenter {
    @Inject CustomerManagementSettings customerSettings;
    @Inject Transaction transaction;
    @Inject TenderCompleter tenderCompleter;
    @Inject Analytics analytics;
    @Inject AccountStatusSettings settings;
    @Inject TenderScopeRunner tenderScopeRunner;
    @Inject TenderInEdit tenderInEdit;

    private ChooseCardOnFileConfirmationScreen screen;

    public Presenter(Context context) {
      // The screen comes from the context's tree key, so the Presenter must be created with a
      // context that belongs to this screen.
      screen = RegisterTreeKey.get(context);
    }

    public String getMessage() {
      return screen.message;
    }

    /**
     * Charges the instrument stored on the screen and passes whatever chargeCardOnFile returns
     * straight to advanceToNextFlow, without checking it here.
     */
    public void onConfirm() {
      tenderScopeRunner.advanceToNextFlow(
          tenderCompleter.chargeCardOnFile(screen.selectedInstrument));
    }
  }

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      Presenter presenter = new Presenter(context);
      // Injection must finish before the dialog is returned, because the positive button's lambda
      // calls onConfirm, which needs tenderCompleter and tenderScopeRunner.
      Components.component(context, Component.class).inject(presenter);

      // Single.just wraps a dialog that is already built, so the dialog is created synchronously
      // while create runs, not when the Single is subscribed.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(R.string.card_on_file_charge_confirmation_title)
          .setMessage(presenter.getMessage())
          .setPositiveButton(R.string.charge, (di, i) -> presenter.onConfirm())
          .setPositiveButtonBackground(R.drawable.marin_selector_blue)
          .setPositiveButtonTextColor(R.color.marin_white)
          .setNegativeButton(R.string.cancel)
          .setCancelable(true)
          .create());
    }
  }

  @SingleIn(ChooseCardOnFileConfirmationScreen.class)
  @Subcomponent
  public interface Component {
    void inject(Presenter presenter);
  }
}
