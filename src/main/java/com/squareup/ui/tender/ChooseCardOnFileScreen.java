/*
 * Lists the selected customer's cards on file, filtered by card type, and starts a charge on the
 * one the seller taps. The screen records the card type and whether the customer was already on
 * the transaction or was chosen on the previous screen; the Presenter copies both in onEnterScope.
 * onLoad picks the matching instrument list from the transaction, then builds the action bar,
 * label, card rows and help text. A tap builds a confirmation message and, once card-on-file
 * permission is granted, opens the confirmation screen. Backing out clears the customer only when
 * it came from the previous screen.
 */
package com.squareup.ui.tender;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.squareup.card.CardBrands;
import com.squareup.card.ExpirationHelper;
import com.squareup.cardonfile.StoredInstrumentHelper;
import com.squareup.cnp.CnpFeesMessageHelper;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.payment.Transaction;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.client.bills.Cart;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.LinkSpan;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;

import dagger.Subcomponent;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/** Lets the seller choose among a customer's cards on file. */
@CardScreen
@WithComponent(ChooseCardOnFileScreen.Component.class)
@SuppressLint("ParcelCreator")
public class ChooseCardOnFileScreen extends InTenderScope implements LayoutScreen, MaybePersistent {

  /**
   * Chooses which of the transaction's three customer instrument lists onLoad reads.
   */
  public enum CardType {CREDIT_AND_DEBIT, GIFT_CARD, ALL}

  /**
   * True when the customer was already on the transaction; false when the previous screen just set
   * it, in which case cancel clears it.
   */
  private final boolean forCustomerInTransaction;
  private final CardType cardTypeToSelect;

  // We are here because the customer was selected on a previous screen.
  public static ChooseCardOnFileScreen forSelectedCustomer(CardType cardTypeToSelect) {
    return new ChooseCardOnFileScreen(false, cardTypeToSelect);
  }

  /**
   * Used when the customer already belongs to the sale, so backing out leaves it in place.
   */
  public static ChooseCardOnFileScreen forCustomerInTransaction(CardType cardTypeToSelect) {
    return new ChooseCardOnFileScreen(true, cardTypeToSelect);
  }

  private ChooseCardOnFileScreen(boolean forCustomerInTransaction, CardType cardTypeToSelect) {
    super(TenderScope.INSTANCE);
    this.forCustomerInTransaction = forCustomerInTransaction;
    this.cardTypeToSelect = cardTypeToSelect;
  }

  @Override public int screenLayout() {
    return R.layout.crm_choose_card_on_file_view;
  }

  @SingleIn(ChooseCardOnFileScreen.class)
  public static class Presenter extends ViewPresenter<ChooseCardOnFileView> {

    private final Res res;
    private final Flow flow;
    private final Transaction transaction;
    private final Provider<Locale> localeProvider;
    private final ExpirationHelper expirationHelper;
    private final PermissionGatekeeper permissionGatekeeper;
    private final CnpFeesMessageHelper cnpFeesMessageHelper;
    private final TenderScopeRunner tenderScopeRunner;

    private boolean forCustomerInTransaction;
    /**
     * Copied from the screen in onEnterScope; a null value makes the switch in onLoad throw
     * NullPointerException.
     */
    private CardType cardTypesToSelect;

    /**
     * The customer's cards on file of the selected type. Used when displaying a list of cards on
     * file and allowing the seller to select a payment card.
     */
    private List<Cart.FeatureDetails.InstrumentDetails> availableInstruments;

    @Inject Presenter(Res res, Flow flow,
        Transaction transaction,
        Provider<Locale> localeProvider, ExpirationHelper expirationHelper,
        PermissionGatekeeper permissionGatekeeper, CnpFeesMessageHelper cnpFeesMessageHelper,
        TenderScopeRunner tenderScopeRunner) {
      this.res = res;
      this.flow = flow;
      this.transaction = transaction;
      this.localeProvider = localeProvider;
      this.expirationHelper = expirationHelper;
      this.permissionGatekeeper = permissionGatekeeper;
      this.cnpFeesMessageHelper = cnpFeesMessageHelper;
      this.tenderScopeRunner = tenderScopeRunner;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      super.onEnterScope(scope);

      ChooseCardOnFileScreen screen = (ChooseCardOnFileScreen) RegisterTreeKey.get(scope);
      forCustomerInTransaction = screen.forCustomerInTransaction;
      cardTypesToSelect = screen.cardTypeToSelect;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      // Each CardType has a case, and the default throws for any value without one.
      switch (cardTypesToSelect) {
        case GIFT_CARD:
          availableInstruments = transaction.getCustomerGiftCardInstrumentDetails();
          break;
        case CREDIT_AND_DEBIT:
          availableInstruments = transaction.getCustomerNonGiftCardInstrumentDetails();
          break;
        case ALL:
          availableInstruments = transaction.getCustomerInstrumentDetails();
          break;
        default:
          throw new RuntimeException(
              String.format("Card Type %s is not implemented", cardTypesToSelect));
      }
      // availableInstruments must be set before this point, because the card rows and the help
      // text both read it.
      buildActionBar();
      updateCustomer();
      updateCustomerCardsOnFile();
      updateHelpText();
    }

    /**
     * Row position passed for the placeholder shown when the customer has no matching cards.
     */
    private static final int NO_CARD_INDEX = -1;

    /**
     * position indexes availableInstruments, so it must come from a real card row. The message is
     * built right away from the formatted total, customer name, card brand and last four digits,
     * and then captured for the confirmation screen, which opens only if the permission check
     * succeeds.
     */
    public void onCardOnFileChargeClicked(int position) {
      String customerName = transaction.getCustomerDisplayNameOrBlank();
      final Cart.FeatureDetails.InstrumentDetails selectedInstrument =
          availableInstruments.get(position);
      final String message = res.phrase(R.string.card_on_file_charge_confirmation_body_with_type)
          .put("amount", tenderScopeRunner.getFormattedTotal())
          .put("customer_name", customerName)
          .put("card_brand", StoredInstrumentHelper.formatName(selectedInstrument.display_details))
          .put("last_four", selectedInstrument.display_details.last_four)
          .format()
          .toString();

      // Navigation happens only in success; when access is not granted this method does nothing
      // more.
      permissionGatekeeper.runWhenAccessGranted(Permission.CARD_ON_FILE,
          new PermissionGatekeeper.When() {
            @Override public void success() {
              flow.set(new ChooseCardOnFileConfirmationScreen(selectedInstrument, message));
            }
          });
    }

    private void buildActionBar() {
      int titleId;
      // Gift cards get their own title; the other card types share the pay-with-card-on-file
      // title, with the formatted total filled in.
      if (cardTypesToSelect == CardType.GIFT_CARD) {
        titleId = R.string.gift_card_on_file_action_bar_title;
      } else {
        titleId = R.string.pay_card_on_file_title;
      }

      CharSequence title = res.phrase(titleId)
          .put("amount", tenderScopeRunner.getFormattedTotal())
          .format();

      // Starts from the tender action bar, routes the up button to cancel, and disables and hides
      // both the primary and secondary buttons, leaving only up.
      MarinActionBar.Config config = tenderScopeRunner.buildTenderActionBarConfig(title, false)
          .buildUpon()
          .showUpButton(() -> cancel())
          .setPrimaryButtonEnabled(false)
          .hidePrimaryButton()
          .setSecondaryButtonEnabled(false)
          .hideSecondaryButton()
          .build();

      getView().getActionBar().setConfig(config);
    }

    private void updateCustomer() {
      String customerName = transaction.getCustomerDisplayNameOrBlank();

      int titleId;
      if (cardTypesToSelect == CardType.GIFT_CARD) {
        titleId = R.string.uppercase_gift_card_on_file;
      } else {
        titleId = R.string.uppercase_cards_on_file;
      }

      // The customer name is uppercased with the current locale; a blank name yields the label
      // with an empty name.
      CharSequence text =
          res.phrase(titleId).put("name", customerName.toUpperCase(localeProvider.get())).format();

      getView().showCustomerCardsLabel(text);
    }

    private void updateCustomerCardsOnFile() {
      ChooseCardOnFileView view = getView();

      // With no cards, a single disabled placeholder row is added with NO_CARD_INDEX and no brand
      // or nickname.
      if (availableInstruments == null || availableInstruments.size() == 0) {
        view.addCardOnFileCard(NO_CARD_INDEX, false, null, null, false);
      } else {
        for (int i = 0; i < availableInstruments.size(); i++) {
          Cart.FeatureDetails.InstrumentDetails cardOnFile = availableInstruments.get(i);
          String nickname = String.format(Locale.US, "%s",
              StoredInstrumentHelper.formatNameAndNumber(cardOnFile.display_details));
          // Expired cards are still listed, only flagged; the row index i is what
          // onCardOnFileChargeClicked later uses to read the card back out of
          // availableInstruments.
          boolean isCardExpired =
              expirationHelper.isExpired(cardOnFile.display_details.brand,
                  cardOnFile.display_details.expiry);
          view.addCardOnFileCard(i, true, CardBrands.toCardBrand(cardOnFile.display_details.brand),
              nickname, isCardExpired);
        }
      }
    }

    private void updateHelpText() {
      ChooseCardOnFileView view = getView();
      // No cards shows a support-center link, gift cards show no help text, and every other type
      // shows the card-not-present fee message.
      if (availableInstruments == null || availableInstruments.size() == 0) {
        view.showHelpText(new LinkSpan.Builder(view.getContext()).pattern(
            R.string.customer_no_cards_on_file_help_text, "support_center")
            .url(R.string.pay_card_card_on_file_url)
            .clickableText(R.string.support_center)
            .asCharSequence());
      } else if (cardTypesToSelect == CardType.GIFT_CARD) {
        view.hideHelperText();
      } else {
        view.showHelpText(cnpFeesMessageHelper.cardOnFileMessage());
      }
    }

    /**
     * Steps back, clearing the customer first when it was set on the previous screen.
     */
    private void cancel() {
      // Clear the customer selected on the previous screen.
      if (!forCustomerInTransaction) {
        transaction.setCustomer(null, null, null);
      }

      flow.goBack();
    }

    /**
     * Exposes the card type chosen for this screen.
     */
    public CardType cardType() {
      return cardTypesToSelect;
    }
  }


  @SingleIn(ChooseCardOnFileScreen.class)
  @Subcomponent
  public interface Component {
    /**
     * The screen view and its row views inject from one component, so both receive the same
     * SingleIn presenter.
     */
    void inject(ChooseCardOnFileView view);

    void inject(ChooseCardOnFileRowView view);
  }

  @Override
  public boolean isPersistent() {
    // Reports this screen as not persistent through MaybePersistent.
    return false;
  }
}
