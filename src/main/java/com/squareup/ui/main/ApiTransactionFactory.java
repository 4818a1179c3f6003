/*
 * Turns a charge-action Intent into an API transaction and returns a factory whose history holds
 * only the bootstrap screen. Parser reads the request extras, starts the transaction on the
 * controller and stores the remaining settings as ApiTransactionParams on the shared state. That
 * state is also the gate: while it reports an API transaction request, new extras are ignored and
 * nothing restarts, yet a factory is still returned. parseIntent does not check the action itself;
 * applies is the separate test for it.
 */
package com.squareup.ui.main;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.squareup.api.ApiTenderType;
import com.squareup.api.ApiTransactionBootstrapScreen;
import com.squareup.api.ApiTransactionController;
import com.squareup.api.ApiTransactionParams;
import com.squareup.api.ApiTransactionState;
import com.squareup.api.ApiVersion;
import com.squareup.permissions.Permission;

import java.util.Set;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import shadow.flow.History;

/**
 * Creates a history that holds only the API transaction bootstrap screen.
 */
public class ApiTransactionFactory implements HistoryFactory {

  /**
   * Both home and the current history are ignored, so any existing back stack is replaced by the
   * single bootstrap screen.
   */
  @Override public @NotNull History createHistory(@NotNull Home home, @Nullable History current) {
    return History.single(ApiTransactionBootstrapScreen.INSTANCE);
  }

  @Override public Set<Permission> getPermissions() {
    return null;
  }

  static class Parser {

    private final ApiTransactionState apiTransactionState;
    private final ApiTransactionController apiTransactionController;

    @Inject
    Parser(ApiTransactionState apiTransactionState,
        ApiTransactionController apiTransactionController) {
      this.apiTransactionState = apiTransactionState;
      this.apiTransactionController = apiTransactionController;
    }

    /**
     * An exact, case-sensitive match; a null action throws NullPointerException because equals is
     * called on it.
     */
    public boolean applies(String intentAction) {
      return intentAction.equals("com.squareup.pos.action.CHARGE");
    }

    public ApiTransactionFactory parseIntent(Intent intent) {
      // If the app is already in the middle of processing an Intent, don't allow a new api
      // transaction mode to begin.
      if (!apiTransactionState.isApiTransactionRequest()) {
        String clientId = intent.getStringExtra("com.squareup.pos.CLIENT_ID");
        // A missing timeout extra becomes 0.
        long timeout = intent.getLongExtra("com.squareup.pos.AUTO_RETURN_TIMEOUT_MS", 0);
        Set<ApiTenderType> allowedTenderTypes = ApiTenderType.extractTenderTypes(intent);
        ApiVersion apiVersion = ApiVersion.parse(
            intent.getStringExtra("com.squareup.pos.API_VERSION")
        );
        String sequenceUuid = intent.getStringExtra("SEQUENCE_UUID");
        // -1 marks an absent extra, so any other value, including 0, is accepted. The throw comes
        // before startTransaction, so a request without a start time starts nothing and stores no
        // params.
        long requestStartTime = intent.getLongExtra("REQUEST_START_TIME", -1);
        if (requestStartTime == -1) {
          throw new IllegalArgumentException("ApiActivity intent should have set the start time.");
        }
        final String state = intent.getStringExtra("com.squareup.pos.STATE");
        final String packageName = intent.getStringExtra("com.android.browser.application_id");
        final String webCallbackUrl = intent.getStringExtra("callback_url");

        // Both flags default to false when their extras are absent.
        final boolean shouldAllowSplitTender =
            intent.getBooleanExtra("com.squareup.pos.ALLOW_SPLIT_TENDER", false);

        final boolean isDelayCapture =
            intent.getBooleanExtra("com.squareup.pos.DELAY_CAPTURE", false);

        // Identity, sequence, timing and callback data go to the controller, while tender types,
        // version, timeout and the two flags go into the params on the state.
        apiTransactionController.startTransaction(
            clientId, sequenceUuid, requestStartTime, packageName, webCallbackUrl, state);
        apiTransactionState.setApiTransactionParams(
            new ApiTransactionParams(allowedTenderTypes, apiVersion, timeout, shouldAllowSplitTender,
                isDelayCapture));
      }

      // Returned whether or not the request was accepted, so the bootstrap screen is shown in both
      // cases.
      return new ApiTransactionFactory();
    }
  }
}
