/*
 * Lays out one reader's details in code, stacked vertically in this order: an action bar, a text
 * line for the reader's state, and a forget button. It injects its presenter from the screen's
 * component in the constructor and registers with the presenter while attached. The presenter
 * fills in the action bar and sends reader states through showReader.
 */
package com.squareup.ui.settings.paymentdevices;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

/** One card reader: the action bar, the reader's name and state, and forget. */
public class CardReaderDetailCardView extends LinearLayout {
  @Inject CardReaderDetailCardScreen.Presenter presenter;

  private final ActionBarView actionBar;
  private final MarketTextView reader;

  public CardReaderDetailCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // Injection happens in the constructor, before any listener can fire, so the presenter is set
    // by the time forget is tapped.
    Components.component(context, CardReaderDetailCardScreen.Component.class).inject(this);
    actionBar = new ActionBarView(context);
    actionBar.setId(R.id.stable_action_bar);
    reader = new MarketTextView(context);
    MarketButton forget = new MarketButton(context);
    forget.setText(R.string.card_reader_detail_forget);
    forget.setOnClickListener(v -> presenter.onForgetClicked());
    addView(actionBar);
    addView(reader);
    addView(forget);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter holds this view only between attach and detach.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }

  void showReader(ReaderState state) {
    // Uses the same wording as the list rows, so a reader reads the same on both cards.
    reader.setText(CardReadersCardView.describe(getResources(), state));
  }
}
