/*
 * Defines a dialog screen in the issue-refund scope that shows a residual-bill failure. The screen
 * parcels only its parent scope key, and CREATOR reads it back. The Factory gets the scope runner
 * from IssueRefundScope's component. It turns the runner's first failure message into a
 * non-cancelable alert with a single dismiss button. That button calls the runner's dismiss
 * method, and ResidualBillClientErrorRunner is the interface the runner has to provide for this.
 */
package com.squareup.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.receiving.FailureMessage;
import com.squareup.register.widgets.FailureAlertDialogFactory;
import com.squareup.sdk.reader.api.R;

import io.reactivex.Observable;
import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Non-cancelable dialog showing the residual bill failure message from the runner.
 *
 * <p>Dismissing it calls {@link ResidualBillClientErrorRunner#dismissAfterResidualBillClientError()}.
 */
@DialogScreen(ErrorOnRequestResidualBillScreen.Factory.class)
public class ErrorOnRequestResidualBillScreen extends InIssueRefundScope {

  /**
   * It reads the single parcelable written by doWriteToParcel, using this class's loader to
   * rebuild the parent IssueRefundScope.
   */
  public static final Parcelable.Creator<ErrorOnRequestResidualBillScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> new ErrorOnRequestResidualBillScreen(
          (IssueRefundScope) inputParcel.readParcelable(
              ErrorOnRequestResidualBillScreen.class.getClassLoader())));

  ErrorOnRequestResidualBillScreen(IssueRefundScope parent) {
    super(parent);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.ISSUE_REFUND;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(parentKey, flags);
  }

  public static class Factory implements DialogFactory {
    @Override @NotNull public Single<Dialog> create(@NotNull Context context) {
      ResidualBillClientErrorRunner runner = Components.component(context,
          IssueRefundScope.Component.class).issueRefundScopeRunner();
      Resources resources = context.getResources();
      // firstOrError turns the first failure message into the dialog; if the observable completes
      // without emitting, the Single fails with NoSuchElementException.
      return runner.failureMessage()
          .map(failureMessage -> {
            Dialog dialog = FailureAlertDialogFactory.noRetry(failureMessage.getTitle(),
                failureMessage.getBody(),
                resources.getString(R.string.dialog_dismiss))
                .createFailureAlertDialog(context,
                    runner::dismissAfterResidualBillClientError,
                    null);

            // Making the dialog non-cancelable stops back or outside taps from closing it, so it
            // closes only through the dismiss button and its runner callback.
            dialog.setCancelable(false);
            return dialog;
          })
          .firstOrError();
    }
  }

  public interface ResidualBillClientErrorRunner {
    Observable<FailureMessage> failureMessage();

    void dismissAfterResidualBillClientError();
  }
}
