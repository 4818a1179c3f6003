/*
 * Connects the add-card-on-file workflow to the API controller. On scope entry it takes the
 * contact from the scope key, registers the workflow with the scope's BundleService, and
 * subscribes to the workflow's results and cancels until the scope exits. Each result becomes a
 * Reader SDK Card passed to controller.onSuccess, and each cancel goes to controller.onCancel.
 * startSaveCardWorkflow uses the contact read in onEnterScope, so it must run after entry.
 */
package com.squareup.ui.crm.flow;

import android.os.Bundle;

import com.squareup.api.ApiAddCardOnFileController;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.ReaderSdkConversionUtils;
import com.squareup.sdk.reader.checkout.Card;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.MortarScopesRx1;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

/**
 * Orchestrates API workflows with the {@link AddCardOnFileFlow}.
 */
@SingleIn(CrmScope.class)
public class ReaderSdkCrmRunner extends CrmScope.BaseRunner {
  public static final String CONTACT = "contact";

  private final AddCardOnFileFlow workflow;
  private final ApiAddCardOnFileController controller;
  private Contact contact;

  @Inject public ReaderSdkCrmRunner(
      AddCardOnFileFlow workflow,
      ApiAddCardOnFileController controller) {
    this.workflow = workflow;
    this.controller = controller;
  }

  public void startSaveCardWorkflow() {
    workflow.showFirstScreen(contact);
  }

  /**
   * Nothing is saved here; the workflow is registered with BundleService instead.
   */
  @Override public void onLoad(Bundle savedInstanceState) {}

  @Override public void onSave(Bundle outState) {}

  @Override public void onEnterScope(MortarScope scope) {
    CrmScope screenKey = (CrmScope) RegisterTreeKey.get(scope);
    contact = screenKey.contact;

    BundleService bundleService = BundleService.getBundleService(scope);
    bundleService.register(workflow);

    MortarScopesRx1.unsubscribeOnExit(scope,
        workflow.onResult()
            .subscribe(result -> {
              // Starts from the server's card. The cardholder name prefers the entered name and
              // falls back to the contact's display name; the id is the instrument token. Expiry
              // strings are parsed as ints (for example "07" becomes 7), and a non-numeric value
              // becomes an IllegalArgumentException thrown inside the subscriber.
              Card.Builder cardBuilder =
                  ReaderSdkConversionUtils.builderFrom(
                      result.getState().getServerCardInfo().card.card);
              try {
                cardBuilder
                    // Only use the inputted name if it's non-null,
                    // and fall back to the contact name.
                    .cardholderName(result.getState().getCard().getName() != null
                        ? result.getState().getCard().getName()
                        : result.getContact().display_name)
                    .id(result.getState().getServerCardInfo().instrument_token)
                    .expirationMonth(Integer.parseInt(
                        result.getState().getServerCardInfo().card.expiration_date.month))
                    .expirationYear(Integer.parseInt(
                        result.getState().getServerCardInfo().card.expiration_date.year));
              } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Server gave us bad expiration data", e);
              }

              controller.onSuccess(cardBuilder.build());
            }));

    // Both subscriptions are released when the scope exits.
    MortarScopesRx1.unsubscribeOnExit(scope,
        workflow.onCancel().subscribe(it -> controller.onCancel()));
  }
}
