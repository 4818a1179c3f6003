/*
 * Defines a confirmation dialog for voiding a coupon within the CRM scope. Its Factory gets the
 * Runner of the manage coupons and rewards screen from the shared customer profile component in
 * the context. It shows that runner's confirm copy as the message and calls confirmVoid() from the
 * positive button. The screen reports itself as not persistent.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.crm.v2.profile.ManageCouponsAndRewardsScreen;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import javax.inject.Inject;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(ConfirmVoidCouponDialogScreen.Factory.class)
@SuppressLint("ParcelCreator")
public final class ConfirmVoidCouponDialogScreen extends InCrmScope implements MaybePersistent {

  @Inject public ConfirmVoidCouponDialogScreen(CrmScope crmScope) {
    super(crmScope);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      ManageCouponsAndRewardsScreen.Runner runner =
          Components.component(context, CrmScope.SharedCustomerProfileComponent.class)
          .manageCouponsAndRewardsScreen()
          .runner();
      // Only the positive button reaches the runner; the negative button and cancelling have no
      // listener here.
      Dialog dialog = new ThemedAlertDialog.Builder(context).setTitle(
          R.string.crm_coupons_and_rewards_void_confirm_title)
          .setMessage(runner.getConfirmCopy())
          .setPositiveButton(R.string.crm_coupons_and_rewards_void_action,
              (dialogInterface, i) -> runner.confirmVoid())
          .setPositiveButtonBackground(R.drawable.marin_selector_red)
          .setPositiveButtonTextColor(R.color.marin_white)
          .setCancelable(true)
          .setNegativeButton(R.string.cancel)
          .create();
      // Built eagerly, so the confirm copy is read once, when create() runs.
      return Single.just(dialog);
    }
  }
}
