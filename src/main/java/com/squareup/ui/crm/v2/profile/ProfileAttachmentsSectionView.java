/*
 * Binds a vertical layout of a header, a row container and a view-all control to an injected
 * presenter, which holds the view between window attach and detach. The presenter gets the contact
 * through setContact and then drives the view: it clears the rows, adds SmartLineRow items one at
 * a time and reveals view-all. Clicks on the header's action and on view-all reach it as
 * observables.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Views;
import com.squareup.util.RxViews;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

/**
 * The files section of a customer's profile: their first files, "view all" when they have more,
 * and the header's action that uploads a new one. Its presenter fills the rows.
 */
public class ProfileAttachmentsSectionView extends LinearLayout {

  public interface Component {
    void inject(ProfileAttachmentsSectionView view);
  }

  @Inject ProfileAttachmentsSectionPresenter presenter;

  private final ProfileSectionHeader header;
  private final LinearLayout rows;
  private final View viewAll;

  public ProfileAttachmentsSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor, before inflation, so the presenter is set before the view
    // can be attached to a window.
    Components.component(context, Component.class).inject(this);
    // Inflating with this view as parent puts the layout's children inside it, so the findById
    // calls below can find them.
    inflate(context, R.layout.crm_v2_profile_attachments_section_view, this);
    setOrientation(VERTICAL);
    header = Views.findById(this, R.id.crm_profile_attachments_section_header);
    rows = Views.findById(this, R.id.crm_profile_attachments_section_rows);
    viewAll = Views.findById(this, R.id.crm_profile_attachments_section_view_all);
    header.setTitle(getResources().getString(R.string.crm_profile_attachments_section_title));
    header.setActionButton(getResources().getString(R.string.crm_profile_attachments_upload),
        ProfileSectionHeader.ActionButtonState.ENABLED);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Paired with dropView in onDetachedFromWindow, so the presenter holds the view only while it
    // is attached.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before super runs, so the presenter lets go of it while the view is
    // still attached.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setContact(Contact contact) {
    presenter.setContact(contact);
  }

  public Observable<Unit> getOnUploadFilesClicked() {
    // The header's action stream is turned into an RxJava 1 observable; LATEST keeps only the
    // newest pending click when a subscriber falls behind.
    return RxJavaInterop.toV1Observable(header.onActionClicked(), BackpressureStrategy.LATEST);
  }

  public Observable<Unit> getOnViewAllClicked() {
    return RxViews.debouncedOnClicked(viewAll);
  }

  void setVisible(boolean visible) {
    Views.setVisibleOrGone(this, visible);
  }

  void showViewAll() {
    viewAll.setVisibility(VISIBLE);
  }

  void clearRows() {
    rows.removeAllViews();
    // Clearing also hides view-all, so after refilling the rows the presenter must call
    // showViewAll again for it to appear.
    viewAll.setVisibility(GONE);
  }

  SmartLineRow addRow() {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_smartlinerow_list_row, rows);
    // Each row goes at the end, so rows appear in the order addRow is called.
    rows.addView(row);
    return row;
  }
}
