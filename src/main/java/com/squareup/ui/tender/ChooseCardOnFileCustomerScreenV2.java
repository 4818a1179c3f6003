/*
 * Shows a searchable list of customers who have cards on file and, once the seller picks one,
 * loads that customer's full record, attaches it to the sale and moves on to the card-choosing
 * screen. The screen object carries only the requested card type. The Presenter copies it out of
 * the scope in onEnterScope, registers the contact and group loaders there, and in onLoad connects
 * the view's search box and contact taps to those loaders. Contacts are filtered only after the
 * cards-on-file group lookup succeeds. Every loader state passes through update, which sets the
 * visibility of the spinner, the list and the message.
 */
package com.squareup.ui.tender;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.analytics.event.v1.DetailEvent;
import com.squareup.comms.protos.common.TenderType;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexContactLoaderHelper;
import com.squareup.crm.RolodexGroupLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.AudienceType;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.cards.contact.ContactListViewV2;
import com.squareup.ui.crm.cards.lookup.CustomerLookupView;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(ChooseCardOnFileCustomerScreenV2.Component.class)
@SuppressLint("ParcelCreator")
public class ChooseCardOnFileCustomerScreenV2 extends InTenderScope
    implements LayoutScreen, MaybePersistent {

  /**
   * Requested card type: it picks the gift-card title here and is handed on unchanged to
   * ChooseCardOnFileScreen after a customer is chosen.
   */
  private final ChooseCardOnFileScreen.CardType cardTypeToSelect;

  /**
   * Returns the screen typed as InTenderScope, so callers can push it wherever a tender-scoped
   * screen is expected.
   */
  public static InTenderScope create(ChooseCardOnFileScreen.CardType cardTypeToSelect) {
    return new ChooseCardOnFileCustomerScreenV2(cardTypeToSelect);
  }

  ChooseCardOnFileCustomerScreenV2(ChooseCardOnFileScreen.CardType cardTypeToSelect) {
    // Places this screen under the shared TenderScope.
    super(TenderScope.INSTANCE);
    this.cardTypeToSelect = cardTypeToSelect;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_CHOOSE_COF_CUSTOMER;
  }

  /**
   * One Presenter exists per instance of this screen's scope, so the view and the Component share
   * it.
   */
  @SingleIn(ChooseCardOnFileCustomerScreenV2.class)
  static class Presenter extends ViewPresenter<ChooseCardOnFileCustomerViewV2> {
    private final RolodexContactLoader contactLoader;
    private final Flow flow;
    private final Analytics analytics;
    private final Transaction transaction;
    private final TenderInEdit tenderInEdit;
    private final RolodexServiceHelper rolodexServiceHelper;
    private final RolodexGroupLoader rolodexGroupLoader;
    private final Res res;
    private final MaybeX2SellerScreenRunner x2SellerScreenRunner;
    private final Formatter<Money> formatter;

    /**
     * Null until onEnterScope copies it from the screen; onLoad and getFullContact read it after
     * that.
     */
    private ChooseCardOnFileScreen.CardType cardTypeToSelect;

    @Inject Presenter(RolodexContactLoader contactLoader, Flow flow,
        Transaction transaction, Res res, RolodexServiceHelper rolodexServiceHelper,
        RolodexGroupLoader rolodexGroupLoader,
        TenderInEdit tenderInEdit, Analytics analytics,
        MaybeX2SellerScreenRunner x2SellerScreenRunner, Formatter<Money> formatter) {
      this.contactLoader = contactLoader;
      this.flow = flow;
      this.transaction = transaction;
      this.res = res;
      this.rolodexServiceHelper = rolodexServiceHelper;
      this.rolodexGroupLoader = rolodexGroupLoader;
      this.tenderInEdit = tenderInEdit;
      this.analytics = analytics;
      this.x2SellerScreenRunner = x2SellerScreenRunner;
      this.formatter = formatter;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);
      // Registering the contact loader ties it to this scope's enter and exit callbacks.
      scope.register(contactLoader);

      MortarScopes.maybeRegister(scope, rolodexGroupLoader);

      // Do not fetch Group count
      rolodexGroupLoader.setIncludeCounts(false);
      // Starts the group load whose result arrives through the success and failure streams
      // subscribed in onLoad.
      rolodexGroupLoader.refresh();

      contactLoader.setSearchDelayMs(SEARCH_DELAY_MS);

      // The scope's key is this screen because the Presenter is SingleIn this screen's class, so
      // the cast holds.
      ChooseCardOnFileCustomerScreenV2 screen =
          (ChooseCardOnFileCustomerScreenV2) RegisterTreeKey.get(scope);
      cardTypeToSelect = screen.cardTypeToSelect;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final ChooseCardOnFileCustomerViewV2 view = getView();
      final ContactListViewV2 contactListView = view.contactList();

      int titleId;
      if (cardTypeToSelect == ChooseCardOnFileScreen.CardType.GIFT_CARD) {
        titleId = R.string.gift_card_on_file_action_bar_title;
      } else {
        titleId = R.string.card_on_file_action_bar_title;
      }

      // While a split tender is being edited the title shows that tender's amount, otherwise the
      // whole amount due; for example, with 50.00 due and a 20.00 tender in edit, the title shows
      // 20.00.
      final Money money = tenderInEdit.isEditingTender() ? tenderInEdit.getAmount() : transaction.getAmountDue();

      final String title = Phrase.from(view, titleId)
          .put("amount", formatter.format(money))
          .format()
          .toString();

      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, title)
          .showUpButton(() -> {
            // The keyboard is hidden before leaving so it does not stay open over the previous
            // screen.
            Views.hideSoftKeyboard(view);
            flow.goBack();
          })
          .build());

      contactListView.init(contactLoader, 0);

      // The spinner stays until the group lookup either succeeds and yields a contact state, or
      // fails.
      update(view, RolodexContactLoaderHelper.VisualState.SHOWING_PROGRESS_SPINNER);

      // When the cards-on-file group arrives, its token restricts the contact loader to that
      // group, and only then is the visual state for that token observed; the inner subscription
      // is dropped when the view detaches.
      Rx2Views.disposeOnDetach(view, () -> rolodexGroupLoader.success(AudienceType.CARDS_ON_FILE)
          .subscribe(group -> {
            AndroidMainThreadEnforcer.checkMainThread();
            contactLoader.setGroupToken(group.group_token);
            RxViews.unsubscribeOnDetach(view, () -> {
              return RolodexContactLoaderHelper.visualStateOf(contactLoader, group.group_token)
                  .subscribe(value -> {
                    AndroidMainThreadEnforcer.checkMainThread();
                    update(view, value);
                  });
            });
          }));

      // The failure stream emits a boolean, and only true switches to the failed message; false
      // leaves the current state as it is.
      Rx2Views.disposeOnDetach(view, () -> rolodexGroupLoader.failure().subscribe(failed -> {
        AndroidMainThreadEnforcer.checkMainThread();
        if (failed) {
          update(view, RolodexContactLoaderHelper.VisualState.SHOWING_FAILED_TO_LOAD);
        }
      }));

      // Each search edit becomes a new search term; the loader applies the SEARCH_DELAY_MS delay
      // set in onEnterScope.
      RxViews.unsubscribeOnDetach(view, () -> view.onSearchTermChanged()
          .subscribe(s -> contactLoader.setSearchTerm(new RolodexContactLoader.SearchTerm(s, true))));

      // A tap on a contact row hides the keyboard and fetches that contact's full record.
      RxViews.unsubscribeOnDetach(view, () -> contactListView.onContactClicked()
          .subscribe(contact -> {
            Views.hideSoftKeyboard(view);
            getFullContact(view, contact);
          }));

      // Marks card on file as the tender being configured.
      x2SellerScreenRunner.configuringTender(TenderType.CARD_ON_FILE);
    }

    /**
     * Shows the spinner and fetches the full contact by token. On success it logs whether this is
     * a split or single tender, sets the customer on the transaction, also sets it on the tender
     * when one is being edited, and replaces the screen with ChooseCardOnFileScreen. On failure it
     * shows the failed-to-load message. The request is disposed on detach, so a late response
     * after the view leaves is ignored.
     */
    private void getFullContact(final ChooseCardOnFileCustomerViewV2 view, Contact contact) {
      update(view, RolodexContactLoaderHelper.VisualState.SHOWING_PROGRESS_SPINNER);

      Rx2Views.disposeOnDetach(view, () -> rolodexServiceHelper.getContact(contact.contact_token)
          .subscribe(failureOrResponse -> failureOrResponse.handle(
              response -> {
                if (tenderInEdit.isEditingTender()) {
                  analytics.logEvent(
                      new DetailEvent(RegisterActionName.CRM_ADD_CUSTOMER_TO_SALE, "SPLIT_TENDER"));
                  tenderInEdit.setContact(response.contact);
                  transaction.setCustomer(response.contact, null, null);
                  // forSelectedCustomer makes the next screen's back button clear the customer set
                  // here.
                  flow.set(ChooseCardOnFileScreen.forSelectedCustomer(cardTypeToSelect));
                } else {
                  analytics.logEvent(
                      new DetailEvent(RegisterActionName.CRM_ADD_CUSTOMER_TO_SALE, "SINGLE_TENDER"));
                  transaction.setCustomer(response.contact, null, null);
                  flow.set(ChooseCardOnFileScreen.forSelectedCustomer(cardTypeToSelect));
                }
              },
              failure -> update(view, RolodexContactLoaderHelper.VisualState.SHOWING_FAILED_TO_LOAD))));
    }

    /**
     * Maps each loader state to spinner, list and message visibility. NO_CUSTOMERS_AT_ALL keeps
     * the list visible under the empty message, while NO_CUSTOMERS_FOUND hides it. Any state
     * without a case throws IllegalStateException.
     */
    private void update(ChooseCardOnFileCustomerViewV2 view,
        RolodexContactLoaderHelper.VisualState state) {
      switch (state) {
        case SHOWING_PROGRESS_SPINNER:
          view.showProgress(true);
          view.showContactList(false);
          view.showMessage(false, null);
          break;
        case SHOWING_FAILED_TO_LOAD:
          view.showProgress(false);
          view.showContactList(false);
          view.showMessage(true, res.getString(R.string.crm_failed_to_load_customers));
          break;
        case SHOWING_CUSTOMERS_ALL:
          view.showProgress(false);
          view.showContactList(true);
          view.showMessage(false, null);
          break;
        case SHOWING_CUSTOMERS_FOUND:
          view.showProgress(false);
          view.showContactList(true);
          view.showMessage(false, null);
          break;
        case SHOWING_NO_CUSTOMERS_AT_ALL:
          view.showProgress(false);
          view.showContactList(true);
          view.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          break;
        case SHOWING_NO_CUSTOMERS_FOUND:
          view.showProgress(false);
          view.showContactList(false);
          view.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          break;
        default:
          throw new IllegalStateException("Unexpected visual state " + state.name());
      }
    }
  }

  @Override public int screenLayout() {
    return R.layout.payment_choose_card_on_file_customer_view_crm_v2;
  }

  /**
   * Delay in milliseconds that the contact loader applies to search terms.
   */
  private static final long SEARCH_DELAY_MS = 200L;

  /**
   * Carries the shared-scope annotations of the contact loader, the contact list and the customer
   * lookup, and extends the components of those two views, so they can be injected from this
   * screen's component.
   */
  @SingleIn(ChooseCardOnFileCustomerScreenV2.class)
  @RolodexContactLoader.SharedScope
  @ContactListViewV2.SharedScope
  @CustomerLookupView.SharedScope
  @Subcomponent
  public interface Component extends CustomerLookupView.Component,
      ContactListViewV2.Component {
    void inject(ChooseCardOnFileCustomerViewV2 view);
  }

  @Override
  public boolean isPersistent() {
    // Reports this screen as not persistent through MaybePersistent.
    return false;
  }
}
