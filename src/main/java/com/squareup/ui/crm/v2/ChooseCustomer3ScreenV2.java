/*
 * Implements a card screen where the user picks an existing customer from a searchable contact
 * list, or starts creating a new one. The screen key holds the parent key and an isFirstScreen
 * flag, and that flag picks both the transition spot and the up-button glyph. The Presenter takes
 * its contact loader from the Runner once. On each onLoad it rebinds the list and restores the
 * search term and scroll position from the Runner. It then subscribes to search edits, loader
 * visual states, contact clicks and scroll changes until the view detaches, and every outcome goes
 * back out through the Runner.
 */
package com.squareup.ui.crm.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerKt;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexContactLoaderHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.phrase.Phrase;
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
import com.squareup.util.Strings;
import com.squareup.util.Views;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/** Select a customer, or create a new one. */
@Deprecated
@WithComponent(ChooseCustomer3ScreenV2.Component.class)
@CardScreen
@SuppressLint("ParcelCreator")
public class ChooseCustomer3ScreenV2 extends RegisterTreeKey implements LayoutScreen, HasSpot, MaybePersistent,
    PaymentExempt {
  /**
   * Read by getSpot and by Presenter.onLoad: true gives an X up button and a GROW_OVER (tablet) or
   * BELOW spot, while false gives a back arrow and RIGHT_STABLE_ACTION_BAR.
   */
  public boolean isFirstScreen;

  /**
   * Supplied by the host screen. The search term and scroll position are kept here rather than in
   * the presenter or view, so onLoad can read them back whenever the view is recreated.
   */
  public interface Runner {
    String getChooseCustomerScreenTitle();

    RolodexContactLoader getContactLoaderForSearch();

    String getSearchTerm();

    void setSearchTerm(String s);

    int getContactListScrollPosition();

    void setContactListScrollPosition(int y);

    /** Control whether the create customer button rows are visible. */
    boolean canShowCreateCustomerScreen();

    void showCreateCustomerScreen();

    /**
     * The no-argument close is used by the up button, and the overload taking a Contact is used
     * when a list row is clicked.
     */
    void closeChooseCustomerScreen();

    void closeChooseCustomerScreen(Contact contact);
  }

  private final RegisterTreeKey parentPath;

  public ChooseCustomer3ScreenV2(RegisterTreeKey parentPath, boolean isFirstScreen) {
    this.parentPath = parentPath;
    this.isFirstScreen = isFirstScreen;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CHOOSE_CUSTOMER;
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_choose_customer3_view;
  }

  @Override public Object getParentKey() {
    return parentPath;
  }

  /**
   * Example: first screen on a tablet gives GROW_OVER, first screen on a phone gives BELOW, and
   * any non-first screen gives RIGHT_STABLE_ACTION_BAR regardless of device.
   */
  @Override public @NonNull Spot getSpot(Context context) {
    if (isFirstScreen) {
      return ContainerKt.getDevice(context).isTablet()
          ? Spots.GROW_OVER
          : Spots.BELOW;
    }
    return Spots.RIGHT_STABLE_ACTION_BAR;
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Scoped to this screen and to the shared scopes of the contact list and lookup views, so the
   * views injected under it share one Presenter instance.
   */
  @Subcomponent
  @SingleIn(ChooseCustomer3ScreenV2.class)
  @ContactListViewV2.SharedScope
  @CustomerLookupView.SharedScope
  public interface Component extends CustomerLookupView.Component, ContactListViewV2.Component {
    void inject(ChooseCustomer3ViewV2 customerView);
  }

  @SingleIn(ChooseCustomer3ScreenV2.class)
  static class Presenter extends ViewPresenter<ChooseCustomer3ViewV2> {
    /**
     * Applied to the loader once, in the constructor, so every view bound later gets the same
     * delay.
     */
    static final long SEARCH_DELAY_MS = 200L;

    private final Runner runner;
    private final Res res;

    // Created once per presenter; onLoad rebinds it to the contact list each time a view loads.
    private final RolodexContactLoader contactLoader;

    /**
     * Set in onEnterScope; onLoad reads isFirstScreen from it, so the scope must be entered before
     * a view is loaded.
     */
    private ChooseCustomer3ScreenV2 screen;

    @Inject Presenter(Runner runner, Res res) {
      this.contactLoader = runner.getContactLoaderForSearch();
      this.runner = runner;
      this.res = res;
      // Runs after the loader has been fetched from the Runner, so the delay applies to the very
      // loader that onLoad binds to the list.
      contactLoader.setSearchDelayMs(SEARCH_DELAY_MS);
    }

    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);
      // The scope's key is this screen object, which is cast back so the flag can be read.
      this.screen = (ChooseCustomer3ScreenV2) RegisterTreeKey.get(scope);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      ChooseCustomer3ViewV2 view = getView();
      ContactListViewV2 contactListView = view.contactList();

      MarinActionBar.Config.Builder builder = new MarinActionBar.Config.Builder();
      // X when this screen opened the flow, back arrow when it was pushed on top of another
      // screen.
      GlyphTypeface.Glyph glyph = screen.isFirstScreen ? GlyphTypeface.Glyph.X : GlyphTypeface.Glyph.BACK_ARROW;
      view.setActionBarConfig(builder.setUpButtonGlyphAndText(glyph, runner.getChooseCustomerScreenTitle())
          .showUpButton(() -> {
            // The keyboard is hidden before closing so it does not stay open over the screen
            // underneath.
            Views.hideSoftKeyboard(view);
            runner.closeChooseCustomerScreen();
          })
          .build());

      // Passing the stored scroll position lets the list return to where the user left it before
      // the view was recreated.
      contactListView.init(contactLoader, runner.getContactListScrollPosition());

      view.setSearchBox(runner.getSearchTerm());
      // The bottom create button is hidden entirely when the Runner disallows creating customers;
      // its label is still updated below.
      view.showCreateNewFromSearchTermButton(runner.canShowCreateCustomerScreen());

      // startWith replays the stored term first, so the loader and button label are set even
      // before the user types. Each later trimmed term is saved to the Runner, sent to the loader,
      // and turned into the button label.
      RxViews.unsubscribeOnDetach(view, () -> view.onSearchTermChanged()
          .startWith(runner.getSearchTerm())
          .subscribe(it -> {
            runner.setSearchTerm(it);
            contactLoader.setSearchTerm(new RolodexContactLoader.SearchTerm(it, true));
            view.setCreateNewFromSearchTerm(formatCreateNewButtonLabel(it));
          }));

      // Each loader visual state is mapped onto view visibility by update; the thread check
      // asserts that these updates arrive on the Android main thread.
      RxViews.unsubscribeOnDetach(view, () -> RolodexContactLoaderHelper
          .visualStateOf(contactLoader, null)
          .subscribe(it -> {
            AndroidMainThreadEnforcer.checkMainThread();
            update(view, it);
          }));

      RxViews.unsubscribeOnDetach(view, () -> view.onContactClicked().subscribe(contact -> {
        Views.hideSoftKeyboard(view);
        runner.closeChooseCustomerScreen(contact);
      }));

      // Every scroll change is saved to the Runner, which is what onLoad restores from on the next
      // load.
      RxViews.unsubscribeOnDetach(view,
          () -> contactListView.scrollPosition().subscribe(runner::setContactListScrollPosition));
    }

    /**
     * Called by the view each time the list shows the top row. Both subscriptions end when the row
     * detaches, and the row's label follows the search term from the stored value onward, just
     * like the bottom button.
     */
    void bindTopButtonRow(ChooseCustomer3ViewV2 parent, ContactListTopRowCreateCustomer rowView) {
      RxViews.unsubscribeOnDetach(rowView, () -> rowView.onCreateNewButtonClicked().subscribe(event -> {
        Views.hideSoftKeyboard(parent);
        runner.showCreateCustomerScreen();
      }));

      RxViews.unsubscribeOnDetach(rowView, () -> parent.onSearchTermChanged()
          .startWith(runner.getSearchTerm())
          .subscribe(it -> {
            String label = formatCreateNewButtonLabel(it);
            rowView.setCreateNewButtonLabel(label);
          }));
    }

    void createNewFromSearchTermClicked() {
      runner.showCreateCustomerScreen();
    }

    /**
     * Maps each loader state to a full set of visibilities. Example: SHOWING_NO_CUSTOMERS_FOUND
     * hides the list and shows the empty message plus the bottom row. The top row appears only for
     * ALL and NO_CUSTOMERS_AT_ALL, and only if the Runner allows creation. Any other state throws.
     */
    private void update(ChooseCustomer3ViewV2 view, RolodexContactLoaderHelper.VisualState visualState) {
      switch (visualState) {
        case SHOWING_PROGRESS_SPINNER:
          view.showProgress(true);
          break;

        case SHOWING_FAILED_TO_LOAD:
          view.showProgress(false);
          view.showContactList(false);
          view.showTopButtonRow(false);
          view.showMessage(true, res.getString(R.string.crm_failed_to_load_customers));
          view.showBottomButtonRow(false);
          break;

        case SHOWING_CUSTOMERS_ALL:
          view.showProgress(false);
          view.showContactList(true);
          view.showTopButtonRow(runner.canShowCreateCustomerScreen());
          view.showMessage(false, null);
          view.showBottomButtonRow(false);
          break;

        case SHOWING_CUSTOMERS_FOUND:
          view.showProgress(false);
          view.showContactList(true);
          view.showTopButtonRow(false);
          view.showMessage(false, null);
          view.showBottomButtonRow(true);
          break;

        case SHOWING_NO_CUSTOMERS_AT_ALL:
          view.showProgress(false);
          view.showContactList(true);
          view.showTopButtonRow(runner.canShowCreateCustomerScreen());
          view.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          view.showBottomButtonRow(false);
          break;

        case SHOWING_NO_CUSTOMERS_FOUND:
          view.showProgress(false);
          view.showContactList(false);
          view.showTopButtonRow(false);
          view.showMessage(true, res.getString(R.string.crm_contact_search_empty));
          view.showBottomButtonRow(true);
          break;

        default:
          throw new IllegalStateException("Unexpected visual state " + visualState.name());
      }
    }

    /**
     * A blank term (null, empty or whitespace) gives the plain label. Otherwise the term fills the
     * "term" slot of the format string, e.g. "ann" is put into
     * crm_create_new_customer_label_format.
     */
    private String formatCreateNewButtonLabel(String searchTerm) {
      if (Strings.isBlank(searchTerm)) {
        return res.getString(R.string.crm_create_new_customer_label);
      } else {
        return Phrase.from(res.getString(R.string.crm_create_new_customer_label_format))
            .put("term", searchTerm)
            .format()
            .toString();
      }
    }
  }
}
