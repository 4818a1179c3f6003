/*
 * Defines the card-over-sheet screen that edits the customer held by an UpdateCustomerScope, along
 * with the contract between its coordinator and whatever runs the flow. The Dagger subcomponent
 * provides UpdateCustomerCoordinator, which reads from and calls into the Runner and renders each
 * ScreenData it receives. The screen's only state is its scope: doWriteToParcel writes it and
 * CREATOR reads it back. The analytics name depends on the scope's type.
 */
package com.squareup.ui.crm.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.address.AddressLayout;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.ui.crm.rows.EnumAttribute;
import com.squareup.ui.crm.v2.profile.ContactEditView;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.Objects;
import com.squareup.x2.customers.CustomerInfoWithState;

import dagger.Subcomponent;

import io.reactivex.Observable;

import kotlin.Unit;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

/**
 * Presents a {@link ContactEditView} for the customer the {@link UpdateCustomerScope} was
 * supplied with.
 */
@CardOverSheetScreen
@WithComponent(UpdateCustomerScreenV2.Component.class)
@SuppressLint("ParcelCreator")
public class UpdateCustomerScreenV2 extends InUpdateCustomerScope
    implements LayoutScreen, CoordinatorProvider, HasSpot, MaybePersistent {

  /**
   * Scoped to this screen class, so one coordinator and one set of shared error-bar and
   * contact-edit objects serve all views inside a single component instance.
   */
  @Subcomponent
  @SingleIn(UpdateCustomerScreenV2.class)
  @ErrorsBarPresenter.SharedScope
  @ContactEditView.SharedScope
  public interface Component extends ErrorsBarView.Component, ContactEditView.Component,
      AddressLayout.Component {

    UpdateCustomerCoordinator coordinator();
  }

  /**
   * The coordinator's only link to the flow. It reads the title, contact, type and ScreenData from
   * here and routes every button, picker and back press through these methods.
   */
  public interface Runner {
    void closeUpdateCustomerScreen();
    /**
     * Each emission replaces the whole rendered state; the coordinator's update applies every
     * field on each emission.
     */
    Observable<ScreenData> getScreenData();
    void showChooseGroupsScreen();
    UpdateCustomerFlow.Type getType();

    String getTitle();
    Contact getContact();
    /**
     * Called for each edit made in the contact editor, so it runs before saveContact.
     */
    void onContactUpdated(Contact contact);
    void saveContact();

    /**
     * Emits when a dialog screen has changed the contact, telling the coordinator to reload the
     * editor from getContact().
     */
    Observable<Unit> contactChangedByDialogScreen();

    String analyticsPathName();

    boolean shouldShowAddressBookButton();

    void addressBookClicked();

    void X2displayCustomerDetailsOnBran(CustomerInfoWithState.State editing);

    void showChooseEnumAttributeScreen(EnumAttribute attribute);

    void showChooseCustomDateAttributeScreen(EditDateAttributeRow.DateAttribute attribute);
  }

  @Override
  public RegisterViewName getAnalyticsName() {
    // CREATE maps to the create-customer view name; every other type maps to the edit-customer
    // name.
    return (updateCustomerScope.type == UpdateCustomerFlow.Type.CREATE)
        ? RegisterViewName.CRM_V2_DIRECTORY_CREATE_CUSTOMER
        : RegisterViewName.CRM_V2_DIRECTORY_EDIT_CUSTOMER;
  }

  public UpdateCustomerScreenV2(UpdateCustomerScope scope) {
    super(scope);
  }

  @Override public int screenLayout() {
    return R.layout.crm_v2_update_customer_view;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    // Finds this screen's Component through the view and asks it for the coordinator.
    return Components.component(view, Component.class).coordinator();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  /** Data used by {@link UpdateCustomerCoordinator} to render the screen's views. */
  public static class ScreenData {
    /**
     * True while work is in progress: the up button is disabled and the progress bar is shown.
     */
    public final boolean loading;
    public final boolean showContactEdit;
    /**
     * Drives the action bar's Save button.
     */
    public final boolean saveButtonEnabled;
    /**
     * Enables the display-to-customer button, which exists only if Bran was ready when the
     * coordinator attached.
     */
    public final boolean x2DisplayToCustomerEnabled;
    /**
     * An empty value clears the error bar; any other value is shown in it.
     */
    public final String errorMessage;

    public ScreenData(boolean loading, boolean showContactEdit, boolean saveButtonEnabled,
        boolean x2DisplayToCustomerEnabled, String errorMessage) {
      this.loading = loading;
      this.showContactEdit = showContactEdit;
      this.saveButtonEnabled = saveButtonEnabled;
      this.x2DisplayToCustomerEnabled = x2DisplayToCustomerEnabled;
      this.errorMessage = errorMessage;
    }

    /**
     * Hashes the same five fields that equals compares, so equal instances hash alike.
     */
    @Override public int hashCode() {
      return Objects.hashCode(loading,
          showContactEdit,
          saveButtonEnabled,
          x2DisplayToCustomerEnabled,
          errorMessage);
    }

    /**
     * Returns false for null or any non-ScreenData, because instanceof is false for null.
     */
    @Override public boolean equals(Object obj) {
      if (!(obj instanceof ScreenData)) return false;
      ScreenData that = (ScreenData) obj;
      return this.loading == that.loading //
          && Objects.equal(this.showContactEdit, that.showContactEdit) //
          && Objects.equal(this.saveButtonEnabled, that.saveButtonEnabled) //
          && Objects.equal(this.x2DisplayToCustomerEnabled, that.x2DisplayToCustomerEnabled) //
          && Objects.equal(this.errorMessage, that.errorMessage);
    }

    @Override public String toString() {
      // Joins the five fields with underscores. For example, loading=true, the other flags false
      // and a null message give "true_false_false_false_null".
      return String.format("%s_%s_%s_%s_%s",
          loading,
          showContactEdit,
          saveButtonEnabled,
          x2DisplayToCustomerEnabled,
          errorMessage);
    }
  }

  /**
   * Reads back the scope that doWriteToParcel wrote, using the scope class's loader, and wraps it
   * in a new screen.
   */
  public static final Parcelable.Creator<UpdateCustomerScreenV2> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        UpdateCustomerScope updateCustomerScope =
            in.readParcelable(UpdateCustomerScope.class.getClassLoader());

        return new UpdateCustomerScreenV2(updateCustomerScope);
      });

  @Override
  protected void doWriteToParcel(Parcel dest, int flags) {
    // The superclass writes first and the scope follows; CREATOR expects that order.
    super.doWriteToParcel(dest, flags);

    dest.writeParcelable(updateCustomerScope, flags);
  }

  /** @see MaybePersistent */
  @Override public boolean isPersistent() {
    return false;
  }
}
