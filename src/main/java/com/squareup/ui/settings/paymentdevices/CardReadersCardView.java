/*
 * Builds the reader list in code: an action bar, a vertical container of reader rows, and a
 * connect button. Each call to showReaders rebuilds the rows from scratch, with one clickable text
 * per state. describe turns a state into the line used here and on the detail card. Injection
 * happens in the constructor, and the presenter holds the view only between attach and detach.
 */
package com.squareup.ui.settings.paymentdevices;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

import java.util.Collection;

import javax.inject.Inject;

/** The card reader list: the action bar, one row per reader with its state, and connect. */
public class CardReadersCardView extends LinearLayout {
  @Inject CardReadersCardScreen.Presenter presenter;

  private final ActionBarView actionBar;
  /**
   * Holds only the rows. It is cleared and refilled on each update.
   */
  private final LinearLayout readers;

  public CardReadersCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    Components.component(context, CardReadersCardScreen.Component.class).inject(this);
    actionBar = new ActionBarView(context);
    actionBar.setId(R.id.stable_action_bar);
    readers = new LinearLayout(context);
    readers.setOrientation(VERTICAL);
    MarketButton connect = new MarketButton(context);
    connect.setText(R.string.card_readers_connect);
    connect.setOnClickListener(v -> presenter.onConnectReaderClicked());
    addView(actionBar);
    addView(readers);
    addView(connect);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }

  void showReaders(Collection<ReaderState> states) {
    // Clearing first makes the list match the latest set exactly, with no rows left over from
    // earlier sets.
    readers.removeAllViews();
    // An empty set shows one "none" line that has no click listener.
    if (states.isEmpty()) {
      MarketTextView none = new MarketTextView(getContext());
      none.setText(R.string.card_readers_none);
      readers.addView(none);
    }
    for (ReaderState state : states) {
      MarketTextView row = new MarketTextView(getContext());
      row.setText(describe(getResources(), state));
      // Each row keeps its own state, so a tap opens the detail card for the address of the reader
      // in that row.
      row.setOnClickListener(v -> presenter.onReaderClicked(state));
      readers.addView(row);
    }
  }

  /** A ready reader shows as connected, with its battery once it reported it; others by state. */
  static String describe(Resources res, ReaderState state) {
    // A state other than READER_READY shows as the name, a colon and the type's string form.
    if (state.type != ReaderState.Type.READER_READY) return state.name + ": " + state.type;
    CardReaderInfo info = state.cardReaderInfo;
    // The battery line needs info, a battery, and a percentage of zero or more. A negative
    // percentage, e.g. -1, falls through to the plain connected line.
    if (info != null && info.hasBattery() && info.getBatteryPercentage() >= 0) {
      return res.getString(R.string.card_readers_connected_battery, state.name,
          info.getBatteryPercentage());
    }
    return res.getString(R.string.card_readers_connected, state.name);
  }
}
