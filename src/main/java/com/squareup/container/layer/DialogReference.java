package com.squareup.container.layer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.CalculatedKey;
import com.squareup.container.Command;
import com.squareup.container.WorkflowDialogKey;
import com.squareup.util.Preconditions;

import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.path.Path;
import shadow.timber.log.Timber;

/**
 * Maintains session-only data about a dialog, including the dialog itself
 * and some information about what it shows.
 */
public final class DialogReference {

  /**
   * Placeholder key for NONE. Its toString() is what logs show when no dialog is present.
   */
  private static final Path NO_KEY = new Path() {
    @Override public @NonNull String toString() {
      return "NULL_DIALOG";
    }
  };

  public static final DialogReference NONE = new DialogReference(NO_KEY, null);
  private final Path key;
  @Nullable private final Dialog dialog;

  private DialogReference(Path key, @Nullable Dialog dialog) {
    // Invariant: a held dialog is always already showing. show() calls dialog.show() before
    // building the new reference.
    Preconditions.checkState(dialog == null || dialog.isShowing(), "Dialog must already have been shown.");
    this.key = key;
    this.dialog = dialog;
  }

  /** {@code true} if this instance is associated with the passed key.
   *
   * It is possible for a {@link DialogReference} to have no dialog but an associated key, if
   * the reference was created before the dialog has actually been initialized. */
  public boolean matches(Path nextForm) {
    return key.equals(nextForm);
  }

  public static DialogReference expect(Path nextForm) {
    Timber.d("Waiting for new dialog for %s", nextForm);
    return new DialogReference(nextForm, null);
  }

  /**
   * Returns a new reference holding the dialog. This pending reference still has no dialog
   * afterwards.
   */
  public DialogReference show(Dialog dialog) {
    Timber.d("Showing new dialog for %s", key);

    Preconditions.checkState(this.dialog == null, "Expect not to be showing a dialog yet.");

    dialog.show();

    View view = getDecorView(dialog);
    Context viewContext = view.getContext();
    Path resolvedKey = Path.get(viewContext);
    // The dialog's decor view must resolve to the same key that was requested.
    Preconditions.checkState(key.equals(resolvedKey),
        "Expected to show dialog for %s, found %s", key, resolvedKey);
    if (!(key instanceof WorkflowDialogKey)) {
      // Workflow dialogs do not update the history when their view detaches.
      view.addOnAttachStateChangeListener(onDialogViewDetachedFromWindow);
    }

    return new DialogReference(resolvedKey, dialog);
  }

  /** Monitors detachment of the decor view associated with a dialog's window.
   * If the dialog's key is on top of the history, goes back; otherwise replaces the
   * history with itself. */
  private final static View.OnAttachStateChangeListener onDialogViewDetachedFromWindow =
      new View.OnAttachStateChangeListener() {
        @Override public void onViewAttachedToWindow(View v) {
          // Don't care.
        }

        @Override public void onViewDetachedFromWindow(final View v) {
          final Path key = Path.get(v.getContext());
          final Flow flowService = Flow.get(v);
          flowService.set(new CalculatedKey(history -> {
            if (key.equals(history.top())) {
              return Command.goBack(history);
            } else {
              return Command.setHistory(history, Direction.REPLACE);
            }
          }));
        }
      };

  /**
   * If there is no {@code dialog}, returns null. Otherwise dismisses it and returns the context
   * of its window.
   */
  public @Nullable Context tearDown() {
    // NONE and pending references have no dialog and return null.
    if (!hasDialog()) return null;

    View dialogView = getDecorView(dialog);
    Context context = dialogView.getContext();
    Timber.d("tearing down dialog %s", Path.get(context));
    // Removed before dismiss(), so a dismissal started here does not change the history.
    dialogView.removeOnAttachStateChangeListener(onDialogViewDetachedFromWindow);

    dialog.dismiss();
    return context;
  }

  private boolean hasDialog() {
    return dialog != null;
  }

  public boolean isShowing() {
    return hasDialog() && dialog.isShowing();
  }

  /**
   * Throws when no dialog is held, including while the dialog is still pending.
   */
  Context requireContext() {
    Preconditions.checkState(hasDialog(), "No dialog, no context.");

    return getDecorView(Preconditions.nonNull(dialog, "this.dialog")).getContext();
  }

  private static View getDecorView(Dialog dialog) {
    return Preconditions.nonNull(dialog.getWindow(), "dialog.getWindow()").getDecorView();
  }
}
