/*
 * Screen key for a simple warning dialog that holds a Warning, a cancelable flag and an optional
 * name. Its Factory reads the screen back from the context through Path.get, resolves the
 * warning's strings against resources and builds a themed alert with an OK button. Only the
 * warning is written to the parcel, so a restored screen comes back through the one-argument
 * constructor, with cancelable set to true and no custom name.
 */
package com.squareup.register.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;
import com.squareup.widgets.warning.Warning;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.path.Path;

/**
 * Display a dialog with warning title, warning detail and a OK button.
 *
 * {@link WarningDialogScreen#cancelable} is true by default; the three-argument constructor
 * lets callers set it and supply the screen name.
 */
@DialogScreen(WarningDialogScreen.Factory.class)
public final class WarningDialogScreen extends ContainerTreeKey implements Parcelable {
  /**
   * Reads only the warning back from the parcel, so cancelable and name set by the three-argument
   * constructor are not restored.
   */
  public static final Creator<WarningDialogScreen> CREATOR = PathCreator.fromParcel(
      inputParcel -> new WarningDialogScreen(
          (Warning) inputParcel.readParcelable(WarningDialogScreen.class.getClassLoader())));

  public final Warning warning;

  public final boolean cancelable;

  /**
   * When non-null, it replaces the inherited name returned by getName.
   */
  @Nullable private final String name;

  public WarningDialogScreen(Warning warning) {
    this.warning = warning;
    this.cancelable = true;
    name = null;
  }

  public WarningDialogScreen(Warning warning, boolean cancelable, String name) {
    this.warning = warning;
    this.cancelable = cancelable;
    this.name = name;
  }

  @Override public String getName() {
    return name == null ? super.getName() : name;
  }

  /**
   * The warning goes after whatever the superclass writes, and CREATOR reads only that parcelable.
   */
  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(warning, flags);
  }

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(@NonNull Context context) {
      // The cast assumes the dialog context belongs to a WarningDialogScreen.
      final WarningDialogScreen data = (WarningDialogScreen) Path.get(context);
      Warning.Strings strings = data.warning.getStrings(context.getResources());
      // The OK button is given no listener here, and data.cancelable decides whether the dialog
      // can be canceled.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(strings.title)
          .setMessage(strings.body)
          .setPositiveButton(R.string.ok)
          .setCancelable(data.cancelable)
          .create());
    }
  }
}
