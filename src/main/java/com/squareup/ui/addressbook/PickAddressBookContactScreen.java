/*
 * Defines a card screen for picking a device contact while a customer is being updated. The screen
 * is keyed by the UpdateCustomerScope that it writes to and reads back from a parcel. Its
 * Presenter sets up the view's action bar and then, if the contacts permission is granted, starts
 * an asynchronous AddressBookLoader load filtered by the current search text and passes the
 * resulting cursor to the view; without the permission it closes the screen at once. Picks and
 * cancellation go back through the Runner, and runSearchQuery gives the view's filter a
 * synchronous load.
 */
package com.squareup.ui.addressbook;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.thread.FileThread;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.util.Res;

import dagger.Subcomponent;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@WithComponent(PickAddressBookContactScreen.Component.class)
@CardOverSheetScreen
public final class PickAddressBookContactScreen extends InUpdateCustomerScope
    implements LayoutScreen {

  /**
   * Reads back exactly what doWriteToParcel writes: one UpdateCustomerScope parcelable.
   */
  public static final Parcelable.Creator<PickAddressBookContactScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        UpdateCustomerScope updateCustomerScope =
            parcel.readParcelable(UpdateCustomerScope.class.getClassLoader());
        return new PickAddressBookContactScreen(updateCustomerScope);
      });

  public PickAddressBookContactScreen(UpdateCustomerScope type) {
    super(type);
  }

  @Override public int screenLayout() {
    return R.layout.pick_address_book_contact_view;
  }

  @Override public void doWriteToParcel(Parcel outBundle, int flags) {
    outBundle.writeParcelable(updateCustomerScope, flags);
  }

  @Subcomponent
  @SingleIn(PickAddressBookContactScreen.class)
  public interface Component {
    void inject(PickAddressBookContactView view);
  }

  @SingleIn(PickAddressBookContactScreen.class)
  static class Presenter extends ViewPresenter<PickAddressBookContactView> {

    private final Application application;
    private final AddressBookLoader contactsLoader;
    private final Runner runner;
    private final AccountStatusSettings settings;
    private final Res res;

    /**
     * Builds its own loader from the file-thread executor and the main-thread enforcer, so load
     * must be called on the main thread and loadSync is rejected there.
     */
    @Inject Presenter(Application application, @FileThread Executor executor, MainThread mainThread,
        Runner runner, Res res, AccountStatusSettings settings,
        @Main ThreadEnforcer mainThreadEnforcer) {
      this(application, new AddressBookLoader(executor, mainThread, mainThreadEnforcer), runner, res,
          settings);
    }

    /**
     * Accepts a loader that has already been built, instead of creating one.
     */
    Presenter(Application application, AddressBookLoader loader, Runner runner, Res res,
        AccountStatusSettings settings) {
      this.application = application;
      this.contactsLoader = loader;
      this.runner = runner;
      this.settings = settings;
      this.res = res;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final PickAddressBookContactView view = getView();

      final String label = res.getString(R.string.invoice_choose_contact);
      view.getActionBar()
          .setConfig(new MarinActionBar.Config.Builder()
              .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, label)
              .showUpButton(runner::closePickAddressBookContactScreen)
              .build());

      // The search field stays disabled until a load returns at least one row.
      view.updateSearchButton(false);

      if (SystemPermission.CONTACTS.hasPermission(application)) {
        // The callback runs later on the main thread, so it re-reads the view, which may have been
        // dropped in the meantime.
        contactsLoader.load(view.getContext(), String.valueOf(view.getSearchText()), cursor -> {
          PickAddressBookContactView view1 = getView();
          // With no view left the cursor has no owner, so it is closed here.
          if (view1 == null) {
            if (cursor != null) {
              cursor.close();
            }
            return;
          }

          if (cursor != null && cursor.getCount() > 0) {
            view1.updateSearchButton(true);
          }

          // A null or empty result still reaches the view, so the view installs an adapter and
          // shows its empty state.
          view1.contactsLoaded(cursor, settings.getUserSettings().getCountryCodeOrNull());
        });
      } else {
        // Without the contacts permission there is nothing to pick from.
        runner.closePickAddressBookContactScreen();
      }
    }

    void invoiceContactClicked(String name, String email, String phoneNumber, Uri Photo) {
      runner.closePickAddressBookContactScreen(name, email, phoneNumber, Photo);
    }

    /**
     * Called from the adapter's filter, whose filtering runs on a worker thread; the loader's
     * enforcer rejects this call on the main thread.
     */
    Cursor runSearchQuery(Context context, String searchString) {
      return contactsLoader.loadSync(context, searchString);
    }
  }

  /**
   * The first method dismisses the screen with no choice made; the second passes back the picked
   * contact's fields.
   */
  public interface Runner {
    void closePickAddressBookContactScreen();

    void closePickAddressBookContactScreen(String name, String email, String phoneNumber,
        Uri photoUri);
  }
}
