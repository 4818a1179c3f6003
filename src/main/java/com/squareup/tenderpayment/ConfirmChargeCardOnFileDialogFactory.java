/*
 * Builds the confirmation dialog shown before charging a customer's saved card. The dialog is
 * built from the first screen the workflow emits. The positive button, the negative button and
 * cancellation each turn into an event sent back to that same screen's workflow, and the displayed
 * amount comes from that screen's data.
 */
package com.squareup.tenderpayment;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.dagger.Components;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.ui.main.CheckoutWorkflowRunner;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Observable;
import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.com.squareup.workflow.legacy.Screen;

class ConfirmChargeCardOnFileDialogFactory implements DialogFactory {
  /**
   * Each create call uses only the first emission of this stream.
   */
  private final Observable<Screen<ConfirmChargeCardOnFileDialog.ScreenData, ConfirmChargeCardOnFileDialog.Event>>
      screens;

  ConfirmChargeCardOnFileDialogFactory(
      Observable<Screen<ConfirmChargeCardOnFileDialog.ScreenData, ConfirmChargeCardOnFileDialog.Event>> screens) {
    this.screens = screens;
  }

  @Override @NonNull public Single<Dialog> create(@NonNull Context context) {
    // firstOrError makes the Single fail instead of building a dialog if the stream completes
    // without emitting a screen.
    return screens.firstOrError().map(screen -> {
      // Looked up from the context's parent component on every create, so the context must sit
      // inside a component providing CheckoutWorkflowRunner.ParentComponent.
      Formatter formatter = Components.componentInParent(context,
          CheckoutWorkflowRunner.ParentComponent.class).moneyFormatter();
      // The charge event carries the amount and token from the same screen data used in the
      // message, so the amount charged matches the amount shown. Dismissing by cancel sends the
      // same decline event as the negative button, which keeps the workflow from waiting on a
      // dialog that is gone. The amount, customer_name and card_name keys must match the
      // placeholders in the body string resource.
      return new ThemedAlertDialog.Builder(context)
          .setPositiveButton(R.string.charge,
              (dialog, which) -> screen.workflow.sendEvent(
                  new ConfirmChargeCardOnFileDialog.Event.ChargeCardOnFile(screen.data.amountDue,
                      screen.data.instrumentToken)))
          .setNegativeButton(R.string.cancel,
              (dialog, which) -> screen.workflow.sendEvent(
                  ConfirmChargeCardOnFileDialog.Event.DoNotChargeCardOnFile.INSTANCE))
          .setTitle(R.string.card_on_file_charge_confirmation_title)
          .setMessage(Phrase.from(context, R.string.card_on_file_charge_confirmation_body)
              .put("amount", formatter.format(screen.data.amountDue))
              .put("customer_name", screen.data.customerName)
              .put("card_name", screen.data.cardNameAndNumber)
              .format())
          .setOnCancelListener(dialog -> screen.workflow.sendEvent(
              ConfirmChargeCardOnFileDialog.Event.DoNotChargeCardOnFile.INSTANCE))
          .setPositiveButtonBackground(R.drawable.marin_selector_blue)
          .setPositiveButtonTextColor(R.color.noho_text_button_primary_enabled)
          .create();
    });
  }
}
