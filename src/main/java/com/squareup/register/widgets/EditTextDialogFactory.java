/*
 * A parcelable description of a text-entry dialog that builds a themed AlertDialog on demand.
 * createEditTextDialog inflates the layout and fills the editor with the stored text and hint. It
 * can also add a scrubbing watcher and an input type. Either the Done button or the keyboard's
 * done action passes the final text to the listener. The six fields define equality, hashing and
 * the parcel layout, which is written and read in the same order so a factory can be parcelled and
 * rebuilt unchanged.
 */
package com.squareup.register.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Scrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Objects;
import com.squareup.util.Views;
import com.squareup.widgets.SelectableEditText;
import com.squareup.widgets.dialog.ThemedAlertDialog;

/**
 * Creates a dialog with title and edit text controls.
 *
 * - `layoutId` The dialog layout.
 * - `editorId` Id of the edit text in the layout.
 * - `inputType` Defaults to the layout if `-1`.
 * - `title` The dialog title.
 * - `text` The initial edit text contents.
 * - `hint` The edit text hint.
 */
public class EditTextDialogFactory implements Parcelable {

  /**
   * writeToParcel writes these six fields in this order and CREATOR reads them back the same way;
   * adding a field means updating both, plus equals and hashCode.
   */
  @LayoutRes private final int layoutId;
  @IdRes private final int editorId;
  private final int inputType;
  private final String title;
  private final String text;
  private final String hint;

  /**
   * No checks are made; text may be null, which leaves the editor empty.
   */
  public EditTextDialogFactory(@LayoutRes int layoutId, @IdRes int editorId, int inputType,
      String title, @Nullable String text, String hint) {
    this.layoutId = layoutId;
    this.editorId = editorId;
    this.inputType = inputType;
    this.title = title;
    this.text = text;
    this.hint = hint;
  }

  /** Creates the dialog; the caller is responsible for showing it. */
  public AlertDialog createEditTextDialog(Context context, @Nullable Scrubber scrubber,
      EditTextDialogListener listener) {
    View view = View.inflate(context, this.layoutId, null);

    // The cast needs editorId to name a SelectableEditText inside the inflated layout.
    SelectableEditText editor = (SelectableEditText) Views.findById(view, editorId);
    editor.setText(this.text);
    editor.setHint(this.hint);

    if (scrubber != null) {
      editor.addTextChangedListener(new ScrubbingTextWatcher(scrubber, editor));
    }
    // -1 keeps the input type from the layout; any other value overrides it.
    if (inputType != -1) {
      editor.setInputType(inputType);
    }

    // Cancel has no listener, so it closes the dialog without calling onDone. Done reads the
    // editor text at the moment of the click.
    AlertDialog dialog = new ThemedAlertDialog.Builder(context)
        .setTitle(title)
        .setNegativeButton(R.string.cancel)
        .setPositiveButton(R.string.done,
            (dialog1, which) -> listener.onDone(editor.getText().toString()))
        .setView(view)
        .create();

    // The keyboard's done action does what the Done button does: it reports the text and then
    // dismisses. Other actions return false so default handling continues.
    editor.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override
      public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
          case EditorInfo.IME_ACTION_DONE:
            listener.onDone(editor.getText().toString());
            dialog.dismiss();
            return true;
        }
        return false;
      }
    });

    editor.requestFocus();
    // Asks for the soft keyboard to be visible once the window shows, with focus already on the
    // editor.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    return dialog;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EditTextDialogFactory that = (EditTextDialogFactory) o;

    // True only when all six fields match; the int fields are boxed for the comparison.
    return !(!Objects.equal(layoutId, that.layoutId)
        || !Objects.equal(editorId, that.editorId)
        || !Objects.equal(inputType, that.inputType)
        || !Objects.equal(title, that.title)
        || !Objects.equal(text, that.text)
        || !Objects.equal(hint, that.hint));
  }

  @Override public int hashCode() {
    return Objects.hashCode(layoutId, editorId, inputType, title, text, hint);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(layoutId);
    dest.writeInt(editorId);
    dest.writeInt(inputType);
    dest.writeString(title);
    dest.writeString(text);
    dest.writeString(hint);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a mismatch would put values in
   * the wrong fields.
   */
  public static final Creator<EditTextDialogFactory> CREATOR = new Creator<EditTextDialogFactory>() {
    @Override public EditTextDialogFactory createFromParcel(Parcel source) {
      int layout = source.readInt();
      int id = source.readInt();
      int type = source.readInt();
      String title = source.readString();
      String text = source.readString();
      String hint = source.readString();
      return new EditTextDialogFactory(layout, id, type, title, text, hint);
    }

    @Override public EditTextDialogFactory[] newArray(int size) {
      return new EditTextDialogFactory[size];
    }
  };

  public interface EditTextDialogListener {
    void onDone(String value);
  }
}
