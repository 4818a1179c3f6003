/*
 * Connects the gift card choice screen to GiftCardSelectPresenter. Each of the two buttons
 * forwards its click to the matching presenter method. The presenter sets the action bar through
 * getActionBar and the helper text through setHelperText. Views are looked up and listeners set on
 * attach, before takeView, so the presenter receives a fully bound view; detach drops it again.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Lets the seller pick how a gift card pays: one on the customer's file, or one swiped or keyed
 * in.
 */
public class GiftCardSelectView extends LinearLayout
    implements GiftCardSelectPresenter.GiftCardView, HandlesBack {

  @Inject GiftCardSelectPresenter presenter;

  private ActionBarView actionBarView;
  private MessageView helperText;

  public GiftCardSelectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected in the constructor, so the presenter exists before onAttachedToWindow uses it.
    Components.component(context, GiftCardSelectScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    actionBarView = Views.findById(this, R.id.stable_action_bar);
    helperText = Views.findById(this, R.id.gift_card_select_helper_text);
    Views.findById(this, R.id.gift_card_on_file_button).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(View v) {
            presenter.giftCardOnFileClicked();
          }
        });
    Views.findById(this, R.id.gift_card_scan_or_enter_button).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(View v) {
            presenter.scanOrEnterGiftCardClicked();
          }
        });
    // Called last, so when the presenter takes the view, actionBarView and helperText are already
    // found.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Dropped before the superclass detach, the reverse of the order used on attach.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    // Back handling is left entirely to the presenter; its result says whether the press was
    // consumed.
    return presenter.onBackPressed();
  }

  @Override public MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  void setHelperText(CharSequence text) {
    helperText.setText(text);
  }
}
