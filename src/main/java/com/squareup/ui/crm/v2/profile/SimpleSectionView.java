/*
 * A reusable profile section made of a header with a title and an optional action button, a column
 * of ProfileLineRows, and an optional bottom call-to-action button. Callers pass a ViewData to
 * setViewData, which rebuilds the rows on every call and hides the section when there is nothing
 * to show. Clicks on the header action and the bottom button come out as observables.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

public class SimpleSectionView extends LinearLayout {

  /**
   * Holds what setViewData needs. lineData must not be null, because setViewData calls isEmpty on
   * it.
   */
  public static class ViewData {

    final String headerTitle;
    @Nullable final String headerActionName;
    final ProfileSectionHeader.ActionButtonState headerActionButtonState;
    final List<ProfileLineRow.ViewData> lineData;
    @Nullable final String bottomButtonText;

    public ViewData(
        String headerTitle,
        @Nullable String headerActionName,
        ProfileSectionHeader.ActionButtonState headerActionButtonState,
        List<ProfileLineRow.ViewData> lineData,
        @Nullable String bottomButtonText) {
      this.headerTitle = headerTitle;
      this.headerActionName = headerActionName;
      this.headerActionButtonState = headerActionButtonState;
      this.lineData = lineData;
      this.bottomButtonText = bottomButtonText;
    }
  }

  private final ProfileSectionHeader sectionHeader;
  private final LinearLayout rows;
  private final Button callToAction;
  private final Observable<Unit> ctaButtonClicked;

  public SimpleSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.crm_v2_simple_section, this);
    setOrientation(VERTICAL);

    sectionHeader = Views.findById(this, R.id.crm_simple_section_header);
    rows = Views.findById(this, R.id.crm_simple_section_rows);
    callToAction = Views.findById(this, R.id.crm_simple_section_cta_button);

    // Created once, so getCtaButtonClicked always returns the same debounced stream.
    ctaButtonClicked = Rx2Views.debouncedOnClicked(callToAction);
  }

  @SuppressLint("MissingSuperCall")
  @Override protected Parcelable onSaveInstanceState() {
    // Any state save throws, so saveEnabled must be false for this view.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  public void setViewData(ViewData viewData) {
    sectionHeader.setTitle(viewData.headerTitle);
    sectionHeader.setActionButton(viewData.headerActionName, viewData.headerActionButtonState);

    // Cleared before the visibility check, so repeated calls replace the rows and a hidden section
    // holds none from earlier data.
    rows.removeAllViews();
    // For example, a GONE action with no rows hides the section, while an ENABLED action with no
    // rows shows just the header.
    if (viewData.headerActionButtonState == ProfileSectionHeader.ActionButtonState.GONE
        && viewData.lineData.isEmpty()) {
      // Hide the section when it has no rows and no action button.
      setVisibility(GONE);
      return;
    } else {
      setVisibility(VISIBLE);
      // The divider is shown only when rows follow the header.
      sectionHeader.setDividerVisible(!viewData.lineData.isEmpty());
    }

    for (ProfileLineRow.ViewData lineViewData : viewData.lineData) {
      ProfileLineRow row = new ProfileLineRow(getContext());
      row.setInfo(lineViewData);
      rows.addView(row);
    }

    // A null text leaves the button's visibility as it was. The early return above also skips this
    // step.
    if (viewData.bottomButtonText != null) {
      callToAction.setText(viewData.bottomButtonText);
      callToAction.setVisibility(VISIBLE);
    }
  }

  public Observable<Unit> onEditButtonClicked() {
    // Edit clicks are the header's action-button clicks.
    return sectionHeader.onActionClicked();
  }

  public Observable<Unit> getCtaButtonClicked() {
    return ctaButtonClicked;
  }
}
