/*
 * A card screen in the CRM scope that lists all past or all upcoming appointments. It keeps the
 * Type, builds its coordinator from the customer profile component's factory, and parcels the
 * scope path plus the Type. Runner is what the coordinator calls for both lists, for closing and
 * for opening one appointment.
 */
package com.squareup.ui.crm.cards;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;

import java.util.List;

import org.threeten.bp.Instant;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
public class AllAppointmentsScreen extends InCrmScope implements CoordinatorProvider, LayoutScreen {
  private final Type type;

  public enum Type {
    PAST, UPCOMING
  }

  public AllAppointmentsScreen(CrmScope crmScope, Type type) {
    super(crmScope);
    this.type = type;
  }

  @Override public int screenLayout() {
    return R.layout.crm_customer_all_appointments_view;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    return Components.component(view, CrmScope.CustomerProfileComponent.class).allAppointmentsCoordinatorFactory()
        .create(type);
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(crmPath, flags);
    // The Type is stored by ordinal, so reordering the enum constants would change which type a
    // restored screen gets.
    outputParcel.writeInt(type.ordinal());
  }

  public interface Runner {
    void closeAllAppointmentsScreen();

    Observable<List<CrmAppointmentRowViewModel>> upcomingAppointments();

    Observable<List<CrmAppointmentRowViewModel>> pastAppointments();

    void showAppointmentDetail(String appointmentId, Instant occurrenceStart);
  }

  public static final Parcelable.Creator<AllAppointmentsScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
        CrmScope crmScope = inputParcel.readParcelable(CrmScope.class.getClassLoader());
        // Reads in the order doWriteToParcel writes, scope first and then the ordinal; for example
        // 1 becomes Type.values()[1], which is UPCOMING.
        Type type = Type.values()[inputParcel.readInt()];
        return new AllAppointmentsScreen(crmScope, type);
      });
}
