/*
 * A vertical LinearLayout for the rewards section: a header with a coupons title and a manage
 * action, a container of coupon rows, and a "view all" button. The constructor injects the
 * presenter through Component. The view hands itself to the presenter on attach and takes itself
 * back on detach, so the presenter's work runs only while the view is attached. The presenter
 * drives clearCouponRows, addCouponRow, setVisible and setViewAllVisible, while outside callers
 * subscribe to manageClicked and onViewAllClicked.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;

public class RewardsSectionView extends LinearLayout {

  public interface Component {
    void inject(RewardsSectionView view);
  }

  @Inject RewardsSectionPresenter presenter;

  private final ProfileSectionHeader header;
  private final LinearLayout coupons;
  private final View viewAll;
  private final Observable<Unit> onViewAllClicked;

  private final int shortAnimTimeMs;

  public RewardsSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs before inflation, so the presenter field is set before anything else in the
    // view is built.
    Components.component(context, Component.class).inject(this);
    // Read once here and used as the fade-in duration in setVisible.
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);

    inflate(context, R.layout.crm_v2_rewards_section_view, this);
    setOrientation(VERTICAL);
    header = Views.findById(this, R.id.rewards_section_header);
    coupons = Views.findById(this, R.id.rewards_section_coupon_rows);
    viewAll = Views.findById(this, R.id.rewards_section_bottom_button);
    // Created once, so every call to onViewAllClicked returns the same debounced click stream.
    onViewAllClicked = Rx2Views.debouncedOnClicked(viewAll);

    header.setTitle(getResources().getString(R.string.crm_coupons_uppercase));
    header.setActionButton(
        getResources().getString(R.string.crm_coupons_and_rewards_manage_action),
        ProfileSectionHeader.ActionButtonState.ENABLED);
  }

  public void setContact(Contact contact) {
    presenter.setContact(contact);
  }

  public Observable<Unit> manageClicked() {
    return header.onActionClicked();
  }

  public Observable<Unit> onViewAllClicked() {
    return onViewAllClicked;
  }

  public void setViewAllVisible(boolean isVisible) {
    Views.setVisibleOrGone(viewAll, isVisible);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before super, so the presenter releases the view while it is still a
    // valid view.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @SuppressLint("MissingSuperCall")
  @Override protected Parcelable onSaveInstanceState() {
    // Any state save throws, so this view must have saveEnabled set to false wherever it is used.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  /**
   * shown with onlyIfAnimate fades in. shown alone becomes VISIBLE at once. Not shown is always
   * GONE.
   */
  void setVisible(boolean shown, boolean onlyIfAnimate) {
    if (shown) {
      if (onlyIfAnimate) {
        Views.fadeIn(this, shortAnimTimeMs);
      } else {
        setVisibility(VISIBLE);
      }
    } else {
      setVisibility(GONE);
    }
  }

  void clearCouponRows() {
    coupons.removeAllViews();
  }

  /**
   * Each row is appended at the end, so rows appear in the order of calls. The row is returned for
   * the caller to bind.
   */
  SmartLineRow addCouponRow() {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_smartlinerow_list_row, coupons);
    coupons.addView(row);
    return row;
  }
}
