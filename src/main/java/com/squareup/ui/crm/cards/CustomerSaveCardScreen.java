/*
 * Declares the card screen where a payment card is saved to a customer, together with its
 * presenter, runner contract and Dagger wiring. A card arrives in one of three ways: typed into
 * the card editor, swiped, or dipped when the runner reports dip support. Each of these and the
 * first and last name fields write into the SaveCardSharedState that the runner owns, and every
 * change re-runs onFieldChanged to enable or disable the Next button. Next logs an analytics event
 * and asks the runner to show the email screen. The subcomponent injects the presenter into
 * CustomerSaveCardView, which calls takeView and so drives onLoad.
 */
package com.squareup.ui.crm.cards;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.RegisterViewName;
import com.squareup.analytics.event.v1.CardOnFileActionEvent;
import com.squareup.cardreader.CardInfo;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.CardConverter;
import com.squareup.payment.CardConverterUtils;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.CustomerProfile;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.Cards;
import com.squareup.ui.WithComponent;
import com.squareup.ui.cardreader.HudToasts;
import com.squareup.ui.crm.annotations.EmailAppAvailable;
import com.squareup.ui.crm.emv.CofDippedCardInfoProcessor;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.flow.SaveCardSharedState;
import com.squareup.ui.main.EmvSwipePassthroughEnabler;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Intents;
import com.squareup.util.Preconditions;
import com.squareup.util.ProtoGlyphs;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.wavpool.swipe.SwipeEvents;

import dagger.Provides;
import dagger.Subcomponent;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.Card;
import shadow.mortar.ViewPresenter;

@CardScreen @WithComponent(CustomerSaveCardScreen.Component.class)
public class CustomerSaveCardScreen extends InCrmScope implements LayoutScreen,
    EmvSwipePassthroughEnabler.SwipePassthrough {

  /**
   * Reads back the RegisterTreeKey written by doWriteToParcel and wraps it in a new screen.
   */
  public static final Parcelable.Creator<CustomerSaveCardScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        RegisterTreeKey key = parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new CustomerSaveCardScreen(key);
      });

  public CustomerSaveCardScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_SAVE_CARD;
  }

  @Override public int screenLayout() {
    return R.layout.crm_customer_save_card_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @SingleIn(CustomerSaveCardScreen.class)
  static class Presenter extends ViewPresenter<CustomerSaveCardView> {

    private final Res res;
    private final Runner runner;
    private final CurrencyCode currencyCode;
    private final AccountStatusSettings settings;
    private final Analytics analytics;
    private final GiftCards giftCards;

    private final HudToaster hudToaster;
    private final CardConverter cardConverter;


    /**
     * Read once from the runner in the constructor, so dip support is fixed for the life of this
     * presenter; it gates both the title and footer UI and the dip subscriptions.
     */
    private final Boolean crmDipSupported;

    @Inject Presenter(
        Runner runner,
        Res res,
        CurrencyCode currencyCode,
        AccountStatusSettings settings,
        Analytics analytics,
        GiftCards giftCards,
        CardConverter cardConverter,
        HudToaster hudToaster
    ) {
      this.runner = runner;
      this.res = res;
      this.currencyCode = currencyCode;
      this.settings = settings;
      this.analytics = analytics;
      this.giftCards = giftCards;
      this.cardConverter = cardConverter;
      this.hudToaster = hudToaster;
      crmDipSupported = runner.isCrmDipSupported();
    }

    /**
     * Both flags start false, so Next stays disabled until each name field has emitted a non-blank
     * value.
     */
    private boolean firstNameValid = false;
    private boolean lastNameValid = false;

    boolean onBackPressed() {
      runner.cancelSaveCardToCustomerScreen();
      return  true;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      CustomerSaveCardView view = getView();

      // Next starts disabled; onFieldChanged turns it on once the card and both names are valid.
      // Both the X button and a back press cancel through the runner.
      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X,
              res.getString(R.string.crm_cardonfile_savecard_header))
          .showUpButton(runner::cancelSaveCardToCustomerScreen)
          .setPrimaryButtonEnabled(false)
          .setPrimaryButtonText(res.getString(R.string.next))
          .showPrimaryButton(() -> verifyAndLinkCard())
          .build());

      // The country code may be null, as the getter's name says.
      view.initCardEditor(settings.getUserSettings().getCountryCodeOrNull());

      if (crmDipSupported) {
        view.setCardEditorHint(R.string.ce_card_number_only_hint);
        view.setTitle(R.string.ce_save_card_to_customer_title);
        view.showFooter();
      } else {
        view.hideTitle();
        view.hideFooter();
      }

      // The shared state outlives this view, so a card or names entered earlier are still present
      // when the view reloads.
      SaveCardSharedState state = runner.getStateForSaveCardScreens();

      // Each subscription is tied to the view and dropped on detach, so swipe or dip events that
      // come after detach are not delivered here.
      RxViews.unsubscribeOnDetach(view, () -> runner.onSuccessfulSwipe().subscribe(this::onSuccessfulSwipe));
      RxViews.unsubscribeOnDetach(view, () -> runner.onFailedSwipe().subscribe(failed -> onFailedSwipe()));

      listenForDipEvents(view);

      // An invalid card is mapped to null so that it clears the saved card.
      RxViews.unsubscribeOnDetach(view, () -> {
        Observable<Card> validCard = view.onCardValid();
        Observable<Card> invalidCard = view.onCardInvalid().map(invalid -> null);
        return Observable.merge(validCard, invalidCard).subscribe(card -> {
          if (card == null) {
            state.clearCard();
          } else {
            // Cards from the editor must be manual entries, which is why they are stored with the
            // KEYED entry method.
            Preconditions.checkState(card.isManual());
            state.setCard(card, cardConverter.getCardData(card),
                CardTender.Card.EntryMethod.KEYED);
          }
          onFieldChanged();
        });
      });

      RxViews.unsubscribeOnDetach(view, () -> view.firstName().subscribe(first -> {
        // A name counts as valid when it is not blank, so a value of only spaces keeps Next
        // disabled.
        firstNameValid = !Strings.isBlank(first);
        state.firstName = first;
        onFieldChanged();
      }));

      RxViews.unsubscribeOnDetach(view, () -> view.lastName().subscribe(last -> {
        lastNameValid = !Strings.isBlank(last);
        state.lastName = last;
        onFieldChanged();
      }));

      // When card entry finishes, the stored card, if any, replaces the entry field with the
      // saved-card row.
      RxViews.unsubscribeOnDetach(view, () -> view.onCardEntryDone().subscribe(done -> {
        Card card = state.getCard();
        if (card != null) {
          view.showCardToSave(ProtoGlyphs.card(card.getBrand(), currencyCode),
              getFormattedBrandAndUnmaskedDigits(card));
        }
      }));

      // Restores the row on reload: the saved card is shown if the state holds one; otherwise the
      // empty entry field is shown.
      Card card = state.getCard();
      if (card != null) {
        view.showCardToSave(ProtoGlyphs.card(card.getBrand(), currencyCode),
            getFormattedBrandAndUnmaskedDigits(card));
      } else {
        view.showCardEntryField();
      }

      Contact contact = runner.getContactForSaveCardScreen();
      if (contact != null && contact.profile != null) {
        // Names and email are copied from the contact's profile only on a fresh load; when the
        // screen is restored, the user's edits already in the state are kept.
        if (savedInstanceState == null) {
          CustomerProfile contactProfile = contact.profile;

          state.firstName = contactProfile.given_name;
          state.lastName = contactProfile.surname;
          state.email = contactProfile.email_address;
        }
        // setText fires the view's text watchers, so these calls also run the name subscriptions
        // above, which set the validity flags and write the same values back into the state.
        view.setFirstName(state.firstName);
        view.setLastName(state.lastName);
      }
    }

    /**
     * Does nothing when dip is unsupported, so the two dip handlers below can assume support, and
     * they check it.
     */
    @VisibleForTesting void listenForDipEvents(View view) {
      if (!crmDipSupported) {
        return;
      }
      RxViews.unsubscribeOnDetach(view, () -> runner.onSuccessfulDip().subscribe(this::onSuccessfulDip));
      RxViews.unsubscribeOnDetach(view, () -> runner.onFailedDip().subscribe(r -> onFailedDip()));
    }

    private void onSuccessfulDip(CofDippedCardInfoProcessor.DipResult dipResult) {
      Preconditions.checkState(crmDipSupported, "dip is not supported");
      onSuccessfulCardReaderEvent(
          cardFromCardInfo(dipResult.cardInfo),
          CardConverterUtils.createCardDataFromBytes(dipResult.readerType, dipResult.encyptedCardData),
          CardTender.Card.EntryMethod.EMV);
    }

    /**
     * Builds a card that holds only brand, name and last four digits as the PAN. When the last
     * four are empty, the brand is forced to UNKNOWN.
     */
    private Card cardFromCardInfo(CardInfo cardInfo) {
      Card.Brand brand;
      if (Strings.isEmpty(cardInfo.getLast4())) {
        brand = Card.Brand.UNKNOWN;
      } else {
        brand = cardInfo.getBrand();
      }
      Card.Builder builder = new Card.Builder()
          .brand(brand)
          .name(cardInfo.getName())
          .pan(cardInfo.getLast4());
      return builder.build();
    }

    private void onFailedDip() {
      Preconditions.checkState(crmDipSupported, "dip is not supported");
      hudToaster.toastShortHud(HudToasts.DIP_FAILED_COF_CRM);
    }

    private void onSuccessfulSwipe(SwipeEvents.SuccessfulSwipe event) {
      onSuccessfulCardReaderEvent(
          event.card,
          cardConverter.getCardData(event.card),
          CardTender.Card.EntryMethod.SWIPED);
    }

    /**
     * Returns early if no view is attached. A card that may be a gift card is rebranded as
     * SQUARE_GIFT_CARD_V2 before it is stored and shown.
     */
    private void onSuccessfulCardReaderEvent(Card card, CardData cardData, CardTender.Card.EntryMethod entryMethod) {
      CustomerSaveCardView view = getView();
      if (view == null) {
        return;
      }
      SaveCardSharedState state = runner.getStateForSaveCardScreens();
      if (giftCards.isPossiblyGiftCard(card)) {
        card = card.toBuilder()
            .brand(Card.Brand.SQUARE_GIFT_CARD_V2)
            .build();
      }
      state.setCard(card, cardData, entryMethod);
      onFieldChanged();

      view.showCardToSave(ProtoGlyphs.card(card.getBrand(), currencyCode),
          getFormattedBrandAndUnmaskedDigits(card));

      // Names parsed from the card fill the name fields only for non-gift cards and only when
      // parsing gives a result; the fields' watchers then update validity.
      Cards.CardOwnerName name = Cards.parseCardOwnerName(card.getName());
      if (card.getBrand() != Card.Brand.SQUARE_GIFT_CARD_V2 && name != null) {
        view.setFirstName(name.firstName);
        view.setLastName(name.lastName);
      }
    }

    /**
     * With an empty PAN, for example a dipped card with no last four, a mask for the UNKNOWN brand
     * is shown instead of brand and digits.
     */
    private String getFormattedBrandAndUnmaskedDigits(Card card) {
      String pan = card.getPan();
      if (Strings.isEmpty(pan)) {
        return Cards.formattedMask(Card.Brand.UNKNOWN, pan);
      }
      return Cards.formattedBrandAndUnmaskedDigits(res, card);
    }

    /**
     * A failed swipe drops any card stored earlier, so Next is disabled again until a new card
     * arrives.
     */
    private void onFailedSwipe() {
      runner.getStateForSaveCardScreens().clearCard();
      onFieldChanged();
      hudToaster.toastShortHud(HudToasts.SWIPE_FAILED_COF_CRM);
    }

    /**
     * Runs only from the Next button, which onFieldChanged enables only while a card is stored;
     * the check enforces that precondition.
     */
    private void verifyAndLinkCard() {
      SaveCardSharedState state = runner.getStateForSaveCardScreens();
      Preconditions.checkState(state.getCard() != null, "Cannot verify card without a card.");

      analytics.logEvent(
          new CardOnFileActionEvent(RegisterActionName.CARD_ON_FILE_ADD_CARD,
              runner.getContactForSaveCardScreen().contact_token, state.getEntryMethod()));

      runner.showCustomerEmailScreen();
    }

    /**
     * Next is enabled only when all three hold. For example, a stored card with first name "Ana"
     * and a blank last name leaves it disabled.
     */
    private void onFieldChanged() {
      if (runner.getStateForSaveCardScreens().getCard() != null && firstNameValid && lastNameValid) {
        getView().setActionBarPrimaryButtonEnabled(true);
      } else {
        getView().setActionBarPrimaryButtonEnabled(false);
      }
    }
  }

  /**
   * Contract the presenter needs from the flow: navigation, card reader event streams, the
   * contact, shared save-card state and dip support.
   */
  public interface Runner {
    void cancelSaveCardToCustomerScreen();
    void showCustomerEmailScreen();

    Observable<SwipeEvents.SuccessfulSwipe> onSuccessfulSwipe();
    Observable<SwipeEvents.FailedSwipe> onFailedSwipe();

    @Nullable Contact getContactForSaveCardScreen();

    Observable<Unit> onFailedDip();
    Observable<CofDippedCardInfoProcessor.DipResult> onSuccessfulDip();

    SaveCardSharedState getStateForSaveCardScreens();

    CrmScopeType getPathType();

    boolean isCrmDipSupported();
  }

  @dagger.Module
  public static class Module {
    /**
     * True when an installed app can handle a mailto: URI; the value is bound with the
     * EmailAppAvailable qualifier.
     */
    @Provides @EmailAppAvailable static boolean providesEmailAppAvailable(Application application) {
      return Intents.hasLinkableAppToUri(application, Uri.parse("mailto:"));
    }
  }

  /**
   * Scoped to this screen, so the view and the presenter share one presenter instance for the
   * screen's lifetime.
   */
  @SingleIn(CustomerSaveCardScreen.class)
  @Subcomponent(modules = Module.class)
  public interface Component {
    void inject(CustomerSaveCardView view);
  }
}
