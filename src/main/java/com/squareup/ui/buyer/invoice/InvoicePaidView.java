/*
 * A passive view for InvoicePaidPresenter: the presenter fills the title, subtitle and action bar
 * through the package-private methods, and back is passed to it. Views are found before takeView
 * so they exist when the presenter loads, and the view is dropped on detach.
 */
package com.squareup.ui.buyer.invoice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.container.spot.HasSpot;
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Tells the buyer the invoice is paid (or how much of it remains), under an action bar whose
 * button leads to the invoices.
 */
public class InvoicePaidView extends LinearLayout implements HasSpot, HandlesBack {
  @Inject InvoicePaidPresenter presenter;

  private BuyerNohoActionBar actionBar;
  private TextView title;
  private MessageView subtitle;

  public InvoicePaidView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection needs the inflating context to supply an InvoicePaidScreen.Component.
    Components.component(context, InvoicePaidScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.buyer_action_bar);
    title = Views.findById(this, R.id.glyph_title);
    subtitle = Views.findById(this, R.id.glyph_message);
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.HERE;
  }

  @Override public boolean onBackPressed() {
    // Whether back is consumed is the presenter's call; this view adds no handling of its own.
    return presenter.onBackPressed();
  }

  /**
   * Handed out so the presenter can configure the action bar; nothing in this view sets it up.
   */
  BuyerNohoActionBar getActionBar() {
    return actionBar;
  }

  void setTitle(CharSequence text) {
    title.setText(text);
  }

  /** A null subtitle hides the message. */
  void setSubtitle(CharSequence text) {
    subtitle.setTextAndVisibility(text);
  }
}
