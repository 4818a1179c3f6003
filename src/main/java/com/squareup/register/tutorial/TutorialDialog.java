package com.squareup.register.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.squareup.widgets.dialog.ThemedAlertDialog;

/**
 * The dialog in which a tutorial prompts the seller: the prompt's title and text, and one or two
 * buttons whose taps go back to the tutorial.
 */
public final class TutorialDialog {
  private TutorialDialog() {
  }

  /** Which button of a prompt was tapped. */
  public enum ButtonTap {
    PRIMARY, SECONDARY
  }

  /** Told which button of the prompt was tapped. */
  public interface OnButtonTap {
    void onButtonTap(Prompt prompt, ButtonTap tap);
  }

  /** What a tutorial asks: a title, a text, the primary button and an optional secondary one. */
  public static final class Prompt implements Parcelable {
    public final String title;
    public final String content;
    public final String primaryButton;
    @Nullable public final String secondaryButton;

    public Prompt(String title, String content, String primaryButton,
        @Nullable String secondaryButton) {
      this.title = title;
      this.content = content;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(title);
      dest.writeString(content);
      dest.writeString(primaryButton);
      dest.writeString(secondaryButton);
    }

    public static final Creator<Prompt> CREATOR = new Creator<Prompt>() {
      @Override public Prompt createFromParcel(Parcel in) {
        return new Prompt(in.readString(), in.readString(), in.readString(), in.readString());
      }

      @Override public Prompt[] newArray(int size) {
        return new Prompt[size];
      }
    };
  }

  /**
   * The dialog for the prompt; it is closed only by its buttons. With dark borders the screen
   * around it is dimmed more.
   */
  public static Dialog create(Context context, final Prompt prompt, boolean darkBorders,
      final OnButtonTap onButtonTap) {
    ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context)
        .setTitle(prompt.title)
        .setMessage(prompt.content)
        .setCancelable(false)
        .setPositiveButton(prompt.primaryButton,
            (d, which) -> onButtonTap.onButtonTap(prompt, ButtonTap.PRIMARY));
    if (prompt.secondaryButton != null) {
      builder.setNegativeButton(prompt.secondaryButton,
          (d, which) -> onButtonTap.onButtonTap(prompt, ButtonTap.SECONDARY));
    }
    Dialog dialog = builder.create();
    if (darkBorders && dialog.getWindow() != null) {
      dialog.getWindow().setDimAmount(0.9f);
    }
    return dialog;
  }
}
