/*
 * Shows a full-sheet progress screen that saves a card on file for a CRM contact, then reports
 * success or failure. The Presenter takes the contact and a SaveCardSharedState from the Runner.
 * On a fresh load it first upserts the contact when needed, then verifies and links the card. Each
 * outcome is written back into the shared state (complete, success, failureMessage), so a
 * presenter restored from a saved Bundle redraws the finished result without sending the requests
 * again. The Done and OK buttons hand control back to the Runner.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterViewName;
import com.squareup.analytics.event.v1.CardOnFileViewEvent;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.FullSheet;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentResponse;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.UpsertContactResponse;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Cards;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.flow.SaveCardSharedState;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import java.util.UUID;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.mortar.ViewPresenter;

@FullSheet
@WithComponent(SaveCardSpinnerScreen.Component.class)
public final class SaveCardSpinnerScreen extends InCrmScope implements LayoutScreen {

  /**
   * Rebuilds the screen from the single parcelable that doWriteToParcel writes, so the read here
   * must match that write.
   */
  public static final Parcelable.Creator<SaveCardSpinnerScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(
      inputParcel -> new SaveCardSpinnerScreen(inputParcel.readParcelable(RegisterTreeKey.class.getClassLoader())));

  public SaveCardSpinnerScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override public int screenLayout() {
    return R.layout.save_card_spinner_view;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_SAVE_CARD;
  }

  /**
   * Writes crmPath after the superclass data so CREATOR can read it back when the screen is
   * restored.
   */
  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(crmPath, flags);
  }

  @SingleIn(SaveCardSpinnerScreen.class)
  static class Presenter extends ViewPresenter<SaveCardSpinnerView> {
    private final Runner runner;
    private final RolodexServiceHelper rolodex;
    private final Res res;
    private final Analytics analytics;
    private final SaveCardSharedState state;
    /**
     * Not final: it is replaced by the upserted contact and again when a linked instrument is
     * added, so Done passes the latest version to the Runner.
     */
    private Contact contact;

    @Inject Presenter(Runner runner, RolodexServiceHelper rolodex, Res res,
        Analytics analytics) {
      this.runner = runner;
      this.rolodex = rolodex;
      this.res = res;
      this.analytics = analytics;
      contact = runner.getContactForSaveCardScreen();
      state = runner.getStateForSaveCardScreens();
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      SaveCardSpinnerView view = getView();

      // Falls back to the first and last names held in the shared state when the contact has no
      // display name; for example "Ann" and "Lee" give "Ann Lee".
      String customerName = contact.display_name != null ? contact.display_name
          : state.firstName + " " + state.lastName;
      CharSequence title = res.phrase(R.string.crm_cardonfile_savecard_saving)
          .put("customer", customerName)
          .format();
      view.setText(title.toString(), maybeFormattedBrandAndUnmaskedDigits(state.getCard()));

      // A null Bundle means a fresh load, so the save starts. With a saved Bundle nothing is
      // resent, and only an outcome already recorded in the shared state is redrawn without
      // animation. If no outcome is recorded yet, the spinner stays as it is.
      if (savedInstanceState == null) {
        saveCard();
      } else {
        if (state.complete) {
          if (state.success) {
            onCardSaveResponse(false);
          } else {
            onCardSaveFailure(state.failureMessage, false);
          }
        }
      }
    }

    /**
     * The Done button is shown only after success; the contact may now include the newly linked
     * instrument.
     */
    void onDoneButtonClicked() {
      runner.finishSaveCardFlow(contact);
    }

    /**
     * The OK button is shown only after a failure.
     */
    void onOkButtonClicked() {
      runner.closeSaveCardSpinner();
    }

    Contact getContactForTest() {
      return contact;
    }

    private void saveCard() {
      if (contact.contact_token == null
          || contact.profile == null
          || Strings.isBlank(contact.profile.email_address)
          || !state.email.equals(contact.profile.email_address)) {
        updateContact();
      } else {
        verifyAndLinkCard();
      }
    }

    /**
     * Sends a copy of the contact with its profile filled from the shared state, under a new
     * random UUID. On success the returned contact replaces the field, and linking continues with
     * its token. On error, the server status's localized title is shown if there is one, and
     * otherwise a generic failure subtitle.
     */
    private void updateContact() {
      Contact updatedContact = RolodexContactHelper.withUpdatedProfileFromState(contact, state);
      rolodex.upsertContact(updatedContact, UUID.randomUUID())
          .subscribe(failure -> failure.handle(response -> {
            contact = response.contact;
            verifyAndLinkCard();
          }, error -> {
            UpsertContactResponse response = failure.getOkayResponse();
            if (response == null || Strings.isBlank(response.status.localized_title)) {
              onCardSaveFailure(res.getString(R.string.crm_cardonfile_savecard_save_failure_subtitle), true);
            } else {
              onCardSaveFailure(response.status.localized_title, true);
            }
          }));
    }

    /**
     * Logs a link request event, then calls rolodex with the contact token, an owner name built
     * from the state's names, the card and its data, the entry method, the card's postal code and
     * a new random UUID string.
     */
    private void verifyAndLinkCard() {
      String cardOwnerName =
          Cards.formattedCardOwnerName(res, state.firstName, state.lastName);
      CardTender.Card.EntryMethod entryMethod = state.getEntryMethod();
      analytics.logEvent(
          new CardOnFileViewEvent(RegisterViewName.CARD_ON_FILE_LINK_CARD_REQUEST,
              contact.contact_token, getEntryFlow(), entryMethod));
      rolodex.verifyAndLinkCard(
          contact.contact_token,
          cardOwnerName,
          state.getCard(),
          state.getCardData(),
          entryMethod,
          state.getCard().getPostalCode(),
          UUID.randomUUID().toString())
          .subscribe(failure -> failure.handle(response -> {
            // Success is drawn before the instrument is merged. When the response carries an
            // instrument, it is added to the contact and stored in the shared state, and a success
            // event is logged with its token.
            onCardSaveResponse(true);
            if (response.instrument != null) {
              contact = RolodexContactHelper.withAddedInstrument(contact, response.instrument);
              analytics.logEvent(new CardOnFileViewEvent(RegisterViewName.CARD_ON_FILE_LINK_CARD_REQUEST_SUCCESS,
                  contact.contact_token, response.instrument.instrument_token, getEntryFlow(),
                  state.getEntryMethod()));
              state.setServerCardInfo(response.instrument);
            }
          }, error -> {
            // This error path shows the status's localized description, falling back to the
            // generic subtitle when the response or the description is missing.
            VerifyAndLinkInstrumentResponse response = failure.getOkayResponse();
            if (response == null || Strings.isBlank(response.status.localized_description)) {
              onCardSaveFailure(res.getString(R.string.crm_cardonfile_savecard_save_failure_subtitle), true);
            } else {
              onCardSaveFailure(response.status.localized_description, true);
            }
          }));
    }

    /**
     * transition is true for a live response, which animates to success, and false on restore,
     * which sets success at once. The flags written here let a later restore redraw this outcome.
     */
    private void onCardSaveResponse(boolean transition) {
      state.complete = true;
      state.success = true;

      CharSequence title = res.phrase(R.string.crm_cardonfile_savecard_saved)
          .put("customer", contact.display_name)
          .format();
      SaveCardSpinnerView view = getView();
      view.setText(title.toString(),
          maybeFormattedBrandAndUnmaskedDigits(state.getCard()));
      if (transition) {
        view.transitionToSuccess();
      } else {
        view.setToSuccess();
      }
      view.showDoneButton();
    }

    /**
     * Stores the message so a restored presenter can show it again. The failure event is logged
     * only when transition is true, so a restore does not log the same failure a second time.
     */
    private void onCardSaveFailure(CharSequence errorMessage, boolean transition) {
      state.complete = true;
      state.success = false;
      state.failureMessage = errorMessage;

      String failureTitle = res.getString(R.string.crm_cardonfile_savecard_save_failure);
      SaveCardSpinnerView view = getView();
      view.setText(failureTitle, errorMessage);
      if (transition) {
        view.transitionToFailure();
      } else {
        view.setToFailure();
      }
      view.showOkButton();
      if (transition) {
        analytics.logEvent(
            new CardOnFileViewEvent(RegisterViewName.CARD_ON_FILE_LINK_CARD_REQUEST_FAILURE,
                contact.contact_token, getEntryFlow(), state.getEntryMethod()));
      }
    }

    /**
     * Maps the four post-transaction scope types to "POST_TRANSACTION" and every other scope type
     * to "CUSTOMER_PROFILE". The result is sent as the entry flow with each analytics event.
     */
    private String getEntryFlow() {
      switch (runner.getPathType()) {
        case VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        case X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
          return "POST_TRANSACTION";

        default:
          return "CUSTOMER_PROFILE";
      }
    }

    /**
     * An empty PAN gives an empty subtitle instead of a formatted brand and digits.
     */
    private String maybeFormattedBrandAndUnmaskedDigits(Card card) {
      return Strings.isEmpty(card.getPan()) ? ""
          : Cards.formattedBrandAndUnmaskedDigits(res, card);
    }

    /**
     * Returning true consumes the back press, so the user cannot leave while the save is running
     * or its result is shown.
     */
    boolean onBackPressed() {
      // Can't go back from here!
      return true;
    }
  }

  /**
   * Implemented by the enclosing flow, which supplies the shared state and contact and performs
   * the navigation.
   */
  public interface Runner {
    SaveCardSharedState getStateForSaveCardScreens();
    Contact getContactForSaveCardScreen();
    void finishSaveCardFlow(Contact updatedContact);
    void closeSaveCardSpinner();
    CrmScopeType getPathType();
  }

  /**
   * Dagger subcomponent scoped to this screen; it injects the single Presenter into
   * SaveCardSpinnerView.
   */
  @dagger.Subcomponent
  @SingleIn(SaveCardSpinnerScreen.class)
  public interface Component {
    void inject(SaveCardSpinnerView view);
  }
}
