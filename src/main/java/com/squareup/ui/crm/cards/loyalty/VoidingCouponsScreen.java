/*
 * Declares the dialog screen for voiding coupons: its Runner gives the presenter the coupon ids, a
 * success report and a close action, its subcomponent injects the dialog, and its Factory builds
 * the dialog.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import io.reactivex.Single;

import java.util.List;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Shows a progress dialog while the selected coupons are voided, then the result.
 */
@SuppressLint("ParcelCreator")
@DialogScreen(VoidingCouponsScreen.Factory.class) @WithComponent(
    VoidingCouponsScreen.Component.class)
public class VoidingCouponsScreen extends InCrmScope implements MaybePersistent {
  /**
   * The presenter reads getCouponsToBeVoided both for the request and for the count in the success
   * title, calls success only after a successful void, and calls close when the auto-close delay
   * ends.
   */
  public interface Runner {

    void closeVoidingCouponsScreen();

    List<String> getCouponsToBeVoided();

    void success();
  }

  public VoidingCouponsScreen(RegisterTreeKey parent) {
    super(parent);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Subcomponent @SingleIn(VoidingCouponsScreen.class)
  public interface Component {
    void inject(VoidingCouponsDialog dialog);
  }

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      return Single.just(new VoidingCouponsDialog(context));
    }
  }
}
