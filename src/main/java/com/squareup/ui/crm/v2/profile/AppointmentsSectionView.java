/*
 * Redraws one appointments section from a view model on each setViewData call. It toggles the
 * whole section, sets the header's title, action and divider, shows or hides the view-all button,
 * then rebuilds the rows. Row taps are pushed into a relay that outlives every rebuild, so a
 * single subscription to getAppointmentClicked also sees taps on rows added later. Header-action
 * and view-all taps come straight from those views' own click streams.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel;
import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.CrmScopeTypeKt;
import com.squareup.ui.crm.rows.AppointmentRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * An appointments section of a customer's profile (the upcoming or the past ones): its title, its
 * rows, "view all", and the header's action that books a new appointment. A disabled section is
 * hidden; so is the action on the invoice paths, where no appointment can be booked.
 */
public class AppointmentsSectionView extends LinearLayout {
  /**
   * One relay for the view's lifetime, so subscribers never need to resubscribe when the rows are
   * rebuilt.
   */
  private final PublishRelay<CrmAppointmentRowViewModel> appointmentClicked =
      PublishRelay.create();
  private ProfileSectionHeader header;
  private LinearLayout rows;
  private android.view.View viewAllButton;

  public AppointmentsSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    inflate(context, R.layout.crm_appointments_section_view, this);
    header = Views.findById(this, R.id.crm_appointments_section_header);
    rows = Views.findById(this, R.id.crm_appointments_section_rows);
    viewAllButton = Views.findById(this, R.id.crm_appointments_section_view_all_button);
  }

  public void setViewData(CrmAppointmentsSectionViewModel viewData, CrmScopeType pathType) {
    Views.setVisibleOrGone(this, viewData.isEnabled);
    header.setTitle(viewData.title);
    // Example: actionButtonEnabled true on an invoice path gives a null label and state GONE. The
    // same model on any other path gives the add label and ENABLED.
    boolean actionShown = viewData.actionButtonEnabled && !CrmScopeTypeKt.isInvoicePath(pathType);
    header.setActionButton(actionShown ? getResources().getString(R.string.crm_appointments_add)
            : null,
        actionShown ? ProfileSectionHeader.ActionButtonState.ENABLED
            : ProfileSectionHeader.ActionButtonState.GONE);
    // The divider under the header shows only when at least one appointment row follows it.
    header.setDividerVisible(!viewData.appointments.isEmpty());
    Views.setVisibleOrGone(viewAllButton, viewData.viewAllButtonEnabled);

    // Removing the old rows first makes each call replace the list instead of appending to it.
    rows.removeAllViews();
    for (CrmAppointmentRowViewModel appointment : viewData.appointments) {
      AppointmentRow row = AppointmentRow.inflateAppointmentRow(rows);
      row.setViewData(appointment);
      row.setOnClickListener(v -> appointmentClicked.accept(appointment));
      rows.addView(row);
    }
  }

  public Observable<Unit> getSectionHeaderActionClicked() {
    return header.onActionClicked();
  }

  public Observable<CrmAppointmentRowViewModel> getAppointmentClicked() {
    return appointmentClicked;
  }

  public Observable<Unit> getOnViewAllClicked() {
    return Rx2Views.debouncedOnClicked(viewAllButton);
  }
}
