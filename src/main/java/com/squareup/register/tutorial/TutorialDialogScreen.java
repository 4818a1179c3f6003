/*
 * Shows a tutorial prompt as a dialog. The screen holds the prompt and the dark-borders flag and
 * is written to a parcel, so both can be restored from it. Its factory reads them back from the
 * context's current key and builds the dialog, and sends each button tap to the tutorial
 * presenter.
 */
package com.squareup.register.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.main.RegisterTreeKey;
import io.reactivex.Single;
import shadow.com.squareup.workflow.DialogFactory;

/** Shows a tutorial's prompt; the taps on its buttons go to the tutorial presenter. */
@DialogScreen(TutorialDialogScreen.Factory.class)
public final class TutorialDialogScreen extends InMainActivityScope {
  final TutorialDialog.Prompt prompt;
  final boolean darkBorders;

  public TutorialDialogScreen(TutorialDialog.Prompt prompt, boolean darkBorders) {
    this.prompt = prompt;
    this.darkBorders = darkBorders;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // The prompt is written before the flag, in the same order CREATOR reads them. The boolean is
    // stored as an int: 1 for true, 0 for false.
    dest.writeParcelable(prompt, flags);
    dest.writeInt(darkBorders ? 1 : 0);
  }

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // The context's key is cast to this screen, so any other key throws ClassCastException.
      TutorialDialogScreen screen = (TutorialDialogScreen) RegisterTreeKey.get(context);
      TutorialPresenter presenter =
          Components.component(context, TutorialsComponent.class).tutorialPresenter();
      return Single.just(TutorialDialog.create(context, screen.prompt, screen.darkBorders,
          presenter::onDialogButtonTap));
    }
  }

  /**
   * Reads the prompt and then the flag, matching doWriteToParcel. Any int other than 1 reads as
   * false.
   */
  public static final Parcelable.Creator<TutorialDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(source -> new TutorialDialogScreen(
          source.readParcelable(TutorialDialog.Prompt.class.getClassLoader()),
          source.readInt() == 1));
}
