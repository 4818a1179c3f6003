/*
 * Full-sheet screen in the save-card-on-file flow that collects a customer email. The presenter
 * takes SaveCardSharedState from the runner once, fills the view with the stored email and a
 * country-specific disclaimer naming the business, and writes later edits back into that shared
 * state. Next is enabled only while the text is a valid email; tapping it hides the keyboard and
 * asks the runner for the ZIP-verification or save-card spinner screen. The X button closes the
 * screen. The module reports whether any installed app can open mailto: links.
 */
package com.squareup.ui.crm.cards;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.squareup.address.CountryResources;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.FullSheet;
import com.squareup.dagger.SingleIn;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.Emails;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.annotations.EmailAppAvailable;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.flow.SaveCardSharedState;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Intents;
import com.squareup.util.Res;
import com.squareup.util.RxViews;

import dagger.Provides;
import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

/**
 * Collects the customer's email address while saving a card on file.
 */
@FullSheet
@WithComponent(SaveCardCustomerEmailScreen.Component.class)
public class SaveCardCustomerEmailScreen extends InCrmScope implements LayoutScreen {

  /**
   * Reads back the one parcelable that doWriteToParcel writes after the superclass data.
   */
  public static final Parcelable.Creator<SaveCardCustomerEmailScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey parent = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new SaveCardCustomerEmailScreen(parent);
      });

  public interface Runner {
    SaveCardSharedState getStateForSaveCardScreens();

    /**
     * The runner chooses which of the two next screens to show.
     */
    void showVerifyZipCodeOrSaveCardSpinnerScreen();

    void closeCustomerEmailScreen();
  }

  public SaveCardCustomerEmailScreen(RegisterTreeKey parent) {
    super(parent);
  }

  @Override public int screenLayout() {
    return R.layout.crm_customer_email_view;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_CUSTOMER_EMAIL;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @dagger.Module
  public static class Module {
    @Provides @EmailAppAvailable
    static boolean providesEmailAppAvailable(Application app) {
      // True when some installed app can handle a bare mailto: URI; exposed under the
      // EmailAppAvailable qualifier.
      return Intents.hasLinkableAppToUri(app, Uri.parse("mailto:"));
    }
  }

  /**
   * Extending ErrorsBarView.Component lets this same component also inject an errors bar inside
   * the screen's layout.
   */
  @SingleIn(SaveCardCustomerEmailScreen.class) @ErrorsBarPresenter.SharedScope
  @Subcomponent(modules = { Module.class })
  public interface Component extends ErrorsBarView.Component {
    void inject(SaveCardCustomerEmailView view);
  }

  @SingleIn(SaveCardCustomerEmailScreen.class)
  public static class Presenter extends ViewPresenter<SaveCardCustomerEmailView> {
    private final Runner runner;
    private final AccountStatusSettings accountStatusSettings;
    private final Res res;

    private final SaveCardSharedState state;

    @Inject Presenter(Runner runner, AccountStatusSettings accountStatusSettings,
        Res res) {
      this.runner = runner;
      this.accountStatusSettings = accountStatusSettings;
      this.res = res;
      // Fetched once for the presenter's lifetime. Edits written to state.email therefore survive
      // the view being dropped and taken again, and the runner sees them too.
      this.state = runner.getStateForSaveCardScreens();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      SaveCardCustomerEmailView view = getView();

      // Debounced, so rapid repeated taps do not close the screen more than once.
      view.setUpButton(GlyphTypeface.Glyph.X, new DebouncedOnClickListener() {
        @Override public void doClick(View view) {
          runner.closeCustomerEmailScreen();
        }
      });

      // The disclaimer string resource depends on the account's country code. Its merchant_name
      // placeholder is filled with the business name below.
      int disclaimer = CountryResources.cardOnFileLinkEmailDisclaimer(accountStatusSettings.getUserSettings().getCountryCode());
      CharSequence disclaimerText =
          res.phrase(disclaimer)
              .put("merchant_name", accountStatusSettings.getUserSettings().getBusinessName())
              .format();

      view.setDisclaimerText(disclaimerText);

      // Set before the subscriptions below, so the first email emission carries this stored value.
      view.setEmail(state.email);

      // Skip the initial emission, which reflects the value just set from the state.
      RxViews.unsubscribeOnDetach(view, () -> view.email().skip(1).subscribe(email -> state.email = email));
      // The first emission sets Next from the stored email. Example: a stored empty string leaves
      // Next disabled until a valid address is typed. distinctUntilChanged calls setNextEnabled
      // only when validity flips.
      RxViews.unsubscribeOnDetach(view,
          () -> view.email().map(Emails::isValid).distinctUntilChanged().subscribe(view::setNextEnabled));

      RxViews.unsubscribeOnDetach(view, () -> view.onNextClicked().subscribe(ignored -> {
        // Throws if a click is ever delivered off the main thread.
        AndroidMainThreadEnforcer.checkMainThread();

        view.hideSoftKeyboard();

        runner.showVerifyZipCodeOrSaveCardSpinnerScreen();
      }));
    }

  }

}
