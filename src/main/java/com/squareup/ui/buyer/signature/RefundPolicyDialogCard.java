/*
 * A navigation key that carries a RefundPolicy and is shown as a dialog card. Its Factory reads
 * the key back from the context, inflates the popup layout, fills in the policy's title and text,
 * and wraps the content in a cancelable alert. The dialog closes on back, on a touch outside, or
 * on the X button. The key survives parceling: doWriteToParcel writes the policy after the
 * superclass data, and CREATOR rebuilds the key from it.
 */
package com.squareup.ui.buyer.signature;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogCardScreen;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.DialogCardView;
import com.squareup.util.Views;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.path.Path;

@DialogCardScreen(RefundPolicyDialogCard.Factory.class)
public class RefundPolicyDialogCard extends ContainerTreeKey implements Parcelable {
  @VisibleForTesting final RefundPolicy refundPolicy;

  RefundPolicyDialogCard(RefundPolicy refundPolicy) {
    this.refundPolicy = refundPolicy;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // doCreateFromParcel reads this value back with RefundPolicy's class loader, so the two must
    // stay in step.
    dest.writeParcelable(refundPolicy, flags);
  }

  public static class Factory implements DialogFactory {
    @Override
    public Single<Dialog> create(Context context) {
      // Fetches the key for the screen being shown, which is how the dialog gets the policy to
      // display.
      RefundPolicyDialogCard key = Path.get(context);
      DialogCardView content = createContentView(context);
      TextView title = Views.findById(content, R.id.refund_policy_popup_title);
      title.setText(key.refundPolicy.title);
      TextView policy = Views.findById(content, R.id.refund_policy);
      policy.setText(key.refundPolicy.policy);

      // Cancelable, together with setCanceledOnTouchOutside below, lets back and outside touches
      // close the dialog as well as the X button.
      final Dialog alert = new ThemedAlertDialog.Builder(context)
      .setCancelable(true)
      .clearWindowBackground()
      .setView(content)
      .create();

      Views.findById(content, R.id.refund_policy_x_button).setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          alert.dismiss();
        }
      });
      // Takes the created dialog so the content can stretch the dialog window to the full screen
      // width.
      content.dialogUseFullScreenWidth(alert);
      alert.setCanceledOnTouchOutside(true);
      // The dialog is built synchronously, so it is wrapped in an already-completed Single.
      return Single.just(alert);
    }

    private DialogCardView createContentView(Context context) {
      return (DialogCardView) View.inflate(context, R.layout.refund_policy_popup_view, null);
    }
  }

  public static final Parcelable.Creator<RefundPolicyDialogCard> CREATOR =
      new PathCreator<RefundPolicyDialogCard>() {
        @Override protected RefundPolicyDialogCard doCreateFromParcel(Parcel in) {
          // An explicit class loader is needed to unparcel a custom Parcelable type.
          RefundPolicy refundPolicy = in.readParcelable(RefundPolicy.class.getClassLoader());
          return new RefundPolicyDialogCard(refundPolicy);
        }

        @Override public RefundPolicyDialogCard[] newArray(int size) {
          return new RefundPolicyDialogCard[size];
        }
      };
}
