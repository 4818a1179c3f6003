/*
 * Shows a dialog when PermissionGatekeeper denies an action, optionally letting someone enter a
 * four-digit passcode to grant it. Factory inflates PermissionDeniedView, injects it from the
 * screen's component and wraps it in an alert. The screen-scoped presenter keeps the typed digits
 * and sends a full code to the gatekeeper. It also watches the gatekeeper, pops the screen once it
 * should no longer show, and reports a dismissal whenever the scope ends. Success, cancel and back
 * each end in gatekeeper.dismiss with a result flag.
 */
package com.squareup.ui.permissions;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.container.Flows;
import com.squareup.container.MaybePersistent;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@DialogScreen(PermissionDeniedScreen.Factory.class)
@WithComponent(PermissionDeniedScreen.Component.class)
@SuppressLint("ParcelCreator")
public class PermissionDeniedScreen extends InMainActivityScope implements MaybePersistent {
  /**
   * Single instance, kept so by the private constructor.
   */
  public static final PermissionDeniedScreen INSTANCE = new PermissionDeniedScreen();

  private PermissionDeniedScreen() {
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Subcomponent
  @SingleIn(PermissionDeniedScreen.class)
  public interface Component {
    void inject(PermissionDeniedView view);

    /**
     * Lets Factory fetch the same scoped presenter that the view is injected with.
     */
    Presenter presenter();
  }

  /**
   * Implemented by the parent component to expose this screen's {@link Component}.
   */
  public interface ParentComponent {
    Component permissionDeniedScreenComponent();
  }

  @SingleIn(PermissionDeniedScreen.class)
  public static class Presenter extends ViewPresenter<PermissionDeniedView> {
    private static final int PASSCODE_LENGTH = 4;

    private final PermissionGatekeeper gatekeeper;
    private final Flow flow;
    private final StringBuilder digits = new StringBuilder();
    private boolean enabled = true;

    /**
     * Stored on scope entry. passcodeAttempt ties its subscription to it, so onEnterScope must run
     * before any attempt.
     */
    private MortarScope scope;

    @Inject public Presenter(PermissionGatekeeper gatekeeper, Flow flow) {
      this.gatekeeper = gatekeeper;
      this.flow = flow;
    }

    @Override public void onEnterScope(MortarScope scope) {
      this.scope = scope;
      // When the gatekeeper signals that the screen should not be showing, the flow pops back past
      // this screen. The subscription ends with the scope.
      MortarScopes.disposeOnExit(scope, gatekeeper.shouldBeShowingPermissionDeniedScreen()
          .subscribe(showing -> {
            if (!showing) {
              Flows.goBackPast(flow, PermissionDeniedScreen.class);
            }
          }));
    }

    @Override protected void onExitScope() {
      // When we've left the scope (for any reason), tell the gatekeeper
      // that we're dismissing.
      gatekeeper.dismissPermissionDeniedScreen();
    }

    /**
     * Precondition: call this only when shouldAskForPasscode is true, or it throws. It redraws the
     * stars and pad from the saved digits and flag.
     */
    void initPasscodePad() {
      if (!gatekeeper.shouldAskForPasscode()) {
        throw new UnsupportedOperationException("Should not ask for passcode for this employee.");
      }

      PermissionDeniedView view = getView();
      view.setExpectedStars(PASSCODE_LENGTH);

      int digitsCount = digits.length();
      view.setStarCount(digitsCount);
      view.setPasscodePadEnabled(enabled);
      view.setClearEnabled((enabled && digitsCount > 0));
    }

    boolean shouldAskForPasscode() {
      return gatekeeper.shouldAskForPasscode();
    }

    boolean allowAccountOwnerPasscodeOnly() {
      return gatekeeper.allowAccountOwnerPasscodeOnly();
    }

    boolean allowAccountOwnerOrAdminPasscodeOnly() {
      return gatekeeper.allowAccountOwnerOrAdminPasscodeOnly();
    }

    /**
     * Same buffering as on the lock screen: the fourth digit starts an attempt and empties the
     * buffer.
     */
    void onKeyPressed(char c) {
      if (!enabled) {
        return;
      }
      digits.append(c);

      int pressedNumbers = digits.length();

      updateStars();

      if (pressedNumbers == PASSCODE_LENGTH) {
        passcodeAttempt(digits.toString());

        digits.setLength(0);
      }
    }

    void onClearPressed() {
      if (!enabled) {
        return;
      }
      int oldLength = digits.length();

      digits.delete(0, oldLength);

      updateStars();
    }

    /**
     * Reports a denied result to the gatekeeper and drops any typed digits.
     */
    void cancel() {
      dismiss(false);
    }

    /**
     * Clearing the digits here means the pad next starts with no stars.
     */
    private void dismiss(boolean success) {
      digits.setLength(0);
      gatekeeper.dismiss(success);
    }

    private void passcodeAttempt(String passcode) {
      // Both the call and its callback must run on the main thread, since they touch the view and
      // the presenter's fields.
      AndroidMainThreadEnforcer.checkMainThread();
      enabled = false;
      PermissionDeniedView view = getView();
      view.setPasscodePadEnabled(false);
      view.setClearEnabled(false);

      // The attempt is disposed with the scope, so a result that arrives after the scope ends is
      // dropped.
      MortarScopes.disposeOnExit(scope, gatekeeper.attemptPasscode(passcode,
          isRightPasscode -> {
            AndroidMainThreadEnforcer.checkMainThread();
            enabled = true;
            if (isRightPasscode) {
              // A correct code dismisses with success; the flag was reset just before, so later
              // input is not blocked.
              dismiss(true);
            } else {
              PermissionDeniedView v = getView();
              // On a wrong code the view re-enables the pad and clears the stars.
              v.incorrectPasscode();
            }
          }));
    }

    private void updateStars() {
      int digitsCount = digits.length();

      PermissionDeniedView view = getView();

      view.setStarCount(digitsCount);
      view.setClearEnabled(digitsCount != 0);
    }
  }

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      Component component = Components.component(context, Component.class);
      PermissionDeniedView view = createContentView(context);
      component.inject(view);
      Presenter presenter = component.presenter();

      // Cancelling the dialog, e.g. with back, reports failure to the gatekeeper.
      DialogInterface.OnCancelListener onCancelListener = dialog -> presenter.dismiss(false);

      Dialog dialog = new ThemedAlertDialog.Builder(context) //
          .setCancelable(true) //
          .setOnCancelListener(onCancelListener) //
          .setView(view) //
          .create();

      // Touching outside does not cancel, so only back or an explicit cancel ends the dialog
      // without a passcode.
      dialog.setCanceledOnTouchOutside(false);

      // Sizes the window to its content rather than the alert's default width.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);

      return Single.just(dialog);
    }

    private PermissionDeniedView createContentView(Context context) {
      // Inflated with no parent; setView then makes the dialog its container.
      return (PermissionDeniedView) View.inflate(context, R.layout.permission_denied_view, null);
    }
  }
}
