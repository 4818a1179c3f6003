/*
 * Shows at most one dialog, for the topmost history key that carries this layer's annotation.
 * dispatchLayer finds that key in the destination history; with none it tears down any dialog and
 * destroys its context, otherwise showOrReplaceDialog dismisses the old dialog, builds a new
 * context and subscribes to the view factory's Single for the new dialog. dialogReference first
 * records the expected key and then the shown dialog, and dialogSub keeps the subscription so
 * teardown can cancel a dialog still being produced.
 */
package com.squareup.container.layer;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerKt;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.ParcelableTester;
import com.squareup.util.Objects;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Annotation;

import shadow.flow.History;
import shadow.flow.Traversal;
import shadow.flow.TraversalCallback;
import shadow.flow.path.Path;
import shadow.flow.path.PathContext;
import shadow.flow.path.PathContextFactory;
import shadow.timber.log.Timber;

public class DialogLayer implements ContainerLayer {
  private final PathContextFactory contextFactory;
  private final Class<? extends Annotation> dialogType;

  private Disposable dialogSub = Disposables.empty();
  /**
   * Reset to NONE whenever no dialog is expected or shown.
   */
  private DialogReference dialogReference = DialogReference.NONE;

  public DialogLayer(PathContextFactory contextFactory, Class<? extends Annotation> dialogType) {
    this.contextFactory = contextFactory;
    this.dialogType = dialogType;
  }

  @Override public Context getVisibleContext() {
    return dialogReference.requireContext();
  }

  @Override public @Nullable ContainerTreeKey findTopmostScreenToShow(History history) {
    // Frames are read from the top, so the highest annotated key wins even when unannotated keys
    // sit above it.
    for (ContainerTreeKey path : history.<ContainerTreeKey>framesFromTop()) {
      if (owns(path)) {
        return path;
      }
    }
    return null;
  }

  @Override public void cleanUp() {
    tearDownDialog();
  }

  @Override public boolean isShowing() {
    return dialogReference.isShowing();
  }

  @Override public void dispatchLayer(Traversal traversal, TraversalCallback callback, PathContext... destroy) {
    ContainerTreeKey topmostForm = findTopmostScreenToShow(traversal.destination);

    if (topmostForm == null) {
      PathContext oldContext = tearDownDialog();
      // Indexing destroy[0] requires the caller to pass at least one context.
      if (oldContext != null) oldContext.destroyNotIn(contextFactory, destroy[0], destroy);
      callback.onTraversalCompleted();
    } else if (LayoutScreen.class.isAssignableFrom(topmostForm.getClass())) {
      throw new IllegalArgumentException(
          String.format("%s must not be annotated with @%s and implement @%s", topmostForm,
              dialogType.getSimpleName(), LayoutScreen.class.getSimpleName()));
    } else {
      showOrReplaceDialog(callback, topmostForm, destroy);
    }
  }

  @Override public @NonNull String toString() {
    return dialogType.toString();
  }

  /** Dismisses any dialog being shown and returns its context, or null if none was showing. */
  private @Nullable PathContext tearDownDialog() {
    // Disposing first keeps a pending dialog from arriving after teardown and being shown for a
    // stale key.
    dialogSub.dispose();
    dialogSub = Disposables.empty();

    Context oldContextView = dialogReference.tearDown();
    dialogReference = DialogReference.NONE;

    return oldContextView == null ? null : PathContext.get(oldContextView);
  }

  private void showOrReplaceDialog(final TraversalCallback callback, final Path nextForm,
      final PathContext... destroy) {

    // Also true while the dialog for this key is still pending, so a repeated dispatch completes
    // at once without creating a second dialog.
    if (dialogReference.matches(nextForm)) {
      // Already showing a dialog for this key.
      Timber.d("Already showing dialog %s", nextForm);
      callback.onTraversalCompleted();
      return;
    }

    if (nextForm instanceof ContainerTreeKey) {
      ParcelableTester.assertScreenCanBeParceled((ContainerTreeKey) nextForm);
    }

    // The old context is destroyed only once the new dialog arrives, so contexts it shares with
    // the new key stay alive meanwhile.
    final PathContext old = tearDownDialog();

    PathContext newContext = PathContext.create(nextForm, contextFactory, destroy[0], destroy);
    Single nextDialog = ContainerKt.getViewFactory(newContext).dialogForKey(nextForm, newContext);

    // Remember the expected key until the dialog arrives.
    dialogReference = DialogReference.expect(nextForm);

    // The traversal completes only when the Single emits; until then the callback is not called.
    dialogSub =
        nextDialog.subscribe((Consumer<Dialog>) dialog -> {
          dialogReference = dialogReference.show(dialog);

          if (old != null) {
            old.destroyNotIn(contextFactory, newContext, destroy);
          }

          callback.onTraversalCompleted();
        });
  }

  public boolean owns(ContainerTreeKey currentKey) {
    return Objects.isAnnotated(currentKey, dialogType);
  }

  @Override public <T> T as(Class<T> klass) {
    // This layer exposes no view by type: as returns null and is returns false.
    return null;
  }

  @Override public boolean is(Class<?> klass) {
    return false;
  }

  @Override public boolean isDefault() {
    return false;
  }
}
