/*
 * Custom LinearLayout showing the card-on-file section: a header with an add-card button and one
 * row per stored instrument. setViewData clears and rebuilds every row on each call, or hides the
 * whole section when the data says it is not visible. Header action clicks are exposed through
 * addCardClicked. Each row's unlink clicks are merged into one relay exposed through
 * unlinkInstrumentClicked, so subscribers keep receiving events across rebuilds because the relay
 * itself is never replaced.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.CardOnFileRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;

public class CardOnFileSectionView extends LinearLayout {
  private final ProfileSectionHeader sectionHeader;
  private final LinearLayout rows;
  /**
   * Shared by every row; a PublishRelay delivers only to current subscribers, replays nothing and
   * never emits a terminal event.
   */
  private final PublishRelay<InstrumentSummary> unlinkInstrument = PublishRelay.create();

  public CardOnFileSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.crm_v2_profile_section_card_on_file, this);
    setOrientation(VERTICAL);

    sectionHeader = Views.findById(this, R.id.crm_section_header);
    sectionHeader.setTitle(getResources().getString(R.string.uppercase_card_on_file));
    rows = Views.findById(this, R.id.crm_section_rows);
  }

  public Observable<Unit> addCardClicked() {
    return sectionHeader.onActionClicked();
  }

  public Observable<InstrumentSummary> unlinkInstrumentClicked() {
    return unlinkInstrument;
  }

  public void setViewData(CardOnFileSectionView.ViewData viewData) {
    // The header button state is applied before the visibility check, so it is updated even when
    // the section ends up hidden.
    sectionHeader.setActionButton(
        getResources().getString(R.string.crm_cardonfile_addcard_button), viewData.headerActionButtonState);

    // Removing old rows detaches them, which ends their relay subscriptions, so only the rows
    // built below report unlink clicks.
    rows.removeAllViews();
    if (viewData.visible) {
      setVisibility(VISIBLE);
      // The divider under the header is shown only when at least one row follows it.
      sectionHeader.setDividerVisible(!viewData.lineData.isEmpty());
      for (CardOnFileRow.ViewData lineViewData : viewData.lineData) {
        final CardOnFileRow row = new CardOnFileRow(getContext());
        row.setViewData(lineViewData);
        // Each row's unlink clicks feed the shared relay until that row detaches from the
        // window, either when it is removed or when this section detaches.
        Rx2Views.disposeOnDetach(row, () -> row.onUnlinkClicked().subscribe(unlinkInstrument));
        rows.addView(row);
      }
    } else {
      setVisibility(GONE);
    }
  }

  public static class ViewData {
    final boolean visible;
    final ProfileSectionHeader.ActionButtonState headerActionButtonState;
    final List<CardOnFileRow.ViewData> lineData;

    public ViewData(
        boolean visible,
        ProfileSectionHeader.ActionButtonState headerActionButtonState,
        List<CardOnFileRow.ViewData> lineData) {
      this.visible = visible;
      this.headerActionButtonState = headerActionButtonState;
      this.lineData = lineData;
    }
  }
}
