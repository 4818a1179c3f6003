/*
 * A card screen where the user picks a customer, either by typing a search term or by tapping a
 * recent contact. The Runner then closes the screen with the chosen Contact. The screen key
 * carries only its CrmScope through parcels. The Presenter subscribes to the view's search input
 * and to two loaders, and it switches the view between the recent list, the search results and a
 * message. Every subscription is tied to the view and dropped on detach, and the search term is
 * copied into the Runner so it survives a return to the screen.
 */
package com.squareup.ui.crm.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.analytics.event.v1.DetailEvent;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexRecentContactLoader;
import com.squareup.crm.events.CrmAddCustomerToSaleEvent;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ListContactsSortType;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.cards.lookup.CustomerLookupHelper;
import com.squareup.ui.crm.cards.lookup.CustomerLookupView;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.ShortTimes;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import dagger.Subcomponent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@Deprecated
@CardScreen
@WithComponent(ChooseCustomer2ScreenV2.Component.class)
public class ChooseCustomer2ScreenV2 extends InCrmScope implements LayoutScreen, HasSpot {
  /**
   * Rebuilds the key from the CrmScope that doWriteToParcel writes.
   */
  public static final Parcelable.Creator<ChooseCustomer2ScreenV2> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        CrmScope crmPath = parcel.readParcelable(CrmScope.class.getClassLoader());
        return new ChooseCustomer2ScreenV2(crmPath);
      });

  public ChooseCustomer2ScreenV2(CrmScope crmPath) {
    super(crmPath);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CHOOSE_CUSTOMER;
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_choose_customer2_view;
  }

  @SingleIn(ChooseCustomer2ScreenV2.class)
  @CustomerLookupView.SharedScope
  @Subcomponent
  public interface Component extends CustomerLookupView.Component {
    void inject(ChooseCustomer2ViewV2 view);
  }

  @SingleIn(ChooseCustomer2ScreenV2.class)
  static class Presenter extends ViewPresenter<ChooseCustomer2ViewV2> {

    /**
     * The delay handed to the search loader, in milliseconds.
     */
    static final long SEARCH_DELAY_MS = 200L;

    private final Runner runner;
    private final Res res;
    private final RolodexContactLoader searchContacts;
    private final Analytics analytics;
    private final RolodexRecentContactLoader recentContacts;

    @Inject Presenter(
        Runner runner,
        RolodexRecentContactLoader recentContacts,
        Res res,
        Analytics analytics
    ) {
      this.runner = runner;
      // The search loader is taken from the Runner rather than injected, so the settings below are
      // applied to the loader the Runner hands out.
      this.searchContacts = runner.getContactLoaderForSearch();
      this.recentContacts = recentContacts;
      this.res = res;
      this.analytics = analytics;

      searchContacts.setSearchDelayMs(SEARCH_DELAY_MS);
      searchContacts.setRestrictToSearchingOnly(true);

      searchContacts.setSortType(ListContactsSortType.DISPLAY_NAME_ASCENDING);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      final ChooseCustomer2ViewV2 view = getView();

      // The X button hides the keyboard before asking the Runner to close without a contact.
      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, res.getString(R.string.crm_add_customer_title))
          .showUpButton(() -> {
            Views.hideSoftKeyboard(view);
            runner.closeChooseCustomerScreen();
          })
          .build());

      // Restores the term the Runner kept, before any of the subscriptions below are attached.
      view.setSearchTerm(runner.getSearchTerm());

      // Hook up the text box to the search contact loader.
      RxViews.unsubscribeOnDetach(view, () -> {
        // Combine the text box value with the search button click event.
        return CustomerLookupHelper.contactLoaderSearchTerm(view.searchTerm(),
            view.onSearchClicked()).subscribe(searchContacts::setSearchTerm);
      });

      // Keep a copy of the search term in the runner, so it can be restored
      // when the screen comes back.
      RxViews.unsubscribeOnDetach(view, () -> view.searchTerm().subscribe(runner::setSearchTerm));

      // Hide the keyboard on search click.
      RxViews.unsubscribeOnDetach(view, () -> view.onSearchClicked()
          .subscribe(ignored -> {
            AndroidMainThreadEnforcer.checkMainThread();
            Views.hideSoftKeyboard(view);
          }));

      RxViews.unsubscribeOnDetach(view, () -> view.searchTerm()
          .subscribe(text -> {
            // A blank term shows the plain create label. Otherwise the term fills the format's
            // "term" placeholder, so typing "Ann" puts "Ann" into the label.
            if (Strings.isBlank(text)) {
              String label = res.getString(R.string.crm_create_new_customer_label);
              view.showCreateNewButton(label);
            } else {
              CharSequence label = Phrase.from(res.getString(R.string.crm_create_new_customer_label_format))
                  .put("term", text)
                  .format();
              view.showCreateNewButton(label);
            }
          }));

      RxViews.unsubscribeOnDetach(view, () ->
          searchContacts.progress().subscribe(contacts -> {
            AndroidMainThreadEnforcer.checkMainThread();
            // Progress arrives as an optional: a present value shows the spinner and an empty one
            // hides it. Recent progress below works the same way.
            view.showSearchProgress(contacts.isPresent());
          }));
      RxViews.unsubscribeOnDetach(view, () ->
          recentContacts.progress().subscribe(name -> {
            AndroidMainThreadEnforcer.checkMainThread();
            view.showRecentProgress(name.isPresent());
          }));

      // Feed search results to the view.
      RxViews.unsubscribeOnDetach(view, () ->
          searchContacts.results()
              .subscribe(newContacts -> {
                AndroidMainThreadEnforcer.checkMainThread();
                onSearchContacts(view, newContacts.input.searchTerm, newContacts.items);
              }));
      // Update the view when recent contacts change.
      RxViews.unsubscribeOnDetach(view, () ->
          recentContacts.contacts().subscribe(newContacts -> {
            AndroidMainThreadEnforcer.checkMainThread();
            onRecentContacts(view, newContacts);
          }));

      // Show error message for search
      RxViews.unsubscribeOnDetach(view, () ->
          searchContacts.failure().subscribe(ex -> {
            AndroidMainThreadEnforcer.checkMainThread();
            // Empty failure values are ignored. A present failure hides both the results and the
            // recent list behind the error message, until onSearchContacts switches the view
            // again.
            if (ex.isPresent()) {
              view.showSearchContacts(false);
              view.setSearchMessage(res.getString(R.string.crm_contact_search_error));
              view.showSearchMessage(true);
              view.showRecentList(false);
            }
          }));
    }

    /**
     * Stores the results first, then picks one of three states from the term the results were
     * loaded for, not from the current text. For example, the term "bo" with [] or [[]] shows the
     * empty-search message, while a blank term shows the recent list whatever the results are.
     * Only the first inner list is checked for emptiness.
     */
    private void onSearchContacts(ChooseCustomer2ViewV2 view, String searchTerm,
        List<List<Contact>> newContacts) {
      view.setSearchContacts(newContacts);

      if (Strings.isBlank(searchTerm)) {
        // Show recent customers
        view.showSearchContacts(false);
        view.showSearchMessage(false);
        view.showRecentList(true);
      } else if (newContacts.isEmpty() || newContacts.get(0).isEmpty()) {
        // Show search empty message
        view.showSearchContacts(false);
        view.setSearchMessage(res.getString(R.string.crm_contact_search_empty));
        view.showSearchMessage(true);
        view.showRecentList(false);
      } else {
        view.showSearchContacts(true);
        view.showSearchMessage(false);
        view.showRecentList(false);
      }
    }

    private void onRecentContacts(ChooseCustomer2ViewV2 view, List<Contact> recent) {
      // Passes the loader's first-contact-just-saved value along with the list.
      view.setRecentContacts(recent, recentContacts.getFirstContactJustSaved());
    }

    void onCreateNewPressed() {
      runner.showCreateCustomerScreen();
    }

    void onRecentCustomerPressed(ChooseCustomer2ViewV2 view, Contact contact) {
      Views.hideSoftKeyboard(view);
      // Both analytics events are logged before closing. For a path type outside the four handled
      // ones, getDetailFromRecent throws IllegalArgumentException, so closeChooseCustomerScreen is
      // never reached. The same holds for the search handler below.
      analytics.logEvent(new DetailEvent(RegisterActionName.CRM_ADD_CUSTOMER_TO_SALE,
          getDetailFromRecent()));
      analytics.logEvent(new CrmAddCustomerToSaleEvent(getDetailFromRecent()));
      runner.closeChooseCustomerScreen(contact);
    }

    void onSearchCustomerPressed(ChooseCustomer2ViewV2 view, Contact contact) {
      Views.hideSoftKeyboard(view);
      analytics.logEvent(new DetailEvent(RegisterActionName.CRM_ADD_CUSTOMER_TO_SALE,
          getDetailFromSearch()));
      analytics.logEvent(new CrmAddCustomerToSaleEvent(getDetailFromSearch()));
      runner.closeChooseCustomerScreen(contact);
    }

    String formatRecentlyCreated(Long lastVisit) {
      // A known time is shown as the time elapsed since now, capped at days. A null value goes to
      // a different overload, called with 0.
      if (lastVisit != null) {
        return ShortTimes.shortTimeSince(res, System.currentTimeMillis(), lastVisit, true,
            ShortTimes.MaxUnit.DAY);
      } else {
        return ShortTimes.shortTimeSince(res, 0, true, ShortTimes.MaxUnit.DAY);
      }
    }

    /**
     * Joins whichever of the phone and email are non-blank with ", ". A phone P and an email E
     * give "P, E", and a blank email leaves just P.
     */
    String formatStatusLine(Contact contact) {
      ArrayList<Object> statusParts = new ArrayList<>();
      // There may be no profile.
      if (contact.profile != null) {
        if (!Strings.isBlank(contact.profile.phone_number)) {
          statusParts.add(contact.profile.phone_number);
        }
        if (!Strings.isBlank(contact.profile.email_address)) {
          statusParts.add(contact.profile.email_address);
        }
      }

      return Strings.join(statusParts.toArray(), ", ");
    }

    /**
     * Maps the Runner's path type to the analytics detail for a pick from the recent list. Both
     * post-transaction types share one value.
     */
    private String getDetailFromRecent() {
      switch (runner.getPathType()) {
        case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
          return "IN_SPLIT_TICKET_FROM_RECENT";
        case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
          return "IN_CART_FROM_RECENT";

        case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
          return "POST_TRANSACTION_FROM_RECENT";

        default:
          throw new IllegalArgumentException("Invalid flow type");
      }
    }

    /**
     * Uses the same mapping as getDetailFromRecent, with search values in place of recent ones.
     */
    private String getDetailFromSearch() {
      switch (runner.getPathType()) {
        case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
          return "IN_SPLIT_TICKET_FROM_SEARCH";
        case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
          return "IN_CART_FROM_SEARCH";

        case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
          return "POST_TRANSACTION_FROM_SEARCH";

        default:
          throw new IllegalArgumentException("Invalid flow type");
      }
    }
  }

  /**
   * Implemented outside this screen. It provides the search loader and keeps the search term, and
   * it closes the screen with or without a Contact or opens customer creation.
   */
  public interface Runner {
    CrmScopeType getPathType();

    void closeChooseCustomerScreen();

    void closeChooseCustomerScreen(Contact contact);

    void showCreateCustomerScreen();

    RolodexContactLoader getContactLoaderForSearch();

    String getSearchTerm();

    void setSearchTerm(String searchTerm);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  /**
   * Writes the CrmScope after the superclass's data, for CREATOR to read back.
   */
  @Override protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    out.writeParcelable(crmPath, flags);
  }
}
