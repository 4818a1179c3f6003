/*
 * Inflates the customer profile's activity section and leaves its content to
 * ActivityListSectionPresenter. The presenter is injected in the constructor, takes the view when
 * the view attaches to a window and drops it on detach. While attached, the presenter fills the
 * section through clearRows, addRow, setVisible and showViewAll. The click streams for
 * conversations and payments are passed straight through from the presenter, and the View All
 * click stream comes from the view's own button.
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

/** Displays the Activity List on the Customer Profile Screen. */
public class ActivityListSectionView extends LinearLayout {

  private final Observable<Unit> onViewAllClicked;
  private final View viewAll;
  private final LinearLayout rows;
  private final ProfileSectionHeader sectionHeader;

  @Inject ActivityListSectionPresenter presenter;

  @SuppressWarnings("unused") // Needed to properly inflate the view.
  public ActivityListSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs before inflation so the presenter is set before any attach can call takeView.
    Components.component(context, Component.class).inject(this);
    inflate(context, R.layout.crm_v2_activity_list_section, this);

    setOrientation(VERTICAL);

    sectionHeader = Views.findById(this, R.id.crm_section_header);
    sectionHeader.setTitle(getResources().getString(
        R.string.crm_activity_list_header_uppercase_v2));
    // The header shows only a title here; its action button is hidden.
    sectionHeader.setActionButton(null, ProfileSectionHeader.ActionButtonState.GONE);

    rows = Views.findById(this, R.id.crm_section_rows);
    viewAll = Views.findById(this,R.id.crm_bottom_button);
    // Debounced so that rapid taps on View All do not emit several clicks.
    onViewAllClicked = Rx2Views.debouncedOnClicked(viewAll);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView triggers the presenter's onLoad, which starts binding rows.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detaches, which ends the presenter's detach-scoped
    // subscription.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected Parcelable onSaveInstanceState() {
    // Saving state always throws, so the layout using this view must set saveEnabled to false.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  public void setContact(Contact contact) {
    presenter.setContact(contact);
  }

  public Observable<Unit> onViewAllClicked() {
    return onViewAllClicked;
  }

  public Observable<String> onConversationClicked() {
    return presenter.onConversationClicked();
  }

  public Observable<PaymentDetails> onPaymentClicked() {
    return presenter.onPaymentClicked();
  }

  void setVisible(boolean visible) {
    Views.setVisibleOrGone(this, visible);
  }

  void clearRows() {
    rows.removeAllViews();
    // The header divider stays hidden while there are no rows; addRow turns it back on.
    sectionHeader.setDividerVisible(false);
  }

  SmartLineRow addRow() {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_profile_smartlinerow, rows);
    rows.addView(row);
    sectionHeader.setDividerVisible(true);
    return row;
  }

  void showViewAll() {
    viewAll.setVisibility(VISIBLE);
  }

  public interface Component {
    void inject(ActivityListSectionView view);
  }

  /**
   * Carries the title and event token of a clicked payment row to subscribers of onPaymentClicked.
   */
  public static class PaymentDetails {
    public final String title;
    public final String token;
    public PaymentDetails(String title, String token) {
      this.title = title;
      this.token = token;
    }
  }
}
