/*
 * Shows the read-only invoice that its presenter fills in through the InvoiceDetailView methods.
 * The view injects its presenter in the constructor and finds its child views once inflation
 * finishes. It hands itself to the presenter while attached to a window, so the presenter works on
 * those children between attach and detach.
 */
package com.squareup.invoices.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.invoices.ListState;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;

import javax.inject.Inject;

/**
 * An invoice opened from a customer's profile, to read only: its details and its items, with a
 * spinner until the invoice is loaded.
 */
public class InvoiceDetailReadOnlyView extends LinearLayout
    implements AbstractInvoiceDetailPresenter.InvoiceDetailView {
  @Inject InvoiceDetailReadOnlyPresenter presenter;

  private ActionBarView actionBar;
  private View progress;
  private View content;
  private LinearLayout details;
  private LinearLayout items;

  public InvoiceDetailReadOnlyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens here, before inflation finishes, so presenter is already set when
    // onAttachedToWindow uses it.
    Components.component(context, InvoiceDetailReadOnlyScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    progress = Views.findById(this, R.id.invoice_read_only_progress);
    content = Views.findById(this, R.id.invoice_read_only_content);
    details = Views.findById(this, R.id.invoice_read_only_details);
    items = Views.findById(this, R.id.invoice_read_only_items);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detaches, so the presenter stops working on it
    // first.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  /** The invoice shows once loaded; until then, the spinner. */
  @Override public void changeListState(ListState listState) {
    // The spinner and the content are shown one at a time, never both.
    boolean loaded = listState == ListState.SHOW_INVOICES;
    Views.setVisibleOrGone(progress, !loaded);
    Views.setVisibleOrGone(content, loaded);
  }

  @Override public void clearDetails() {
    // The presenter's shared sections call this first, so rows from an earlier invoice do not stay
    // beside the new ones.
    details.removeAllViews();
  }

  @Override public void addDetail(CharSequence title, CharSequence value) {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_smartlinerow_list_row, details);
    row.setTitleText(title);
    row.setValueText(value);
    row.setValueVisible(true);
    details.addView(row);
  }

  @Override public ViewGroup itemsContainer() {
    // populateItems empties this container and refills it with the cart's item and total rows.
    return items;
  }
}
