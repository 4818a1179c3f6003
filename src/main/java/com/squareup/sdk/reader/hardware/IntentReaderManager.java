/*
 * Starts the reader settings activity and reports how it ended to callbacks registered through
 * addReaderSettingsActivityCallback. startReaderSettingsActivity first checks that it runs on the
 * main thread. If it does not, it posts a NOT_ON_MAIN_THREAD error and starts nothing. Otherwise
 * it hands a command to the result fragment manager, which either runs the command with an
 * activity starter or cancels it, and a cancel becomes an error result. Every result, including
 * those passed to sendResult and sendErrorResult, is delivered through the single callback holder.
 */
package com.squareup.sdk.reader.hardware;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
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

/**
 * Starts the reader settings activity through the result fragment, and sends its result to the
 * registered callbacks. One instance per app scope, like the checkout manager.
 */
@SingleIn(AppScope.class)
public class IntentReaderManager implements ReaderManager {
  private final ResultFragmentManager resultFragmentManager;
  private final Res res;
  private final MainThread mainThread;
  private final ThreadEnforcer mainThreadEnforcer;
  /**
   * Created empty in the constructor rather than injected; addReaderSettingsActivityCallback fills
   * it, and both send methods deliver through it.
   */
  private final CallbackHolder<Result<Void, ResultError<ReaderSettingsErrorCode>>> callbacks;

  @Inject IntentReaderManager(
      ResultFragmentManager resultFragmentManager,
      Res res,
      MainThread mainThread,
      @Main ThreadEnforcer mainThreadEnforcer) {
    this.resultFragmentManager = resultFragmentManager;
    this.res = res;
    this.mainThread = mainThread;
    this.mainThreadEnforcer = mainThreadEnforcer;
    this.callbacks = new CallbackHolder<>();
  }

  @Override public void startReaderSettingsActivity(@NonNull Context context) {
    // The off-thread error is posted through mainThread, so callbacks are still reached on the
    // main thread even when the caller was not on it.
    if (!mainThreadEnforcer.isTargetThread()) {
      mainThread.execute(() -> sendErrorResult(ReaderSettingsErrorResult.NOT_ON_MAIN_THREAD));
      return;
    }

    resultFragmentManager.requestStartActivity(context, new ActivityStartCommand() {
      @Override public void execute(ActivityStarter activityStarter) {
        activityStarter.startReaderSettingsActivity();
      }

      @Override public void onExecutionCanceled(ActivityStartCancelReason cancelReason) {
        // A cancel is turned into an error result by the cancel reason's own mapping, with res
        // supplying the message strings.
        sendResult(cancelReason.toReaderSettingsResultError(res));
      }
    });
  }

  @NonNull @Override public CallbackReference addReaderSettingsActivityCallback(
      @NonNull ReaderSettingsActivityCallback callback) {
    return callbacks.add(callback);
  }

  /**
   * Delivers an already built result, success or error, to the callbacks unchanged.
   */
  public void sendResult(Result<Void, ResultError<ReaderSettingsErrorCode>> result) {
    callbacks.sendResult(result);
  }

  /**
   * Converts the enum error into a result error, resolving its strings through res, before
   * delivery.
   */
  public void sendErrorResult(ReaderSettingsErrorResult errorResult) {
    callbacks.sendResult(errorResult.toResultError(res));
  }
}
