/*
 * Asks the customer to confirm the billing postal code before a card is saved on file. The
 * Presenter reads the shared save-card state from the Runner and fills country-specific title,
 * hint, message and help text from the account settings. It writes each postal code the view emits
 * back into the state's Card, and Agree is enabled only while that code is valid. Agree hides the
 * keyboard and asks the Runner for the spinner screen, which reads the postal code from the same
 * state. Both subscriptions end when the view detaches.
 */
package com.squareup.ui.crm.cards;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.squareup.CountryCode;
import com.squareup.address.CountryResources;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.FullSheet;
import com.squareup.dagger.SingleIn;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.CardPostalScrubber;
import com.squareup.text.Cards;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.annotations.EmailAppAvailable;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.flow.SaveCardSharedState;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Intents;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;

import dagger.Provides;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.mortar.ViewPresenter;

@FullSheet
@WithComponent(SaveCardVerifyPostalCodeScreen.Component.class)
public class SaveCardVerifyPostalCodeScreen extends InCrmScope implements LayoutScreen {
  /**
   * Reads back the crmPath that doWriteToParcel writes after the superclass data.
   */
  public static final Parcelable.Creator<SaveCardVerifyPostalCodeScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          inputParcel -> new SaveCardVerifyPostalCodeScreen(inputParcel.readParcelable(
              RegisterTreeKey.class.getClassLoader())));

  public SaveCardVerifyPostalCodeScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override public int screenLayout() {
    return R.layout.crm_customer_verify_postalcode_view;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_VERIFY_ZIPCODE;
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(crmPath, flags);
  }

  @SingleIn(SaveCardVerifyPostalCodeScreen.class)
  public static class Presenter extends ViewPresenter<SaveCardVerifyPostalCodeView> {
    private final Runner runner;
    private final Res res;
    private final AccountStatusSettings settings;
    private final SaveCardSharedState state;

    @Inject Presenter(Runner runner, Res res, AccountStatusSettings settings) {
      this.runner = runner;
      this.res = res;
      this.settings = settings;
      this.state = runner.getStateForSaveCardScreens();
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final SaveCardVerifyPostalCodeView view = getView();
      // The debounced listener ignores repeated taps, so the Runner's close is requested once.
      view.setUpButton(GlyphTypeface.Glyph.BACK_ARROW, new DebouncedOnClickListener() {
        @Override public void doClick(View view) {
          runner.closeVerifyPostalCodeScreen();
        }
      });
      initializeUi(view);
      // Each emitted code rebuilds the Card and rechecks Agree. Unsubscribing on detach keeps a
      // reattached view from stacking extra subscriptions.
      RxViews.unsubscribeOnDetach(view, () -> {
        return view.postalCode()
            .subscribe(postalCode -> {
              AndroidMainThreadEnforcer.checkMainThread();
              savePostalCode(postalCode);
              updateAgreeButton();
            });
      });
      RxViews.unsubscribeOnDetach(view, () -> {
        return view.onAgreeClicked().subscribe(unit -> {
          AndroidMainThreadEnforcer.checkMainThread();
          onAgreeClicked();
        });
      });

      // Pre-fills the field with whatever postal code the card in the shared state already holds.
      view.showPostalCode(state.getCard().getPostalCode());
    }

    /**
     * Card is rebuilt with the new postal code and stored again with the unchanged card data and
     * entry method, because setCard replaces all three together.
     */
    private void savePostalCode(String postalCode) {
      Card card = state.getCard().toBuilder()
          .postalCode(postalCode)
          .build();
      state.setCard(card, state.getCardData(), state.getEntryMethod());
    }

    private void initializeUi(SaveCardVerifyPostalCodeView view) {
      CountryCode countryCode = settings.getUserSettings().getCountryCode();

      view.setTitleText(res.getString(CountryResources.billingTitle(countryCode)));
      view.setHintText(res.getString(CountryResources.postalHint(countryCode)));
      view.setCountryCode(countryCode);

      // Contact is used to get the customer's first and last name (display name).
      Contact contact = runner.getContactForVerifyPostalCodeScreen();
      // A single trailing period is removed before the name is inserted into the text; for example
      // "Acme Co." becomes "Acme Co".
      String merchantName = settings.getUserSettings().getBusinessName();
      if (merchantName.endsWith(".")) {
        merchantName = merchantName.substring(0, merchantName.length() - 1);
      }
      // Same fallback as the spinner screen: the state's first and last names when the contact has
      // no display name.
      String cardownerName = contact.display_name != null ? contact.display_name
          : state.firstName + " " + state.lastName;
      Card card = state.getCard();
      boolean hasCard = !Strings.isEmpty(card.getPan());

      // The card may not have a PAN.
      int messageId = hasCard ? CountryResources.billingMessage(countryCode)
          : CountryResources.billingMessageNoCardName(countryCode);
      // Both message variants receive cardowner_name and merchant_name. Only the with-card variant
      // also gets cardname, which is the formatted brand and unmasked digits.
      Phrase phrase = res.phrase(messageId)
          .put("cardowner_name", cardownerName)
          .put("merchant_name", merchantName);
      if (hasCard) {
        phrase.put("cardname", Cards.formattedBrandAndUnmaskedDigits(res, card));
      }
      view.setMessageText(phrase.format());

      view.setHelpText(res.phrase(R.string.crm_cardonfile_verifypostal_help_text)
          .put("merchant_name", merchantName)
          .format());
    }

    /**
     * Validity is decided only by CardPostalScrubber.isValid on the postal code stored in the
     * shared state.
     */
    private void updateAgreeButton() {
      getView().setAgreeEnabled(CardPostalScrubber.isValid(state.getCard().getPostalCode()));
    }

    /**
     * checkState throws if Agree fires with an invalid code; updateAgreeButton is what normally
     * keeps the button disabled in that case.
     */
    private void onAgreeClicked() {
      Preconditions.checkState(
          CardPostalScrubber.isValid(state.getCard().getPostalCode()),
          "Trying to verify card with invalid postal code");
      getView().hideSoftKeyboard();
      runner.showSaveCardSpinnerScreen();
    }
  }

  /**
   * Implemented by the enclosing flow; it supplies the state and contact and performs the
   * navigation away from this screen.
   */
  public interface Runner {
    SaveCardSharedState getStateForSaveCardScreens();

    Contact getContactForVerifyPostalCodeScreen();

    void closeVerifyPostalCodeScreen();

    void showSaveCardSpinnerScreen();
  }

  /**
   * Provides the EmailAppAvailable flag, which is true when an installed app can handle a mailto:
   * URI.
   */
  @dagger.Module
  public static class Module {
    @Provides @EmailAppAvailable
    static boolean providesEmailAppAvailable(Application application) {
      return Intents.hasLinkableAppToUri(application, Uri.parse("mailto:"));
    }
  }

  /**
   * Extends ErrorsBarView.Component and shares the ErrorsBarPresenter scope, so this component can
   * also inject error bar views.
   */
  @dagger.Subcomponent(modules = {
      Module.class
  })
  @SingleIn(SaveCardVerifyPostalCodeScreen.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component extends ErrorsBarView.Component {
    void inject(SaveCardVerifyPostalCodeView view);
  }
}
