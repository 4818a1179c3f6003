/*
 * Dialog screen that shows a bottom sheet of loyalty-account actions on the customer profile.
 * Factory.create takes the Runner and points formatter from the shared CRM profile component,
 * inflates the sheet and wires each button through bindButton. On a tap, bindButton dismisses the
 * sheet and then calls the matching Runner method. The expiring-points and transfer buttons are
 * bound and shown only when Runner checks allow. The screen writes its CRM path into a parcel, and
 * CREATOR rebuilds the screen from that path.
 */
package com.squareup.ui.crm.v2.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.loyalty.PointsTermsFormatter;
import com.squareup.marketfont.MarketButton;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.util.Views;

import dagger.Subcomponent;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Bottom sheet with the loyalty account actions of the customer profile.
 */
@DialogScreen(LoyaltySectionBottomDialogScreen.Factory.class)
public class LoyaltySectionBottomDialogScreen extends InCrmScope {

  /**
   * The parent CRM scope is stored by InCrmScope and later written to the parcel.
   */
  public LoyaltySectionBottomDialogScreen(CrmScope parentScope) {
    super(parentScope);
  }

  /** Dagger component for this {@link LoyaltySectionBottomDialogScreen}'s dependencies. */
  @SingleIn(LoyaltySectionBottomDialogScreen.class)
  @Subcomponent
  public interface Component {
    Runner runner();

    PointsTermsFormatter pointsFormatter();
  }

  /**
   * Actions the sheet's buttons delegate to; canViewExpiringPoints and isForTransferringLoyalty
   * decide which optional buttons are shown.
   */
  public interface Runner {
    void showSendLoyaltyStatusScreen();

    void showUpdateLoyaltyPhoneScreen();

    void showDeleteLoyaltyAccount();

    void enterAdjustPointsFlow();

    boolean isForTransferringLoyalty();

    void viewExpiringPoints();

    boolean canViewExpiringPoints();

    void showChooseContactForTransfer();

    void showTransferLoyaltyAccount(Contact currentAccount, Contact selectedAccount);
  }

  public static class Factory implements DialogFactory {

    @Override public Single<Dialog> create(Context context) {
      // The dialog's own component is reached through loyaltySectionDropDownDialogScreen on the
      // parent CRM component found from the context.
      final CrmScope.SharedCustomerProfileComponent parentComponent =
          Components.component(context, CrmScope.SharedCustomerProfileComponent.class);

      // Runner and formatter are read once, when the dialog is created; every button calls this
      // same runner.
      final Runner runner = parentComponent.loyaltySectionDropDownDialogScreen().runner();
      final PointsTermsFormatter formatter =
          parentComponent.loyaltySectionDropDownDialogScreen().pointsFormatter();

      final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

      final View dialogView = View.inflate(context, R.layout.crm_v2_loyalty_section_dropdown_dialog,
          null);
      bottomSheetDialog.setContentView(dialogView);

      // Runs each time the dialog is shown: it sets the width and full height of the window, then
      // opens the sheet fully expanded.
      bottomSheetDialog.setOnShowListener(
          dialogInterface -> {
            int dialogWidth = context.getResources().getDimensionPixelSize(
                R.dimen.crm_bottom_card_dialog_width);

            Window window = bottomSheetDialog.getWindow();
            // Width comes from the crm_bottom_card_dialog_width dimension; height fills the
            // parent.
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            // The Material library's design_bottom_sheet id finds the sheet container whose
            // behavior is then adjusted.
            BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(
                bottomSheetDialog.findViewById(
                    com.google.android.material.R.id.design_bottom_sheet));

            //open it at the top
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            //prevent the sheet from collapsing to an intermediate anchor point
            //ie: getPeekHeight
            bottomSheetBehavior.setPeekHeight(0);
          });

      final MarketButton adjustLoyaltyAccount =
          bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_adjust_status,
              runner::enterAdjustPointsFlow);
      // The label is built by formatter.plural from the string resource instead of coming from the
      // layout.
      adjustLoyaltyAccount.setText(formatter.plural(R.string.crm_loyalty_program_section_adjust_status));

      // Bound, labelled and made visible only when the runner allows; otherwise the button keeps
      // whatever visibility the layout gives it.
      if (runner.canViewExpiringPoints()) {
        final MarketButton viewExpiringPoints =
            bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_view_expiring_points,
                runner::viewExpiringPoints);
        viewExpiringPoints.setText(
            formatter.plural(R.string.crm_loyalty_program_section_view_expiring_points));
        viewExpiringPoints.setVisibility(View.VISIBLE);
      }

      final MarketButton sendLoyaltyStatus =
          bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_send_status,
              runner::showSendLoyaltyStatusScreen);

      final MarketButton updateLoyaltyPhone =
          bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_edit_phone,
              runner::showUpdateLoyaltyPhoneScreen);

      final MarketButton deleteLoyaltyAccount =
          bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_delete_account,
              runner::showDeleteLoyaltyAccount);

      // The delete button is made visible in every case.
      deleteLoyaltyAccount.setVisibility(View.VISIBLE);

      // Transfer is offered only when the runner is not already in a loyalty transfer.
      if (!runner.isForTransferringLoyalty()) {
        final MarketButton transferLoyaltyAccount =
            bindButton(dialogView, bottomSheetDialog, R.id.loyalty_dropdown_transfer_account,
                runner::showChooseContactForTransfer);

        transferLoyaltyAccount.setVisibility(View.VISIBLE);
      }

      // The close button's action is dismiss itself, run after bindButton's own dismiss.
      bindButton(dialogView, bottomSheetDialog, R.id.dismiss_button,
          bottomSheetDialog::dismiss);

      // The dialog is built synchronously and handed back as an already completed Single.
      return Single.just(bottomSheetDialog);
    }

    private MarketButton bindButton(View dialogView, final BottomSheetDialog bottomSheetDialog,
        @IdRes int id, final Runnable onClickAction) {

      // Throws or misbehaves if the id is not in the inflated layout, so every id passed here must
      // exist in crm_v2_loyalty_section_dropdown_dialog.
      final MarketButton marketButton = Views.findById(dialogView, id);
      marketButton.setOnClickListener(
          new DebouncedOnClickListener() {
            @Override public void doClick(View v) {
              // The sheet is dismissed before the action runs, so it is gone before the runner
              // moves on; the debounced listener drops rapid repeat taps.
              bottomSheetDialog.dismiss();
              onClickAction.run();
            }
          }
      );
      return marketButton;
    }
  }
  /**
   * Reads back the CrmScope parcelable that doWriteToParcel writes, using CrmScope's class loader.
   */
  public static final Parcelable.Creator<LoyaltySectionBottomDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          inParcel -> new LoyaltySectionBottomDialogScreen(
              inParcel.readParcelable(CrmScope.class.getClassLoader()))
      );

  @Override
  protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    // Written after the parent class's data; it has to stay in step with what CREATOR reads.
    outParcel.writeParcelable(crmPath, flags);
  }
}
