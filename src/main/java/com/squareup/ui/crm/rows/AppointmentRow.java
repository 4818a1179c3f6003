/*
 * Shows one appointment as a row with a colored icon, a title and a subtitle. The layout is
 * inflated through inflateAppointmentRow, and onFinishInflate then looks up the child views, so
 * setViewData works only after inflation has finished. setViewData asks two private switches,
 * keyed on the appointment type, for an image resource and a color resource. A result of 0 from
 * either switch means the type has no mapping. In that case the icon falls back to the view
 * model's text, and the icon background is left untouched.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * Presents a single appointment row.
 */
public class AppointmentRow extends ConstraintLayout {
  /**
   * Zero acts as the "no resource" result of getIconColor and getIconImage, so each switch can
   * signal an unmapped type with a plain int.
   */
  private static final int NO_COLOR = 0;
  private static final int NO_IMAGE = 0;

  private FrameLayout icon;
  private ImageView iconImageView;
  private TextView iconTextView;
  private TextView titleField;
  private TextView subtitleField;

  /**
   * The parent is passed only to supply layout params; attachToRoot is false, so the caller adds
   * the row itself. The cast holds only if the layout's root element is an AppointmentRow.
   */
  public static AppointmentRow inflateAppointmentRow(ViewGroup parent) {
    return (AppointmentRow) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.crm_appointment_row, parent, false);
  }

  public AppointmentRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // These fields stay null until inflation finishes, so setViewData must not run earlier.
    icon = Views.findById(this, R.id.icon);
    iconImageView = Views.findById(this, R.id.icon_image);
    iconTextView = Views.findById(this, R.id.icon_text);
    titleField = Views.findById(this, R.id.title);
    subtitleField = Views.findById(this, R.id.subtitle);

    setMinHeight(getResources().getDimensionPixelSize(R.dimen.noho_row_height));
  }

  public void setViewData(
      CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel viewData) {
    // Only CANCELLED and NO_SHOW map to an image. Every other type shows iconText instead, and the
    // visibilities are swapped so that just one of the two icon views is shown.
    if (NO_IMAGE != getIconImage(viewData.type)) {
      iconTextView.setVisibility(GONE);
      iconImageView.setVisibility(VISIBLE);
      iconImageView.setImageDrawable(
          getResources().getDrawable(getIconImage(viewData.type)));
    } else {
      iconImageView.setVisibility(GONE);
      iconTextView.setVisibility(VISIBLE);
      iconTextView.setText(viewData.iconText);
    }

    // The background color is set only for mapped types; for any other type the icon keeps
    // whatever background it already had.
    if (NO_COLOR != getIconColor(viewData.type)) {
      icon.setBackgroundColor(getResources().getColor(getIconColor(viewData.type)));
    }

    titleField.setText(viewData.title);
    subtitleField.setText(viewData.subtitle);
  }

  private @ColorRes int getIconColor(
      CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel.AppointmentType type) {
    // Pending and settled states share a color. For example, UPCOMING_PENDING and UPCOMING both
    // give the upcoming color.
    switch (type) {
      case UPCOMING_PENDING:
      case UPCOMING:
        return R.color.appointment_row_upcoming;

      case PAST_PENDING:
      case PAST:
        return R.color.appointment_row_past;

      case CANCELLED:
      case NO_SHOW:
        return R.color.appointment_row_cancelled;

      default:
        return NO_COLOR;
    }
  }

  private @DrawableRes int getIconImage(
      CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel.AppointmentType type) {
    // Only the two terminal types get a drawable, which makes setViewData pick the image branch
    // for them.
    switch (type) {
      case NO_SHOW:
        return R.drawable.crm_appointment_no_show;

      case CANCELLED:
        return R.drawable.crm_appointment_cancelled;

      default:
        return NO_IMAGE;
    }
  }
}
