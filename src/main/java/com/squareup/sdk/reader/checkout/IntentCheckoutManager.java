/*
 * Starts the checkout activity for a set of checkout parameters and delivers each outcome to
 * registered callbacks through one shared callback holder. A start request must come from the main
 * thread; otherwise an error is posted to the main thread and nothing is started. Parameters are
 * validated before any start, and only valid ones are handed to the result fragment manager. If
 * that manager cancels the start, the cancel reason is turned into an error result for the same
 * callbacks.
 */
package com.squareup.sdk.reader.checkout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import java.util.List;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class IntentCheckoutManager implements CheckoutManager {
    private final ResultFragmentManager resultFragmentManager;
    private final Res res;
    private final MainThread mainThread;
    @Main
    private final ThreadEnforcer mainThreadEnforcer;
    private final CallbackHolder<Result<CheckoutResult, ResultError<CheckoutErrorCode>>> callbacks;

    @Inject
    IntentCheckoutManager(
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

    @Override
    public void startCheckoutActivity(@NonNull final Context context, @NonNull final CheckoutParameters checkoutParameters) {
        // Off the main thread, the error is posted through the main-thread executor instead of
        // being sent directly, so callbacks still receive it on the main thread.
        if (!mainThreadEnforcer.isTargetThread()) {
            mainThread.execute(() -> sendErrorResult(CheckoutErrorResult.NOT_ON_MAIN_THREAD));
            return;
        }

        // Validation happens before any activity start, so invalid input never reaches the
        // activity starter.
        CheckoutErrorResult checkoutErrorResult = validateCheckoutParameters(checkoutParameters);
        if (checkoutErrorResult != null) {
            sendErrorResult(checkoutErrorResult);
            return;
        }

        resultFragmentManager.requestStartActivity(context, new ActivityStartCommand() {
            @Override
            public void execute(ActivityStarter activityStarter) {
                activityStarter.startCheckoutActivity(checkoutParameters);
            }

            @Override
            public void onExecutionCanceled(ActivityStartCancelReason cancelReason) {
                // The cancel reason is converted with the resources into a checkout error result
                // and sent to the same callbacks as a normal result.
                IntentCheckoutManager.this.sendResult(cancelReason.toCheckoutResultError(res));
            }
        });
    }

    @Nullable
    private CheckoutErrorResult validateCheckoutParameters(CheckoutParameters checkoutParameters) {
        if (checkoutParameters == null) {
            return CheckoutErrorResult.NULL_REQUEST;
        }

        // A zero amount passes; only a strictly negative amount is rejected.
        if (checkoutParameters.getAmountMoney().getAmount() < 0) {
            return CheckoutErrorResult.NEGATIVE_AMOUNT;
        }

        TipSettings tipSettings = checkoutParameters.getTipSettings();
        if (tipSettings != null) {
            List<Integer> tipPercentages = tipSettings.getTipPercentages();
            // Checks run in order and the first failure wins: an empty list is allowed only with
            // the custom tip field shown, more than three entries fail, then each entry must be 1
            // to 100. For example, [15, 120] passes the size check and then fails as
            // INVALID_TIP_PERCENTAGES.
            if (!tipSettings.getShowCustomTipField()
                    && tipPercentages.size() == 0) {
                return CheckoutErrorResult.EMPTY_TIP_PERCENTAGES;
            }
            if (tipPercentages.size() > 3) {
                return CheckoutErrorResult.TOO_MANY_TIP_PERCENTAGES;
            }
            for (int tipPercentage: tipPercentages) {
                if (tipPercentage <= 0 || tipPercentage > 100) {
                    return CheckoutErrorResult.INVALID_TIP_PERCENTAGES;
                }
            }
        }

        // Null means the parameters passed every check.
        return null;
    }

    @NonNull
    @Override
    public CallbackReference addCheckoutActivityCallback(
            @NonNull CheckoutActivityCallback checkoutActivityCallback) {
        return callbacks.add(checkoutActivityCallback);
    }

    public void sendResult(Result<CheckoutResult, ResultError<CheckoutErrorCode>> result) {
        callbacks.sendResult(result);
    }

    /**
     * The error code is turned into a result with the resources before being sent to every
     * registered callback.
     */
    public void sendErrorResult(CheckoutErrorResult checkoutErrorResult) {
        callbacks.sendResult(checkoutErrorResult.toResultError(res));
    }
}
