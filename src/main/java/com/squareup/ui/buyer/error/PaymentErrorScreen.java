/*
 * A parcelable buyer-scope screen key that carries an error title, an optional message and whether
 * authorization failed. Static factories build the three known cases from string resources. The
 * key round-trips through a parcel so the screen can be restored.
 */
package com.squareup.ui.buyer.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import dagger.Subcomponent;

/**
 * States that a payment has failed, with a title and an optional message.
 */
@WithComponent(PaymentErrorScreen.Component.class)
@Deprecated
public final class PaymentErrorScreen extends InBuyerScope
    implements LayoutScreen, PaymentExempt {
  /**
   * Fields are read in the order doWriteToParcel writes them: parent scope, title, message, then
   * the flag as an int, where only 1 means true.
   */
  public static final Parcelable.Creator<PaymentErrorScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(inParcel -> {
    BuyerScope parentScope = inParcel.readParcelable(BuyerScope.class.getClassLoader());
    String title = inParcel.readString();
    String message = inParcel.readString();
    boolean authFailed = inParcel.readInt() == 1;
    return new PaymentErrorScreen(parentScope, title, message, authFailed);
  });
  @VisibleForTesting
  public final String title;
  @VisibleForTesting
  public final String message;
  @VisibleForTesting
  public final boolean authFailed;

  /**
   * A null, empty or whitespace title, such as " ", is replaced by the generic
   * authorization-failed string, so a heading still shows. The message is passed through even if
   * it is null.
   */
  public static PaymentErrorScreen authFailed(BuyerScope scope, Res res, String title,
      String message) {
    String resolvedTitle = Strings.isBlank(title) ? res.getString(R.string.authorization_failed)
        : title;
    return new PaymentErrorScreen(scope, resolvedTitle, message, true);
  }

  public static PaymentErrorScreen offlineError(BuyerScope scope, Res res) {
    return new PaymentErrorScreen(
        scope,
        res.getString(R.string.offline_payment_failed),
        res.getString(R.string.offline_payment_failed_message),
        true);
  }

  /**
   * This is the only factory that sets authFailed to false, the value PaymentErrorPresenter later
   * passes to confirmCancelPayment.
   */
  public static PaymentErrorScreen clientError(BuyerScope scope, Res res) {
    return new PaymentErrorScreen(
        scope,
        res.getString(R.string.authorization_failed),
        res.getString(R.string.server_error_message),
        false);
  }

  PaymentErrorScreen(BuyerScope parentScope, String title, String message, boolean authFailed) {
    super(parentScope);
    // Only a null title is rejected here, and message may be null. PaymentErrorView also requires
    // a non-blank title when it is shown.
    this.title = Preconditions.nonNull(title, "title");
    this.message = message;
    this.authFailed = authFailed;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(buyerPath, flags);
    dest.writeString(title);
    dest.writeString(message);
    dest.writeInt(authFailed ? 1 : 0);
  }

  @Override public int screenLayout() {
    return R.layout.payment_error_view;
  }

  @Subcomponent @SingleIn(PaymentErrorScreen.class)
  public interface Component {
    void inject(PaymentErrorView view);
  }
}
