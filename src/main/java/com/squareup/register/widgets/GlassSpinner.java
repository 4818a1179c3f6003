package com.squareup.register.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.dialog.GlassDialog;
import com.squareup.register.widgets.GlassSpinnerState.Hide;
import com.squareup.register.widgets.GlassSpinnerState.Show;
import com.squareup.sdk.reader.api.R;
import com.squareup.sqwidgets.DialogType;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.DialogDestroyer;
import com.squareup.util.Dialogs;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2TransformersKt;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Shows a full-screen glass dialog driven by a relay of Show and Hide states. Transformers push
 * states; showOrHideSpinner renders them. Every state change must happen on the main thread.
 */
public class GlassSpinner {

  /**
   * A debounced Show first puts up a transparent blocking dialog. The visible spinner follows only
   * if no Hide arrives within this delay.
   */
  public static final long DEBOUNCED_DELAY_IN_MILLIS = 500;
  public static final long MIN_SPINNER_TIME = 800;
  public static final TimeUnit MIN_SPINNER_TIME_UNIT = TimeUnit.MILLISECONDS;

  /**
   * Starts as Hide. A new showOrHideSpinner subscriber receives the latest state at once.
   */
  private final BehaviorRelay<GlassSpinnerState> showing =
      BehaviorRelay.create(Hide.INSTANCE);
  /** Pointer to a delayed runnable when using a debounced spinner */
  private Runnable delayedRunnable;
  private final MainThread mainThread;
  private final Scheduler mainScheduler;
  private Dialog spinnerDialog;
  private Dialog debounceDialog;
  private BehaviorSubject<GlassSpinnerDisplayState> displayState =
      BehaviorSubject.create(GlassSpinnerDisplayState.DISMISSED);

  @Inject public GlassSpinner(MainThread mainThread, @Main Scheduler mainScheduler) {
    this.mainThread = mainThread;
    this.mainScheduler = mainScheduler;
  }

  public static GlassDialog createGlassSpinnerDialog(Context context) {
    GlassDialog dialog =
        new GlassDialog(context, R.style.Theme_Noho_Dialog_NoBackground);
    dialog.setOnKeyListener(Dialogs.ignoresSearchKeyListener());
    dialog.setContentView(View.inflate(context, R.layout.smoked_glass_dialog, null));
    dialog.setCancelable(false);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return dialog;
  }

  /**
   * Returns a transform to display and hide the spinner at the appropriate time
   */
  public <T> Observable.Transformer<T, T> spinnerTransform() {
    // -1 means no message; the dialog text is then set to empty.
    return spinnerTransform(-1);
  }

  /**
   * Returns a transform to display and hide the spinner at the appropriate time
   * showing the given message. Message cannot change during execution.
   */
  public <T> Observable.Transformer<T, T> spinnerTransform(@StringRes int textId) {
    return spinnerTransform(textId, 0, TimeUnit.MILLISECONDS);
  }

  /**
   * Returns a transform to display and hide the spinner at the appropriate time
   * showing the given message, delaying emissions by the specified amount of time.
   * Message cannot change during execution.
   */
  public <T> Observable.Transformer<T, T> spinnerTransform(@StringRes int textId,
      long delay, TimeUnit timeUnit) {
    return (upstream) -> {
      // Show fires on subscribe without debounce. Hide fires on the first item and on termination,
      // so a multi-item stream loses the spinner after its first emission. Delaying emission keeps
      // the spinner up for at least the delay.
      io.reactivex.Observable<T> v2 = RxJavaInterop.toV2Observable(upstream)
          .doOnSubscribe(disposable ->
              updateShowingFromMainThread(new Show(false, textId)))
          .compose(Rx2TransformersKt.delayEmission(delay, timeUnit, mainScheduler))
          .doOnTerminate(() -> updateShowingFromMainThread(Hide.INSTANCE))
          .doOnNext(o -> updateShowingFromMainThread(Hide.INSTANCE));
      // With ERROR, a v1 consumer that cannot keep up fails with a backpressure error.
      return RxJavaInterop.toV1Observable(v2, BackpressureStrategy.ERROR);
    };
  }

  /**
   * Returns a transform to change what message, if any, to show as and how long the spinner is displayed.
   * Message could change during execution.
   */
  public <T> Observable.Transformer<T, T> spinnerTransform(
      Func1<T, GlassSpinnerState> glassSpinnerStateFunc1) {

    return upstream -> upstream.doOnNext(t -> {
      // Each item picks its own state, so the message can change mid-stream. Termination always
      // hides.
      AndroidMainThreadEnforcer.checkMainThread();
      GlassSpinnerState glassSpinnerState = glassSpinnerStateFunc1.call(t);
      updateShowingFromMainThread(glassSpinnerState);
    })
        .doOnTerminate(() -> updateShowingFromMainThread(Hide.INSTANCE));
  }

  /**
   * Returns a transform to change what message, if any, to show as and how long the spinner is displayed.
   * Message could change during execution.
   */
  public <T> ObservableTransformer<T, T> spinnerTransformRx2(
      Func1<T, GlassSpinnerState> glassSpinnerStateFunc1) {

    return upstream -> upstream.doOnNext(t -> {
      AndroidMainThreadEnforcer.checkMainThread();
      GlassSpinnerState glassSpinnerState = glassSpinnerStateFunc1.call(t);
      updateShowingFromMainThread(glassSpinnerState);
    })
        .doOnTerminate(() -> updateShowingFromMainThread(Hide.INSTANCE));
  }

  /**
   * Returns a transform to display and hide the spinner at the appropriate time
   * showing the given message. Message cannot change during execution.
   */
  public <T> ObservableTransformer<T, T> spinnerTransformRx2(@StringRes int textId) {
    return spinnerTransformRx2(textId, 0, TimeUnit.MILLISECONDS);
  }

  public <T> ObservableTransformer<T, T> spinnerTransformRx2() {
    return spinnerTransformRx2(-1);
  }

  /**
   * Returns a transform to display and hide the spinner at the appropriate time
   * showing the given message, delaying emissions by the specified amount of time.
   * Message cannot change during execution.
   */
  public <T> ObservableTransformer<T, T> spinnerTransformRx2(@StringRes int textId, long delay,
      TimeUnit timeUnit) {
    return (upstream) -> upstream
        .doOnSubscribe(disposable ->
            updateShowingFromMainThread(new Show(false, textId)))
        .compose(Rx2TransformersKt.delayEmission(delay, timeUnit, mainScheduler))
        .doOnTerminate(() -> updateShowingFromMainThread(Hide.INSTANCE))
        .doOnNext(o -> updateShowingFromMainThread(Hide.INSTANCE));
  }

  /**
   * Subscribing to this will maintain an ongoing subscription of showing/clearing the
   * spinner at the appropriate times and cleans up when unsubscribed.
   */
  public Subscription showOrHideSpinner(Context context) {
    // Unsubscribing dismisses the dialogs and cancels any pending delayed spinner.
    return showing
        .doOnUnsubscribe(() -> clearSpinnerState(context))
        .subscribe(glassSpinnerState -> setSpinnerState(context, glassSpinnerState));
  }

  public void setSpinnerState(Context context, GlassSpinnerState glassSpinnerState) {
    AndroidMainThreadEnforcer.checkMainThread();
    if (glassSpinnerState instanceof Hide) {
      clearSpinnerState(context);
    } else if (glassSpinnerState instanceof Show) {
      Show show = (Show) glassSpinnerState;
      int textId = show.getTextId();
      // Blocks input at once without a dim, then upgrades to the spinner after
      // DEBOUNCED_DELAY_IN_MILLIS.
      if (show.getDebounced()) {
        showDebouncedDialog(context);
        scheduleSpinner(textId, context);
      } else {
        showSpinnerDialog(textId, context);
      }
    }
  }

  /**
   * Used to stop showing the spinner and stop any
   * scheduled showing, so no mistaken spinners get displayed.
   */
  public void clearSpinnerState(Context context) {
    AndroidMainThreadEnforcer.checkMainThread();
    hideSpinner(context);
    // Without this, a pending debounced runnable could show the spinner after the hide.
    cancelShowingSpinner();
  }

  private void scheduleSpinner(@StringRes int textId, Context context) {
    // Keeps at most one pending runnable.
    cancelShowingSpinner();
    delayedRunnable = () -> {
      // Removes the blocking dialog, then sends a non-debounced Show through the relay, which
      // reaches showSpinnerDialog.
      hideSpinner(context);
      updateShowingFromMainThread(new Show(false, textId));
    };
    mainThread.executeDelayed(delayedRunnable, DEBOUNCED_DELAY_IN_MILLIS);
  }

  private void hideSpinner(Context context) {
    if (spinnerDialog != null) {
      DialogDestroyer.get(context).dismiss(spinnerDialog);
      spinnerDialog = null;
    }
    if (debounceDialog != null) {
      DialogDestroyer.get(context).dismiss(debounceDialog);
      debounceDialog = null;
    }
    // Emitted even when nothing was showing.
    displayState.onNext(GlassSpinnerDisplayState.DISMISSED);
  }

  private void cancelShowingSpinner() {
    if (delayedRunnable != null) {
      mainThread.cancel(delayedRunnable);
      delayedRunnable = null;
    }
  }

  private void updateShowingFromMainThread(GlassSpinnerState glassSpinnerState) {
    AndroidMainThreadEnforcer.checkMainThread();
    showing.call(glassSpinnerState);
  }

  private void showDebouncedDialog(Context context) {
    // Built once and reused until hideSpinner clears it.
    if (debounceDialog == null) {
      debounceDialog =
          new GlassDialog(context, R.style.Theme_Noho_Dialog_NoBackground_NoDim);
      debounceDialog.setOnKeyListener(Dialogs.ignoresSearchKeyListener());
      debounceDialog.setCancelable(false);
      debounceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }
    DialogDestroyer.get(context).show(debounceDialog);
    displayState.onNext(GlassSpinnerDisplayState.BLOCKING);
  }

  private void showSpinnerDialog(@StringRes int textId, Context context) {
    if (spinnerDialog == null) {
      spinnerDialog = createGlassSpinnerDialog(context);
      // Text is set only when the dialog is built. A later Show with another textId keeps the old
      // text while this dialog lives.
      DialogType.forContext(context).applyTypeForWindow(spinnerDialog.getWindow());

      final View dialogContainer = spinnerDialog.getWindow().getDecorView();

      //init the text
      setTextInDialog(dialogContainer, textId);

      // A detached window cannot be shown again, so the next Show builds a new dialog.
      Views.onDetach(dialogContainer, () -> spinnerDialog = null);
    }
    DialogDestroyer.get(context).show(spinnerDialog);
    displayState.onNext(GlassSpinnerDisplayState.SPINNING);
  }

  private void setTextInDialog(View dialogContainer, @StringRes int textId) {
    TextView textView = (TextView) Views.findById(dialogContainer, R.id.message);
    if (textId == -1) {
      textView.setText("");
    } else {
      textView.setText(textId);
    }
  }

  /**
   * Emits whenever the spinner's display state changes.
   */
  public Observable<GlassSpinnerDisplayState> displayState() {
    return displayState;
  }

  public enum GlassSpinnerDisplayState {
    DISMISSED, BLOCKING, SPINNING
  }
}
