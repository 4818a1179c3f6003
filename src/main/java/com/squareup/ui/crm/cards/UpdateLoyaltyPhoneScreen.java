/*
 * Declares the non-persistent card that edits a customer's loyalty phone number, using the
 * crm_update_loyalty_phone layout. provideCoordinator gets UpdateLoyaltyPhoneCoordinator from this
 * screen's Dagger subcomponent, which also carries the errors bar bindings the coordinator needs.
 * The Runner interface lists what the coordinator calls for saving and closing, and the streams it
 * reads for progress, errors and the account mapping.
 */
package com.squareup.ui.crm.cards;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;

import dagger.Subcomponent;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
@WithComponent(UpdateLoyaltyPhoneScreen.Component.class)
public class UpdateLoyaltyPhoneScreen extends InCrmScope
    implements CoordinatorProvider, LayoutScreen, MaybePersistent {

  /**
   * Rebuilds the screen from the CrmScope parent path that doWriteToParcel writes.
   */
  public static final Parcelable.Creator<UpdateLoyaltyPhoneScreen> CREATOR = //
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        CrmScope path = (CrmScope) parcel.readParcelable(CrmScope.class.getClassLoader());
        return new UpdateLoyaltyPhoneScreen(path);
      });

  @Override public int screenLayout() {
    return R.layout.crm_update_loyalty_phone;
  }

  public UpdateLoyaltyPhoneScreen(CrmScope path) {
    super(path);
  }

  /**
   * Finds the Component attached to the view and asks it for the coordinator.
   */
  @Nullable @Override public Coordinator provideCoordinator(View view) {
    return Components.component(view, Component.class).updateLoyaltyPhoneCoordinator();
  }

  /**
   * Extends ErrorsBarView.Component under the shared errors bar scope, which is where the
   * coordinator's ErrorsBarPresenter is bound.
   */
  @Subcomponent
  @SingleIn(UpdateLoyaltyPhoneScreen.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    UpdateLoyaltyPhoneCoordinator updateLoyaltyPhoneCoordinator();
  }

  /**
   * Writes crmPath after the superclass data, and CREATOR reads it back as a CrmScope.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * The coordinator uses the three Observables for the progress bar, the error bar and the
   * pre-filled number. It uses closeUpdateLoyaltyPhoneScreen for the up button and
   * saveLoyaltyPhone for the save button.
   */
  public interface Runner {
    void closeUpdateLoyaltyPhoneScreen();

    Observable<Boolean> onUpdateLoyaltyError();

    Observable<Boolean> saveLoyaltyPhoneInProgress();

    void saveLoyaltyPhone(String phone);

    void showUpdateLoyaltyPhoneConflictDialog(String enteredPhoneNumber,
        Contact customer);

    Observable<LoyaltyAccountMapping> getLoyaltyAccountMapping();
  }
}
