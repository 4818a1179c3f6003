/*
 * Shows a Progress value as a popup backed by the smoked-glass dialog and
 * ProgressDialogCoordinator. The first show builds the dialog and a DialogState that binds a
 * coordinator to the inflated view. Later shows reuse that state until dismiss clears it, and
 * isShowing reports whether it exists. A complete Progress arms the coordinator's auto-dismiss and
 * subscribes so the first click or timeout dismisses the popup; otherwise the progress state is
 * shown. Any dismissal of the dialog is reported to the presenter with a null result.
 */
package com.squareup.caller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.squareup.dagger.Components;
import com.squareup.ui.DialogDestroyer;
import com.squareup.util.RxViews;

import javax.inject.Inject;

import rx.Completable;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.com.squareup.coordinators.Coordinators;
import shadow.com.squareup.mortar.Popup;
import shadow.com.squareup.mortar.PopupPresenter;

public class ProgressPopup implements Popup<ProgressPopup.Progress, Void> {

  public interface Component {
    void inject(ProgressPopup scope);
  }

  /**
   * Filled by the component's inject call in the constructor, so it is set before the first show.
   */
  @Inject ProgressDialogCoordinator.Provider coordinatorProvider;

  private final Context context;
  /**
   * Null while nothing is showing; rebuilt on the first show after construction or after dismiss.
   */
  private DialogState dialogState;

  public ProgressPopup(Context context) {
    this.context = context;
    Component component = Components.componentInParent(context, Component.class);
    component.inject(this);
  }

  @Override
  public void show(Progress data, boolean firstShow, PopupPresenter<Progress, Void> presenter) {
    if (dialogState == null) {
      View contents = ProgressDialogCoordinator.inflate(context);
      Dialog dialog = ProgressDialogCoordinator.createDialog(contents);
      dialogState = new DialogState(presenter, dialog, contents, coordinatorProvider);
    }

    if (data.complete) {
      Completable dismiss = dialogState.showComplete(data.message);
      // This unsubscribe will occur when the view detaches.
      RxViews.unsubscribeOnDetach(dialogState.container,
          () -> dismiss.subscribe(() -> dismiss()));
    } else {
      dialogState.showProgress(data.message);
    }

    Dialog dialog = dialogState.dialog;

    // Shown only once; later calls just update the views of the visible dialog.
    if (!dialog.isShowing()) {
      DialogDestroyer.get(context).show(dialog);
    }
  }

  @Override public boolean isShowing() {
    return dialogState != null;
  }

  @Override public void dismiss() {
    // Cancelling first keeps a pending click or timeout from calling dismiss again after the state
    // is cleared; dialogState must be non-null here.
    dialogState.cancelAutoDismiss();
    DialogDestroyer.get(context).dismiss(dialogState.dialog);
    dialogState = null;
  }

  @Override public Context getContext() {
    return context;
  }

  Dialog getDialog() {
    return dialogState.dialog;
  }

  private static class DialogState implements DialogInterface.OnDismissListener {
    private final PopupPresenter<Progress, Void> presenter;
    private final Dialog dialog;
    private ProgressDialogCoordinator coordinator;
    final View container;

    DialogState(PopupPresenter<Progress, Void> presenter, Dialog dialog, View container,
        CoordinatorProvider coordinatorProvider) {
      this.presenter = presenter;
      this.dialog = dialog;
      this.container = container;
      // The coordinator field is set from inside this provider callback, and showProgress,
      // showComplete and cancelAutoDismiss all use it.
      Coordinators.bind(container, view -> {
        coordinator = (ProgressDialogCoordinator) coordinatorProvider.provideCoordinator(view);
        return coordinator;
      });
      // Reports every dismissal of the dialog, including the one dismiss() causes, back to the
      // presenter.
      dialog.setOnDismissListener(this);
    }

    void showProgress(String message) {
      coordinator.showProgress(message);
    }

    Completable showComplete(String message) {
      return coordinator.showComplete(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      // Null is the only possible result, since the popup's result type is Void.
      presenter.onDismissed(null);
    }

    public void cancelAutoDismiss() {
      coordinator.cancelAutoDismiss();
    }
  }

  /** The message to show, and whether it is shown as complete. */
  public static class Progress implements Parcelable {
    public final String message;
    public final boolean complete;

    public Progress(String message) {
      this(message, false);
    }

    public Progress(String message, boolean complete) {
      this.message = message;
      this.complete = complete;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(message);
      // The flag is written as 1 or 0, and createFromParcel treats only 1 as true; the field order
      // must match the reader: message, then flag.
      dest.writeInt(complete ? 1 : 0);
    }

    @Override public int describeContents() {
      return 0;
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
      @Override public Progress createFromParcel(Parcel source) {
        String message = source.readString();
        boolean complete = source.readInt() == 1;
        return new Progress(message, complete);
      }

      @Override public Progress[] newArray(int size) {
        return new Progress[size];
      }
    };
  }
}
