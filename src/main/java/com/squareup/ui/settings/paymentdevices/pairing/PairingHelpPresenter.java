package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Bundle;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

/**
 * Drives the pairing help card. Asking for help ends automatic pairing for this pairing scope, so
 * back on the pairing card the user picks the reader from the list.
 */
@PairingHelpPresenter.SharedScope
public class PairingHelpPresenter extends ViewPresenter<PairingHelpView> {
  @Scope
  public @interface SharedScope {}

  private final PairingScope.Runner runner;
  private final Flow flow;
  private final Res res;

  @Inject public PairingHelpPresenter(PairingScope.Runner runner, Flow flow, Res res) {
    this.runner = runner;
    this.flow = flow;
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    runner.onAutomaticPairingAttemptComplete();
    getView().getActionBar().setConfig(new MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
            res.getString(R.string.pairing_help))
        .showUpButton(flow::goBack)
        .build());
  }
}
