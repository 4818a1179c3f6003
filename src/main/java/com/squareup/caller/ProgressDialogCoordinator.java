/*
 * Drives the smoked-glass progress dialog. inflate and createDialog build a full-screen,
 * non-cancelable dialog around the layout, and the coordinator toggles its progress and complete
 * views and its message text. showProgress cancels any pending auto-dismiss. showComplete arms one
 * that fires on the first container click or after two seconds, whichever comes first. The
 * dismissal is returned as a Completable, because the coordinator holds no reference to the dialog
 * and leaves closing it to the caller. Views are bound at construction, and attaching to any other
 * view fails a precondition.
 */
package com.squareup.caller;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.squareup.dialog.GlassDialog;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Dialogs;
import com.squareup.util.Preconditions;
import com.squareup.util.RxJavaInteropExtensionsKt;
import com.squareup.util.RxViews;
import com.squareup.util.RxWatchdog;
import com.squareup.util.Views;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

/**
 * Shows progress in a seemingly modal dialog, with support for showing
 * completion and dismissing automatically.
 */
public class ProgressDialogCoordinator extends Coordinator {
  /**
   * Delay between showing completion and the watchdog timeout that counts as a dismissal.
   */
  private static final int AUTO_DISMISS_TIMEOUT_MS = 2_000;

  private final Observable<kotlin.Unit> onContainerClicked;
  /**
   * Holds the single live dismissal connection; being empty is how scheduleAutoDismiss tells that
   * none is pending.
   */
  private final CompositeSubscription autoDismissSubscription = new CompositeSubscription();
  private final RxWatchdog<kotlin.Unit> autoDismiss;

  private View container;
  private View progress;
  private View complete;
  private TextView message;

  public static View inflate(Context context) {
    return View.inflate(context, R.layout.smoked_glass_dialog, null);
  }

  public static Dialog createDialog(View inflateResult) {
    GlassDialog dialog = new GlassDialog(inflateResult.getContext(),
        R.style.Theme_Noho_Dialog_NoBackground);

    // Search key presses are swallowed, and the dialog cannot be cancelled, so only explicit
    // dismissal closes it.
    dialog.setOnKeyListener(Dialogs.ignoresSearchKeyListener());
    dialog.setContentView(inflateResult);
    dialog.setCancelable(false);

    // Filling the whole window lets the glass background cover everything behind it.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return dialog;
  }

  private ProgressDialogCoordinator(View container, @Main Scheduler main,
      @Main ThreadEnforcer mainThreadEnforcer) {
    autoDismiss = new RxWatchdog<>(main, mainThreadEnforcer);
    bindViews(container);
    // Must follow bindViews, since the click stream is built on the container field it sets.
    onContainerClicked = RxViews.debouncedOnClicked(this.container);
  }

  @Override public void attach(@NotNull View container) {
    // A coordinator is built for one inflated layout, so attaching it to another view would drive
    // the wrong widgets.
    Preconditions.checkState(container == this.container, "Attached to the wrong view");
    super.attach(container);
  }

  public void showProgress(@StringRes int resId) {
    showProgress(container.getResources().getString(resId));
  }

  public void showProgress(String message) {
    progress.setVisibility(View.VISIBLE);
    complete.setVisibility(View.INVISIBLE);
    showMessage(message);
    // Returning to progress drops a pending auto-dismiss, so an earlier completion cannot close
    // the dialog mid-progress.
    cancelAutoDismiss();
  }

  /**
   * Switch to a completed state, and schedule an auto-dismiss.
   *
   * @return a Completable that fires when the auto-dismiss happens. Must be subscribed to in order
   * for a dismiss to actually occur!
   */
  public Completable showComplete(@StringRes int resId) {
    return showComplete(container.getResources().getString(resId));
  }

  public Completable showComplete(String message) {
    progress.setVisibility(View.INVISIBLE);
    complete.setVisibility(View.VISIBLE);
    showMessage(message);
    // Calling this twice without showProgress or cancelAutoDismiss in between fails the
    // precondition in scheduleAutoDismiss.
    return scheduleAutoDismiss();
  }

  public void cancelAutoDismiss() {
    autoDismissSubscription.clear();
  }

  private void bindViews(View container) {
    this.container = container;
    progress = Views.findById(container, R.id.progress);
    complete = Views.findById(container, R.id.complete);
    message = Views.findById(container, R.id.message);
  }

  private void showMessage(String message) {
    this.message.setText(message);
  }

  private Completable scheduleAutoDismiss() {
    Preconditions.checkState(!autoDismissSubscription.hasSubscriptions(),
        "Auto-dismiss cannot be scheduled twice");

    // Arms the watchdog to emit Unit.INSTANCE after 2000 ms; the emission is observed through
    // timeout() below.
    autoDismiss.restart(Unit.INSTANCE, AUTO_DISMISS_TIMEOUT_MS, TimeUnit.MILLISECONDS);

    // Dismissed by a click on the container or by the timeout, whichever comes first.
    Observable<kotlin.Unit> dismissed =
        Observable.amb(onContainerClicked,
            RxJavaInteropExtensionsKt.toV1Observable(autoDismiss.timeout(),
                BackpressureStrategy.LATEST)).first();

    ConnectableObservable onDismissed = dismissed.publish();

    // Connecting here starts the click-or-timeout race at once, so the two seconds count from
    // showComplete and not from when the Completable is subscribed.
    Subscription autoDismissSubscript = onDismissed.connect();
    autoDismissSubscription.add(autoDismissSubscript);
    // Detaching the container ends the race, so no dismissal fires for a view that is gone.
    RxViews.unsubscribeOnDetach(container, () -> autoDismissSubscript);
    return onDismissed.toCompletable();
  }

  public static class Provider implements CoordinatorProvider {
    @Main private final Scheduler mainScheduler;
    @Main private final ThreadEnforcer threadEnforcer;

    @Inject public Provider(@Main Scheduler mainScheduler,
        @Main ThreadEnforcer threadEnforcer) {

      this.mainScheduler = mainScheduler;
      this.threadEnforcer = threadEnforcer;
    }

    @NotNull @Override public ProgressDialogCoordinator provideCoordinator(@NotNull View view) {
      // Each bound view gets its own coordinator, sharing the injected main scheduler and thread
      // enforcer.
      return new ProgressDialogCoordinator(view, mainScheduler, threadEnforcer);
    }
  }
}
