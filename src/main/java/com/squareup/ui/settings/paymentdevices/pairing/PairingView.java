/*
 * Builds the pairing card in code, injecting its presenter and the message formatter from the
 * context's component. On attach it gives the two popups to the presenter's popup presenters
 * before the presenter takes the card, and on detach it drops them in that same order.
 * notifyDataSetChanged rebuilds the hint and reader rows from the presenter's current state.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.caller.ProgressPopup;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.dagger.Components;
import com.squareup.flowlegacy.WarningPopup;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

/**
 * The reader pairing card: the action bar, a hint, the readers found so far (tapping one pairs it
 * when the presenter asks for manual selection) and a help button. The presenter's progress and
 * failure popups are shown here.
 */
public class PairingView extends LinearLayout {
  public interface ParentComponent {
    void inject(PairingView view);
  }

  @Inject PairingPresenter presenter;
  @Inject CardReaderMessages cardReaderMessages;

  private final ActionBarView actionBar;
  private final MarketTextView hint;
  private final LinearLayout readerList;
  private final ProgressPopup progressPopup;
  private final WarningPopup failurePopup;

  public PairingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    Components.component(context, ParentComponent.class).inject(this);
    actionBar = new ActionBarView(context);
    hint = new MarketTextView(context);
    readerList = new LinearLayout(context);
    readerList.setOrientation(VERTICAL);
    MarketButton help = new MarketButton(context);
    help.setText(R.string.pairing_help);
    // The lambda reads presenter when tapped, so the help button works whatever presenter was
    // injected above.
    help.setOnClickListener(v -> presenter.onHelpClicked());
    addView(actionBar);
    addView(hint);
    addView(readerList);
    addView(help);
    // The popups are not added to the layout; the presenter's popup presenters get them on attach.
    progressPopup = new ProgressPopup(context);
    failurePopup = new WarningPopup(context);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The popup views are handed over before takeView(this), so they are already in place when the
    // presenter takes the card.
    presenter.getProgressPopup().takeView(progressPopup);
    presenter.getPairingFailurePopup().takeView(failurePopup);
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.getProgressPopup().dropView(progressPopup);
    presenter.getPairingFailurePopup().dropView(failurePopup);
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }

  /** Lists the readers found so far; they can be tapped only in manual selection. */
  void notifyDataSetChanged() {
    // Read once, so the hint and the rows' clickability come from the same answer.
    boolean manual = presenter.shouldManuallySelectReader();
    hint.setText(manual ? R.string.pairing_select_reader : R.string.pairing_searching);
    // Every call clears the rows and adds one per connection, so the list never keeps stale or
    // duplicate rows; an empty list leaves just the hint.
    readerList.removeAllViews();
    for (final WirelessConnection connection : presenter.getWirelessConnections()) {
      MarketTextView row = new MarketTextView(getContext());
      row.setText(cardReaderMessages.getReaderName(presenter.getReaderType(), connection));
      // While searching, rows get no click listener, so a tap does nothing.
      if (manual) {
        row.setOnClickListener(v -> presenter.onWirelessConnectionSelected(connection));
      }
      readerList.addView(row);
    }
  }
}
