/*
 * Builds the help card in code, with the action bar above a fixed message, and injects its
 * presenter from the context's component. The presenter takes the view on attach, and its onLoad
 * configures the bar through getActionBar().
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

/** The pairing help card: the action bar and the steps for pairing a reader. */
public class PairingHelpView extends LinearLayout {
  public interface Component {
    void inject(PairingHelpView view);
  }

  @Inject PairingHelpPresenter presenter;

  private final ActionBarView actionBar;

  public PairingHelpView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // Injection must come before attach, because onAttachedToWindow hands this view to the
    // injected presenter.
    Components.component(context, Component.class).inject(this);
    actionBar = new ActionBarView(context);
    MarketTextView text = new MarketTextView(context);
    text.setText(R.string.pairing_help_view_message);
    addView(actionBar);
    addView(text);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter lets go of the view before the view itself detaches.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }
}
