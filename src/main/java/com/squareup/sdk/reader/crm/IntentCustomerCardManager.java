/*
 * Starts the store-card flow for a customer and routes its outcome to registered callbacks.
 * Callers register a StoreCardActivityCallback, which is kept in a CallbackHolder.
 * startStoreCardActivity checks that it is on the main thread and that customerId is non-null,
 * then asks ResultFragmentManager to run an ActivityStartCommand. Early failures and cancellations
 * are turned into error Results through Res and sent through the same holder. sendStoreCardResult
 * is public, so outcomes arriving from elsewhere reach the same callbacks. The class is annotated
 * as a single instance per AppScope.
 */
package com.squareup.sdk.reader.crm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.checkout.Card;
import com.squareup.sdk.reader.core.ActivityStartCancelReason;
import com.squareup.sdk.reader.core.ActivityStartCommand;
import com.squareup.sdk.reader.core.ActivityStarter;
import com.squareup.sdk.reader.core.CallbackHolder;
import com.squareup.sdk.reader.core.CallbackReference;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.core.ResultFragmentManager;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Res;

import javax.inject.Inject;

@SingleIn(AppScope.class) public class IntentCustomerCardManager implements CustomerCardManager {
  private final ResultFragmentManager resultFragmentManager;
  private final Res res;
  private final MainThread mainThread;
  private final ThreadEnforcer mainThreadEnforcer;

  /**
   * Every outcome, success or error, fans out from this holder to all currently registered
   * callbacks.
   */
  private final CallbackHolder<Result<Card, ResultError<StoreCustomerCardErrorCode>>>
      storeCardCallbacks;

  @Inject IntentCustomerCardManager(
      ResultFragmentManager resultFragmentManager,
      Res res,
      MainThread mainThread,
      @Main ThreadEnforcer mainThreadEnforcer) {
    this.resultFragmentManager = resultFragmentManager;
    this.res = res;
    this.mainThread = mainThread;
    this.mainThreadEnforcer = mainThreadEnforcer;

    storeCardCallbacks = new CallbackHolder<>();
  }

  @Override public CallbackReference addStoreCardActivityCallback(
      @NonNull StoreCardActivityCallback callback) {
    return storeCardCallbacks.add(callback);
  }

  @Override public void startStoreCardActivity(final Context context, final String customerId) {
    // The thread check runs first, so a null customerId passed from a background thread is
    // reported as NOT_ON_MAIN_THREAD. Both early errors go through mainThread.execute instead of
    // being sent from the caller's thread.
    if (!mainThreadEnforcer.isTargetThread()) {
      mainThread.execute(
          () -> sendStoreCardErrorResult(StoreCardErrorResult.NOT_ON_MAIN_THREAD));
      return;
    } else if (customerId == null) {
      mainThread.execute(
          () -> sendStoreCardErrorResult(StoreCardErrorResult.INVALID_CUSTOMER_ID));
      return;
    }

    // execute starts the activity once a starter is available. onExecutionCanceled turns the
    // cancel reason into a store-card error for the callbacks.
    resultFragmentManager.requestStartActivity(context, new ActivityStartCommand() {
      @Override public void execute(ActivityStarter activityStarter) {
        activityStarter.startStoreCardActivity(customerId);
      }

      @Override public void onExecutionCanceled(ActivityStartCancelReason reason) {
        sendStoreCardResult(reason.toStoreCardResultError(res));
      }
    });
  }

  public void sendStoreCardResult(Result<Card, ResultError<StoreCustomerCardErrorCode>> result) {
    storeCardCallbacks.sendResult(result);
  }

  public void sendStoreCardErrorResult(@NonNull final StoreCardErrorResult errorResult) {
    storeCardCallbacks.sendResult(errorResult.toResultError(res));
  }
}
