/*
 * Card screen that shows a spinner while a card dipped to be saved on file is read. When the view
 * loads, its presenter sets up an action bar whose close button hands off to the runner's cancel
 * method, as a back press also does, and whose Next button stays disabled. It then either starts
 * dip processing or cancels it, depending on whether a card can be read at that moment.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.emv.CofDippedCardInfoProcessor;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.x2.MaybeSquareDevice;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(DippedCardSpinnerScreen.Component.class)
public final class DippedCardSpinnerScreen extends InCrmScope
    implements LayoutScreen {

  public interface Runner {
    /** Called when the user cancels the dip spinner screen. */
    void cancelDippedCardSpinnerScreen();
  }

  public DippedCardSpinnerScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  /**
   * Parcels only crmPath after the superclass data, which matches what CREATOR reads back.
   */
  @Override protected void doWriteToParcel(Parcel outDestination, int flags) {
    super.doWriteToParcel(outDestination, flags);
    outDestination.writeParcelable(crmPath, flags);
  }

  @Override
  public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_DIP_PROCCESSING;
  }

  @Override public int screenLayout() {
    return R.layout.dipped_card_spinner_view;
  }

  public static final Parcelable.Creator<DippedCardSpinnerScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        RegisterTreeKey crmPath =
            parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new DippedCardSpinnerScreen(crmPath);
      });

  @Subcomponent
  @SingleIn(DippedCardSpinnerScreen.class)
  public interface Component {
    void inject(DippedCardSpinnerView view);
  }

  /**
   * Scoped to the screen, so views injected within that scope share one presenter.
   */
  @SingleIn(DippedCardSpinnerScreen.class)
  static class Presenter extends ViewPresenter<DippedCardSpinnerView> {

    private final Runner runner;
    private final Res res;
    private final CofDippedCardInfoProcessor cofDippedCardInfoProcessor;
    private final ActiveCardReader activeCardReader;
    private final MaybeSquareDevice maybeSquareDevice;

    @Inject Presenter(
        Runner runner,
        Res res,
        CofDippedCardInfoProcessor cofDippedCardInfoProcessor,
        ActiveCardReader activeCardReader,
        MaybeSquareDevice maybeSquareDevice) {
      this.runner = runner;
      this.res = res;
      this.cofDippedCardInfoProcessor = cofDippedCardInfoProcessor;
      this.activeCardReader = activeCardReader;
      this.maybeSquareDevice = maybeSquareDevice;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      // The primary button shows the Next label but is disabled and has a null action, so it
      // cannot trigger anything here.
      getView().setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
              res.getString(R.string.crm_cardonfile_savecard_header))
          .showUpButton(runner::cancelDippedCardSpinnerScreen)
          .setPrimaryButtonEnabled(false)
          .setPrimaryButtonText(res.getString(R.string.next))
          .showPrimaryButton(null)
          .build());
      // Runs on every load, so a recreated view checks the reader state again and either restarts
      // processing or cancels it.
      if (shouldProcessDip()) {
        cofDippedCardInfoProcessor.processDip();
      } else {
        cofDippedCardInfoProcessor.cancel();
      }
    }

    /**
     * Returns true to report the back press as handled, after calling the same cancel method the
     * up button uses.
     */
    public boolean onBackPressed() {
      runner.cancelDippedCardSpinnerScreen();
      return true;
    }

    /**
     * A device reporting isHodor always processes. Otherwise a reader must be active and report a
     * card present; an active reader with no card yields false, and the dip is cancelled.
     * hasActiveCardReader is checked first, so getActiveCardReader is only called when a reader
     * exists.
     */
    private boolean shouldProcessDip() {
      if (maybeSquareDevice.isHodor()) return true;
      return activeCardReader.hasActiveCardReader() && activeCardReader.getActiveCardReader()
          .getCardReaderInfo()
          .isCardPresent();
    }

    @Override public void onEnterScope(MortarScope scope) {
    }

    @Override public void onExitScope() {
    }
  }
}
