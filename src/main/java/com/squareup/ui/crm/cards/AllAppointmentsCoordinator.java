/*
 * Shows a list of a customer's upcoming or past appointments, chosen by the Type given to the
 * Factory. On attach the coordinator binds the list and action bar, then subscribes to the runner
 * stream that matches the type. Every emitted list replaces the appointments field and redraws the
 * whole adapter. The adapter and its view holders read that shared field directly, and tapping a
 * row asks the runner to open that appointment's detail.
 */
package com.squareup.ui.crm.cards;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.crm.rows.AppointmentRow;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;

public class AllAppointmentsCoordinator extends Coordinator {
  private final Adapter appointmentsListAdapter = new Adapter();
  /**
   * Starts empty so the adapter reports zero rows until the first list arrives.
   */
  private List<CrmAppointmentRowViewModel> appointments = Collections.emptyList();
  private final AllAppointmentsScreen.Runner runner;
  private final Res res;
  private final AllAppointmentsScreen.Type type;
  private RecyclerView appointmentsList;
  private MarinActionBar actionBar;

  /**
   * Builds coordinators from the injected runner and resources plus a Type chosen for each screen
   * at runtime.
   */
  public static class Factory {
    private final AllAppointmentsScreen.Runner runner;
    private final Res res;

    @Inject public Factory(AllAppointmentsScreen.Runner runner, Res res) {
      this.runner = runner;
      this.res = res;
    }

    public AllAppointmentsCoordinator create(AllAppointmentsScreen.Type type) {
      return new AllAppointmentsCoordinator(runner, res, type);
    }
  }

  private AllAppointmentsCoordinator(AllAppointmentsScreen.Runner runner, Res res,
      AllAppointmentsScreen.Type type) {
    this.runner = runner;
    this.res = res;
    this.type = type;
  }

  @Override public void attach(View view) {
    super.attach(view);
    bindViews(view);
    actionBar.setConfig(getActionBarConfig(res));
    appointmentsList.setAdapter(appointmentsListAdapter);

    // Only the stream matching type is observed, and each subscription is dropped when the view
    // detaches. Every list must arrive on the main thread, because it is swapped in and the
    // adapter notified without any locking.
    switch (type) {
      case UPCOMING:
        RxViews.unsubscribeOnDetach(view, () -> runner.upcomingAppointments()
            .subscribe(appointments -> {
              AndroidMainThreadEnforcer.checkMainThread();
              this.appointments = appointments;
              appointmentsListAdapter.notifyDataSetChanged();
            }));
        break;
      case PAST:
        RxViews.unsubscribeOnDetach(view, () -> runner.pastAppointments()
            .subscribe(appointments -> {
              AndroidMainThreadEnforcer.checkMainThread();
              this.appointments = appointments;
              appointmentsListAdapter.notifyDataSetChanged();
            }));
        break;
    }
  }

  private MarinActionBar.Config getActionBarConfig(Res res) {
    MarinActionBar.Config.Builder builder = new MarinActionBar.Config.Builder();

    // Both Type constants are covered by the switch below, so titleId is replaced before it is
    // used.
    int titleId = 0;
    switch (type) {
      case UPCOMING:
        titleId = R.string.crm_all_upcoming_appointments_title;
        break;
      case PAST:
        titleId = R.string.crm_all_past_appointments_title;
        break;
    }

    builder.setUpButtonTextBackArrow(res.getString(titleId)).setUpButtonEnabled(true).showUpButton(
        runner::closeAllAppointmentsScreen);

    return builder.build();
  }

  private void bindViews(View view) {
    appointmentsList = Views.findById(view, R.id.crm_appointments_list);
    actionBar = ActionBarView.findIn(view);
  }

  class Adapter extends RecyclerView.Adapter<Adapter.AppointmentViewHolder> {
    @Override public int getItemCount() {
      return appointments.size();
    }

    @Override
    public AllAppointmentsCoordinator.Adapter.AppointmentViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      AppointmentRow row = AppointmentRow.inflateAppointmentRow(parent);
      return new AppointmentViewHolder(row);
    }

    @Override
    public void onBindViewHolder(AllAppointmentsCoordinator.Adapter.AppointmentViewHolder holder,
        int position) {
      holder.bind(position);
    }

    /**
     * The id is just the row position, so ids follow positions rather than appointments when the
     * list is replaced.
     */
    @Override public long getItemId(int position) {
      return position;
    }

    class AppointmentViewHolder extends RecyclerView.ViewHolder {
      final AppointmentRow row;

      AppointmentViewHolder(View view) {
        super(view);
        // The cast holds because onCreateViewHolder creates holders only around an AppointmentRow.
        row = (AppointmentRow) view;
      }

      /**
       * The click listener captures the appointment bound now and passes its id and occurrence
       * start to the runner; rebinding the holder replaces the listener.
       */
      public void bind(int position) {
        CrmAppointmentRowViewModel appointment = appointments.get(position);
        row.setViewData(appointment);
        row.setOnClickListener(new DebouncedOnClickListener() {
          @Override public void doClick(View v) {
            runner.showAppointmentDetail(appointment.appointmentId, appointment.occurrenceStart);
          }
        });
      }
    }
  }
}
