/*
 * A header view that inflates its own layout in the constructor and shows a title plus a text
 * action or a drop-down. Each of the two setters hides the other control, so only one of them is
 * showing after either call. Clicks on both controls feed one merged stream, so subscribers need
 * not know which one is visible.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import kotlin.Unit;

/**
 * Displays a section title, with an optional action on the right.
 */
public class ProfileSectionHeader extends LinearLayout {

  private final TextView titleView;
  private final TextView actionView;
  private final View dropDownView;
  private final View divider;
  private final Observable<Unit> actionClicked;

  public ProfileSectionHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.crm_v2_profile_section_header, this);

    titleView = Views.findById(this, R.id.crm_profile_section_header_title);
    actionView = Views.findById(this, R.id.crm_profile_section_header_action);
    dropDownView = Views.findById(this, R.id.crm_profile_section_header_dropdown);
    divider = Views.findById(this, R.id.crm_profile_section_header_divider);

    // The stream is built once here, so every call to onActionClicked returns the same merged,
    // debounced stream.
    actionClicked = Observable.merge(
        Rx2Views.debouncedOnClicked(actionView),
        Rx2Views.debouncedOnClicked(dropDownView)
    );
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public enum ActionButtonState {
    ENABLED, DISABLED, GONE
  }

  public void setActionButton(@Nullable String action, ActionButtonState state) {
    actionView.setText(action);
    actionView.setEnabled(state == ActionButtonState.ENABLED);
    // DISABLED keeps the button visible but unclickable, and only GONE hides it. Here GONE is the
    // View constant, since the enum value needs its enum's name.
    actionView.setVisibility(state == ActionButtonState.GONE ? GONE : VISIBLE);
    // Choosing a text action always hides the drop-down, even when the action itself is hidden.
    dropDownView.setVisibility(GONE);
  }

  public void setActionToDropDown() {
    actionView.setVisibility(GONE);
    dropDownView.setVisibility(VISIBLE);
  }

  public void setDividerVisible(boolean visible) {
    divider.setVisibility(visible ? VISIBLE : GONE);
  }

  public Observable<Unit> onActionClicked() {
    return actionClicked;
  }
}
