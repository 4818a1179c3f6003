/*
 * Backs the card on which the user picks an existing customer to save to, or chooses to create a
 * new one. The screen key supplies the layout, the analytics name and the parent key, and it
 * declares the Dagger subcomponent that injects the card view. The Presenter connects the card
 * view to a Runner. Typed search terms go to the Runner and to the contact loader. The loader's
 * visual state decides which parts of the card are visible. A clicked contact closes the screen
 * through the Runner, and scroll position and search term are kept in the Runner so that a
 * reloaded view restores them.
 */
package com.squareup.ui.crm.v2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexContactLoaderHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.cards.contact.ContactListViewV2;
import com.squareup.ui.crm.cards.lookup.CustomerLookupView;
import com.squareup.ui.crm.rows.ContactListTopRowCreateCustomer;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(ChooseCustomerToSaveScreenV2.Component.class)
@SuppressLint("ParcelCreator")
public class ChooseCustomerToSaveScreenV2 extends RegisterTreeKey implements LayoutScreen, MaybePersistent, PaymentExempt {
  /**
   * Key of the screen this card sits on, returned unchanged by getParentKey.
   */
  private final RegisterTreeKey parentPath;

  public ChooseCustomerToSaveScreenV2(RegisterTreeKey parentPath) {
    this.parentPath = parentPath;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CHOOSE_CUSTOMER;
  }

  @Override
  public int screenLayout() {
    return R.layout.crm_v2_choose_customer_to_save_card_view;
  }

  /**
   * Returning false marks this screen as not persistent.
   */
  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public Object getParentKey() {
    return parentPath;
  }

  /**
   * Extends both the lookup and the contact list components and carries both of their SharedScope
   * annotations beside SingleIn, so one subcomponent serves the card view's injection and the
   * inherited component interfaces.
   */
  @Subcomponent
  @SingleIn(ChooseCustomerToSaveScreenV2.class)
  @ContactListViewV2.SharedScope
  @CustomerLookupView.SharedScope
  public interface Component extends CustomerLookupView.Component, ContactListViewV2.Component {
    void inject(ChooseCustomerToSaveCardViewV2 cardView);
  }

  /**
   * The Presenter holds no search term or scroll position itself: it reads them from here in
   * onLoad and writes them back on every change, so values outlive a detached view.
   */
  public interface Runner {
    /** Returns the RolodexContactLoader used for search. */
    RolodexContactLoader getContactLoaderForSearch();

    /** Return a string representing the title for the ChooseCustomer screen. */
    String getChooseCustomerScreenTitle();

    /** Whether the "Create new Customer" button can be shown on the ChooseCustomer screen. */
    boolean canShowCreateCustomerScreen();

    /** Closes the ChooseCustomer screen. */
    void closeChooseCustomerScreen();

    /** Closes the ChooseCustomer screen with the chosen contact. */
    void closeChooseCustomerScreen(Contact contact);

    /** Opens screen for creating a new Customer. */
    void showCreateCustomerScreen();

    /** Sets the scroll position of the contact list on the ChooseCustomer screen. */
    void setContactListScrollPosition(int position);

    /** Gets the scroll position of the contact list on the ChooseCustomer screen. */
    int getContactListScrollPosition();

    /** Sets the search term for the ChooseCustomer screen. */
    void setSearchTerm(String searchTerm);

    /** Gets the search term for the ChooseCustomer screen. */
    String getSearchTerm();
  }


  @SingleIn(ChooseCustomerToSaveScreenV2.class)
  static class Presenter extends ViewPresenter<ChooseCustomerToSaveCardViewV2> {
    /**
     * Passed to the loader's setSearchDelayMs in the constructor.
     */
    static final long SEARCH_DELAY_MS = 200;

    private final RolodexContactLoader contactLoader;

    private final Runner runner;

    private final Res res;

    @Inject
    Presenter(Runner runner, Res res) {
      super();
      // The loader is fetched once per Presenter, so every view this presenter loads shares the
      // same loader and search state.
      this.contactLoader = runner.getContactLoaderForSearch();
      this.runner = runner;
      this.res = res;
      this.contactLoader.setSearchDelayMs(SEARCH_DELAY_MS);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final ChooseCustomerToSaveCardViewV2 view = getView();
      final ContactListViewV2 v = view.contactList();

      // The up button hides the soft keyboard before asking the Runner to close without a contact.
      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, runner.getChooseCustomerScreenTitle())
          .showUpButton(() -> {
            Views.hideSoftKeyboard(view);
            runner.closeChooseCustomerScreen();
          })
          .build());

      // Start listening to the data
      v.init(contactLoader, runner.getContactListScrollPosition());

      // Initialize the search box
      view.setSearchBox(runner.getSearchTerm());
      // The same Runner check also decides the top button row in update, so the create option
      // appears only where the Runner allows it.
      view.showCreateNewButton(runner.canShowCreateCustomerScreen());

      // Listen for search term changes
      RxViews.unsubscribeOnDetach(
          view,
          () -> view.searchTermChanged().startWith(runner.getSearchTerm())
              .subscribe(searchTerm -> {
                // startWith replays the stored term first, so the loader gets a search term as
                // soon as the view loads, before any typing; each term is saved to the Runner
                // before it reaches the loader.
                runner.setSearchTerm(searchTerm);
                contactLoader.setSearchTerm(new RolodexContactLoader.SearchTerm(searchTerm, true));
              }));

      // Update the view when the data state changes
      RxViews.unsubscribeOnDetach(view, () ->
          RolodexContactLoaderHelper.visualStateOf(contactLoader, null)
              .subscribe(state -> {
                // Checks that the thread is the main thread before update changes view visibility.
                AndroidMainThreadEnforcer.checkMainThread();
                update(view, state);
              }));

      // Listen for contact clicks
      RxViews.unsubscribeOnDetach(view, () ->
          v.onContactClicked().subscribe(contact -> {
            Views.hideSoftKeyboard(view);
            runner.closeChooseCustomerScreen(contact);
          }));

      // Listen for list scrolling
      RxViews.unsubscribeOnDetach(view,
          () -> v.scrollPosition().subscribe(runner::setContactListScrollPosition));

    }

    /**
     * The click subscription is registered on the row rather than the card, and the keyboard is
     * hidden from the card before the create screen is requested.
     */
    void bindTopButtonRow(ChooseCustomerToSaveCardViewV2 v, ContactListTopRowCreateCustomer row) {
      row.setCreateNewButtonLabel(res.getString(R.string.crm_cardonfile_savecard_new_customer));
      RxViews.unsubscribeOnDetach(row, () ->
          row.onCreateNewButtonClicked().subscribe(unit -> {
            Views.hideSoftKeyboard(v);
            runner.showCreateCustomerScreen();
          }));
    }

    /**
     * Each state sets progress, list, top row, message and bottom row, except
     * SHOWING_PROGRESS_SPINNER, which only turns the spinner on and leaves the rest as they were.
     * For example, SHOWING_NO_CUSTOMERS_FOUND hides the list and top row and shows the empty
     * message with the bottom row. States not listed throw.
     */
    private void update(ChooseCustomerToSaveCardViewV2 v, RolodexContactLoaderHelper.VisualState state) {
      switch (state) {
        case SHOWING_PROGRESS_SPINNER:
          v.showProgress(true);
          break;
        case SHOWING_FAILED_TO_LOAD:
          v.showProgress(false);
          v.showContactList(false);
          v.showTopButtonRow(false);
          v.showMessage(true, res.getString(R.string.crm_failed_to_load_customers));
          v.showBottomButtonRow(false);
          break;
        case SHOWING_CUSTOMERS_ALL:
          v.showProgress(false);
          v.showContactList(true);
          v.showTopButtonRow(runner.canShowCreateCustomerScreen());
          v.showMessage(false, null);
          v.showBottomButtonRow(false);
          break;
        case SHOWING_CUSTOMERS_FOUND:
          v.showProgress(false);
          v.showContactList(true);
          v.showTopButtonRow(false);
          v.showMessage(false, null);
          v.showBottomButtonRow(true);
          break;
        case SHOWING_NO_CUSTOMERS_AT_ALL:
          v.showProgress(false);
          v.showContactList(true);
          v.showTopButtonRow(runner.canShowCreateCustomerScreen());
          v.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          v.showBottomButtonRow(false);
          break;
        case SHOWING_NO_CUSTOMERS_FOUND:
          v.showProgress(false);
          v.showContactList(false);
          v.showTopButtonRow(false);
          v.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          v.showBottomButtonRow(true);
          break;
        default:
          throw new IllegalStateException("Unexpected visual state " + state.name());
      }
    }

    /**
     * Goes straight to the Runner; unlike bindTopButtonRow, it does not hide the keyboard.
     */
    public void createNewClicked() {
      runner.showCreateCustomerScreen();
    }
  }
}
