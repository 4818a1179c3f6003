/*
 * A horizontal bar that inflates buyer_action_bar into itself and looks up its children once, in
 * the constructor. The text setters route through setTextOrHide, so a null or empty value
 * collapses the view and any other value shows it. The two buttons are shown, hidden and wired by
 * callers through the show and listener methods, and the rect methods report button bounds in the
 * coordinates of the bar's parent.
 */
package com.squareup.ui.buyer.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * The buyer-facing action bar of the tablet receipt screen: the ticket name, the total, the call
 * to action and the amount line, with the customer, add-card and new sale buttons.
 */
public class BuyerActionBar extends LinearLayout {
  private final TextView ticketName;
  private final TextView total;
  private final TextView subtitle;
  private final TextView callToAction;
  private final SquareGlyphView customerButton;
  private final SquareGlyphView customerAddCardButton;
  private final TextView newSaleButton;

  public BuyerActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // Inflation must come before the findById lookups below, since the children exist only once
    // the layout is inflated into this bar.
    inflate(context, R.layout.buyer_action_bar, this);
    ticketName = Views.findById(this, R.id.buyer_action_bar_ticket_name);
    total = Views.findById(this, R.id.buyer_action_bar_total);
    subtitle = Views.findById(this, R.id.buyer_action_bar_subtitle);
    callToAction = Views.findById(this, R.id.buyer_action_bar_call_to_action);
    customerButton = Views.findById(this, R.id.buyer_action_bar_customer_button);
    // The glyphs are fixed here; callers only toggle visibility and set listeners.
    customerButton.setGlyph(GlyphTypeface.Glyph.CUSTOMER);
    customerAddCardButton = Views.findById(this, R.id.buyer_action_bar_customer_add_card_button);
    customerAddCardButton.setGlyph(GlyphTypeface.Glyph.CUSTOMER_ADD);
    newSaleButton = Views.findById(this, R.id.buyer_action_bar_new_sale_button);
  }

  /** A null or empty name hides the ticket name. */
  public void setTicketName(CharSequence name) {
    setTextOrHide(ticketName, name);
  }

  public void setTotal(CharSequence text) {
    setTextOrHide(total, text);
  }

  public void setSubtitle(CharSequence text) {
    setTextOrHide(subtitle, text);
  }

  public void setCallToAction(CharSequence text) {
    setTextOrHide(callToAction, text);
  }

  public void setNewSaleButtonText(String text) {
    // Set directly rather than through setTextOrHide, so an empty string leaves the new sale
    // button visible, unlike the other text setters.
    newSaleButton.setText(text);
  }

  public View getNewSaleButton() {
    return newSaleButton;
  }

  public void showCustomerButton(boolean show) {
    // GONE rather than INVISIBLE, so the row reflows and gives up the button's space.
    customerButton.setVisibility(show ? VISIBLE : GONE);
  }

  public void showCustomerAddCardButton(boolean show) {
    customerAddCardButton.setVisibility(show ? VISIBLE : GONE);
  }

  public void setOnCustomerClicked(OnClickListener listener) {
    customerButton.setOnClickListener(listener);
  }

  public void setOnCustomerAddCardClicked(OnClickListener listener) {
    customerAddCardButton.setOnClickListener(listener);
  }

  /** The new sale button's bounds, in this bar's parent's coordinates. */
  public void getNewSaleButtonRect(Rect rect) {
    boundsInParent(newSaleButton, rect);
  }

  /** The add-card button's bounds, in this bar's parent's coordinates. */
  public void getSaveCardButtonRect(Rect rect) {
    boundsInParent(customerAddCardButton, rect);
  }

  private void boundsInParent(View child, Rect rect) {
    // getHitRect gives the child's bounds in this bar's coordinates; offsetting by the bar's left
    // and top moves them into the parent's. Example: a hit rect left of 300 in a bar whose left is
    // 40 yields 340.
    child.getHitRect(rect);
    rect.offset(getLeft(), getTop());
  }

  private static void setTextOrHide(TextView view, CharSequence text) {
    // Text is only set on the visible branch, so a hidden view keeps its previous text until a
    // non-empty value arrives.
    if (text == null || text.length() == 0) {
      view.setVisibility(GONE);
    } else {
      view.setText(text);
      view.setVisibility(VISIBLE);
    }
  }
}
