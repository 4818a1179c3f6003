package com.squareup.register.tutorial;

import androidx.annotation.Nullable;

import com.squareup.ui.main.HistoryFactory;

import javax.inject.Inject;

/**
 * The API that external classes will follow on how we start their corresponding first payment tutorials.
 */
public abstract class TutorialApi {

  /**
   * Calling this does nothing.
   */
  @Deprecated public void onFinishedReceipt() {

  }

  public abstract void forceStartFirstPaymentTutorial();

  public abstract void maybeAutoStartFirstPaymentTutorial();

  /**
   * May return null. Callers must handle a null result; the no-op implementation always returns
   * it.
   */
  @Nullable public abstract HistoryFactory maybeStartFirstPaymentTutorialForDeepLink();

  /** No-op implementation. **/
  public static class NoOpTutorialApi extends TutorialApi {
    @Inject protected NoOpTutorialApi() {
    }

    /**
     * Every override does nothing. Starting a tutorial is silently ignored rather than failing.
     */
    @Override public void forceStartFirstPaymentTutorial() {

    }

    @Override public void maybeAutoStartFirstPaymentTutorial() {

    }

    /**
     * Returning null means no history is offered for a deep link.
     */
    @Override public HistoryFactory maybeStartFirstPaymentTutorialForDeepLink() {
      return null;
    }
  }
}
