/*
 * Dialog screen that confirms unlinking a card on file. The key parcels only its CRM path. Factory
 * builds the alert with the Runner found through the screen's Component. The runner supplies the
 * contact and instrument for the message, and the positive button calls its
 * unlinkInstrumentConfirmClicked. The negative button's listener is empty, so it does nothing
 * beyond the dialog's own dismissal.
 */
package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.card.CardBrands;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.CardBrandResources;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.Card;
import shadow.com.squareup.workflow.DialogFactory;

/**
 * Asks whether to unlink a card on file from a customer. Confirming goes on to the removing
 * screen; cancelling closes the dialog.
 */
@DialogScreen(ConfirmRemoveCardDialogScreen.Factory.class)
@WithComponent(ConfirmRemoveCardDialogScreen.Component.class)
public class ConfirmRemoveCardDialogScreen extends InCrmScope {

  /**
   * Reads back the one RegisterTreeKey that doWriteToParcel writes after the superclass's data.
   */
  public static final Parcelable.Creator<ConfirmRemoveCardDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ConfirmRemoveCardDialogScreen(
          (RegisterTreeKey) in.readParcelable(RegisterTreeKey.class.getClassLoader())));

  public ConfirmRemoveCardDialogScreen(RegisterTreeKey crmPath) {
    super(crmPath);
  }

  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(crmPath, flags);
  }

  /**
   * Supplies the contact and instrument that the message reads once, when the dialog is built, and
   * handles the confirm click.
   */
  public interface Runner {
    Contact getContactForUnlinkInstrumentDialog();

    InstrumentSummary getInstrumentForUnlinkInstrumentDialog();

    void unlinkInstrumentConfirmClicked();
  }

  @SingleIn(ConfirmRemoveCardDialogScreen.class)
  @Subcomponent
  public interface Component {
    /**
     * Exposes the runner so Factory can reach it from the dialog's context.
     */
    Runner runner();
  }

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // The runner is read once here. The message is fixed when the dialog is created and does not
      // follow later changes.
      Runner runner = Components.component(context, Component.class).runner();
      Resources resources = context.getResources();
      Dialog dialog = new ThemedAlertDialog.Builder(context)
          .setTitle(resources.getString(R.string.crm_cardonfile_unlink_confirm_title))
          .setMessage(message(resources, runner.getContactForUnlinkInstrumentDialog(),
              runner.getInstrumentForUnlinkInstrumentDialog()))
          .setPositiveButton(resources.getString(R.string.crm_cardonfile_unlink_card),
              (d, which) -> runner.unlinkInstrumentConfirmClicked())
          .setNegativeButton(resources.getString(R.string.crm_cancel), (d, which) -> {
          })
          .setCancelable(true)
          .create();
      // The dialog is built synchronously, so it is handed over as an already-completed Single.
      return Single.just(dialog);
    }

    /** "Unlink Visa •••• 1111 from Jane Doe?", with the card's brand and last digits. */
    private static CharSequence message(Resources resources, Contact contact,
        InstrumentSummary instrument) {
      // A null instrument, card or inner card keeps the UNKNOWN brand and empty digits. A null
      // pan_suffix only leaves the digits empty, and the brand is still read.
      Card.Brand brand = Card.Brand.UNKNOWN;
      String digits = "";
      if (instrument != null && instrument.card != null && instrument.card.card != null) {
        brand = CardBrands.toCardBrand(instrument.card.card.brand);
        if (instrument.card.card.pan_suffix != null) digits = instrument.card.card.pan_suffix;
      }
      // The brand's display name comes from CardBrandResources, so UNKNOWN still gets a name
      // string.
      CharSequence card = Phrase.from(resources, R.string.card_brand_and_unmasked_digits)
          .put("brand", resources.getString(CardBrandResources.forBrand(brand).getBrandNameId()))
          .put("digits", digits)
          .format();
      // A missing contact or display name becomes an empty customer name rather than failing.
      String customer = contact == null || contact.display_name == null ? ""
          : contact.display_name;
      // Both placeholders are always filled, possibly with empty strings, so formatting has every
      // key it needs.
      return Phrase.from(resources, R.string.crm_cardonfile_unlink_confirm_message)
          .put("card", card)
          .put("customer", customer)
          .format();
    }
  }
}
