/*
 * Defines the dialog screen for an expired session and what happens when it is closed. Flow shows
 * the shared INSTANCE key, and the DialogScreen annotation names Factory, which takes a Runner and
 * an AppNameFormatter from the context's Component and builds an alert whose one button calls
 * Runner.dismissed. Runner cancels any open payment, logs out, and then either reports an API
 * transaction as canceled or opens the login screen.
 */
package com.squareup.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.account.LogOutReason;
import com.squareup.api.ApiErrorResult;
import com.squareup.api.ApiTransactionController;
import com.squareup.api.ApiTransactionState;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.loggedout.LoggedOutStarter;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.AppNameFormatter;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Non-cancelable dialog shown when the session has expired. Dismissing it logs the user out.
 */
@SuppressLint("ParcelCreator")
@DialogScreen(SessionExpiredDialog.Factory.class)
public class SessionExpiredDialog extends InMainActivityScope implements MaybePersistent {
  /**
   * The private constructor keeps this the only instance, so every caller sets the same key.
   */
  public static final SessionExpiredDialog INSTANCE = new SessionExpiredDialog();

  private SessionExpiredDialog() {
  }

  @Override public boolean isPersistent() {
    // Always false; the key has no fields, so it has no state of its own to keep.
    return false;
  }

  /**
   * What Factory needs from the context's component; that component must expose both, or create
   * cannot get them.
   */
  public interface Component {
    Runner getSessionExpiredDialogRunner();

    AppNameFormatter getAppNameFormatter();
  }

  public static class Factory implements DialogFactory {
    @NotNull @Override
    public Single<Dialog> create(@NotNull Context context) {
      Component component = Components.component(context, Component.class);
      Runner runner = component.getSessionExpiredDialogRunner();
      AppNameFormatter appNameFormatter = component.getAppNameFormatter();
      // setCancelable(false) blocks back-press and outside-tap dismissal, so the user leaves only
      // through OK, which runs Runner.dismissed.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(R.string.session_expired_title)
          .setMessage(appNameFormatter.getStringWithAppName(R.string.session_expired_message))
          .setPositiveButton(R.string.ok, (dialog, which) -> runner.dismissed(context))
          .setCancelable(false)
          .create());
    }
  }

  public static class Runner {
    private final LegacyAuthenticator authenticator;
    private final ApiTransactionController apiTransactionController;
    private final LoggedOutStarter loggedOutStarter;
    private final Transaction transaction;
    private final ApiTransactionState apiTransactionState;

    @Inject Runner(LegacyAuthenticator authenticator,
        ApiTransactionController apiTransactionController, LoggedOutStarter loggedOutStarter,
        Transaction transaction, ApiTransactionState apiTransactionState) {
      this.authenticator = authenticator;
      this.apiTransactionController = apiTransactionController;
      this.loggedOutStarter = loggedOutStarter;
      this.transaction = transaction;
      this.apiTransactionState = apiTransactionState;
    }

    void dismissed(Context context) {
      // A null payment means nothing is open, so dropPayment is skipped and logout still goes
      // ahead.
      if (transaction.getPayment() != null) {
        // Abandon any pending payment.
        transaction.dropPayment(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER);
      }
      // Logs out every time, with a SessionExpired reason tagged "RootFlow", before the next
      // screen is chosen.
      authenticator.logOut(new LogOutReason.SessionExpired("RootFlow"));

      // A request that came in as an API transaction gets USER_NOT_LOGGED_IN through the
      // controller and never sees the login screen; any other case shows login.
      if (apiTransactionState.isApiTransactionRequest()) {
        apiTransactionController.handleApiTransactionCanceled(
            ContainerTreeKey.get(context),
            ApiErrorResult.USER_NOT_LOGGED_IN);
      } else {
        loggedOutStarter.showLogin(context);
      }
    }
  }
}
