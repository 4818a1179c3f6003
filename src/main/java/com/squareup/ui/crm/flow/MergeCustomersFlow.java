package com.squareup.ui.crm.flow;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.container.Flows;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ContactSet;
import com.squareup.protos.client.rolodex.ContactSetType;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.ui.crm.ChooseCustomerFlow;
import com.squareup.ui.crm.ChooseCustomerScreen;
import com.squareup.ui.crm.cards.MergingCustomersScreen;
import com.squareup.ui.crm.cards.ReviewCustomerForMergingScreen;
import com.squareup.ui.main.RegisterTreeKey;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.flow.Flow;

/**
 * Merges a customer with another one: either one the seller picks from the customer list
 * ({@link #showFirstScreen}), or the one that already holds a loyalty phone
 * ({@link #showMergeProposalScreen}). The other customer is reviewed, the two are merged, and the
 * merged contact comes out of {@link #onResult}.
 */
@MergeCustomersFlow.SharedScope
public class MergeCustomersFlow
    implements ReviewCustomerForMergingScreen.Runner, MergingCustomersScreen.Runner {

  /** A mapping that stands for none: the merge passes no loyalty account. */
  public static final LoyaltyAccountMapping EMPTY_LOYALTY_ACCOUNT_MAPPING =
      new LoyaltyAccountMapping.Builder().build();

  /** One flow for all the screens of a customer scope. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private final Flow flow;
  private final ChooseCustomerFlow chooseCustomerFlow;
  private final Features features;
  private final PublishRelay<Contact> onResult = PublishRelay.create();

  private RegisterTreeKey crmPath;
  private Contact contact;
  private Contact otherContact;
  /** The loyalty account the merged customer keeps; set only for a loyalty phone proposal. */
  @Nullable private LoyaltyAccountMapping targetLoyaltyAccountMapping;

  @Inject public MergeCustomersFlow(Flow flow, ChooseCustomerFlow chooseCustomerFlow,
      Features features) {
    this.flow = flow;
    this.chooseCustomerFlow = chooseCustomerFlow;
    this.features = features;
  }

  /** Lets the seller choose the customer to merge {@code contact} with, then reviews it. */
  public void showFirstScreen(RegisterTreeKey crmPath, Contact contact) {
    this.crmPath = crmPath;
    this.contact = contact;
    this.targetLoyaltyAccountMapping = null;
    // Only the next result for this key is taken; a cancel leaves the flow with nothing to do.
    chooseCustomerFlow.getResults()
        .filter(result -> result.getChooseCustomerResultKey()
            == ChooseCustomerFlow.ChooseCustomerResultKey.CUSTOMERS_APPLET_MERGE_TWO)
        .first()
        .subscribe(result -> {
          if (result instanceof ChooseCustomerFlow.Result.ContactChosen) {
            otherContact = ((ChooseCustomerFlow.Result.ContactChosen) result).getContact();
            flow.set(new ReviewCustomerForMergingScreen(crmPath));
          }
        });
    flow.set(ChooseCustomerFlow.start(crmPath,
        ChooseCustomerFlow.ChooseCustomerResultKey.CUSTOMERS_APPLET_MERGE_TWO,
        R.string.crm_merge_label, null, null, false, false));
  }

  /**
   * Proposes merging {@code contact} with {@code conflictingContact}, which holds the loyalty
   * account of {@code phoneNumber}; the merged customer keeps that account.
   */
  public void showMergeProposalScreen(RegisterTreeKey crmPath, Contact contact,
      Contact conflictingContact, String phoneNumber) {
    this.crmPath = crmPath;
    this.contact = contact;
    this.otherContact = conflictingContact;
    this.targetLoyaltyAccountMapping = new LoyaltyAccountMapping.Builder()
        .type(LoyaltyAccountMapping.Type.TYPE_PHONE)
        .raw_id(phoneNumber)
        .build();
    flow.set(new ReviewCustomerForMergingScreen(crmPath));
  }

  /** The merged contact. */
  public Observable<Contact> onResult() {
    return onResult;
  }

  // ReviewCustomerForMergingScreen.Runner

  @Override public Contact getContactForReviewCustomerForMergingScreen() {
    return otherContact;
  }

  @Override public void mergeContact(Contact contact) {
    otherContact = contact;
    flow.set(new MergingCustomersScreen(crmPath));
  }

  @Override public void cancelReviewCustomerForMergingScreen() {
    Flows.goBackFrom(flow, ReviewCustomerForMergingScreen.class);
  }

  // MergingCustomersScreen.Runner

  @Override public ContactSet getContactSet() {
    return new ContactSet.Builder()
        .type(ContactSetType.INCLUDED_CONTACTS)
        .contact_tokens_included(Arrays.asList(contact.contact_token, otherContact.contact_token))
        .contact_count(2)
        .build();
  }

  @Override public Observable<LoyaltyAccountMapping> getTargetLoyaltyAccountMapping() {
    return targetLoyaltyAccountMapping == null ? Observable.empty()
        : Observable.just(targetLoyaltyAccountMapping);
  }

  @Override public void successMergedContact(Contact contact) {
    onResult.accept(contact);
  }

  @Override public void closeMergingCustomersScreen() {
    Flows.goBackPast(flow, MergingCustomersScreen.class, ReviewCustomerForMergingScreen.class,
        ChooseCustomerScreen.class);
  }

  /** A loyalty account is passed along only where loyalty is managed in the directory. */
  @Override public boolean supportsLoyaltyDirectoryIntegration() {
    return targetLoyaltyAccountMapping != null
        && features.isEnabled(Features.Feature.CRM_MANAGE_LOYALTY_IN_DIRECTORY);
  }
}
