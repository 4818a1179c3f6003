/*
 * Builds a dialog with an icon, a title, a message, and dismiss and confirm buttons, choosing
 * either the warning layout or the standard layout at construction. Both buttons dismiss the
 * dialog by default. The callback setters replace those listeners and decide whether the callback
 * runs before or after dismissal. show() and getDialog() both call setWindowTypeAndLayout, which
 * applies the DialogType and a fixed width from a dimension resource, so setType takes effect at
 * that point. Convenience setters pair button text with colour or background resources.
 */
package com.squareup.sqwidgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.sdk.reader.api.R;

/**
 * Use to create a pop-up dialog that displays a title, message, and cancel/ok buttons.
 */

public class ConfirmDialog {

  private final Context context;
  private final Dialog dialog;
  private final ImageView dialogIcon;
  private final TextView titleText;
  private final TextView messageText;
  private final TextView dismissButton;
  private final TextView confirmButton;

  private DialogType type;

  public ConfirmDialog(Context context) {
    this(context, false);
  }

  public ConfirmDialog(Context context, boolean usingWarningDialog) {
    this.context = context;
    dialog = new Dialog(context);
    View view;
    // Both layouts are searched for the same view ids below, so each layout must define all of
    // them.
    if (usingWarningDialog) {
      view = dialog.getLayoutInflater().inflate(R.layout.warning_confirm_dialog_layout, null);
    } else {
      view = dialog.getLayoutInflater().inflate(R.layout.confirm_dialog_layout, null);
    }
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    dialogIcon = view.findViewById(R.id.dialog_icon);
    titleText = view.findViewById(R.id.title_text);
    messageText = view.findViewById(R.id.message_text);
    dismissButton = view.findViewById(R.id.dismiss_button);
    confirmButton = view.findViewById(R.id.confirm_button);

    // These default listeners close the dialog even when no callback is ever set.
    dismissButton.setOnClickListener(v -> dialog.dismiss());

    confirmButton.setOnClickListener(v -> dialog.dismiss());
    // The default type comes from the context and is overridable with setType until the window is
    // configured.
    type = DialogType.forContext(context);
  }

  public ConfirmDialog setTitle(int titleRes) {
    titleText.setText(titleRes);
    return this;
  }

  public ConfirmDialog setTitle(CharSequence text) {
    titleText.setText(text);
    return this;
  }

  public ConfirmDialog setMessage(int messageRes) {
    messageText.setText(messageRes);
    return this;
  }

  public ConfirmDialog setMessage(@Nullable CharSequence text) {
    messageText.setText(text);
    return this;
  }

  public ConfirmDialog setConfirmText(int textRes) {
    confirmButton.setText(textRes);
    return this;
  }

  public ConfirmDialog setConfirmText(String text) {
    confirmButton.setText(text);
    return this;
  }

  /**
   * Resolves the colour resources through ContextCompat against the dialog's context, changing
   * both background and text colour along with the label.
   */
  public ConfirmDialog setBlueConfirmButtonAndText(int textRes) {
    setConfirmText(textRes);
    setConfirmBackgroundColor(R.color.marin_blue);
    setConfirmTextColor(R.color.marin_white);
    return this;
  }

  public ConfirmDialog setDismissText(int textRes) {
    dismissButton.setText(textRes);
    return this;
  }

  /**
   * Changes only the background, leaving the button text as it was.
   */
  public ConfirmDialog setWhiteDismissButton() {
    setDismissBackground(R.drawable.marin_white_border_light_gray);
    return this;
  }

  public ConfirmDialog setWhiteDismissButtonAndText(int textRes) {
    setDismissText(textRes);
    setDismissBackground(R.drawable.marin_white_border_light_gray);
    return this;
  }

  public ConfirmDialog hideCancelButton() {
    // GONE also removes the button from layout, so it takes up no space.
    dismissButton.setVisibility(View.GONE);
    return this;
  }

  public ConfirmDialog setCanceledOnTouchOutside(boolean cancelTouch) {
    dialog.setCanceledOnTouchOutside(cancelTouch);
    return this;
  }

  public ConfirmDialog setType(DialogType type) {
    this.type = type;
    return this;
  }

  public ConfirmDialog showLogo() {
    setImage(R.drawable.logo_dialog);
    return this;
  }

  public ConfirmDialog setOnConfirmed(final Runnable runnable) {
    // Dismisses first and then runs the callback. Each confirm setter replaces the previous
    // listener, so only the last one set takes effect.
    confirmButton.setOnClickListener(v -> {
      dialog.dismiss();
      runnable.run();
    });
    return this;
  }

  public ConfirmDialog setOnConfirmedBeforeDialogDismiss(final Runnable runnable) {
    // The callback runs while the dialog is still showing, and dismissal follows it.
    confirmButton.setOnClickListener(v -> {
      runnable.run();
      dialog.dismiss();
    });
    return this;
  }

  public ConfirmDialog setOnDismissedBeforeDialogDismiss(final Runnable runnable) {
    // Replaces the default dismiss listener. Only a tap on this button runs the callback, not a
    // cancel from an outside touch.
    dismissButton.setOnClickListener(v -> {
      runnable.run();
      dialog.dismiss();
    });
    return this;
  }

  public void confirm() {
    // Runs whichever confirm listener is currently set, so a programmatic confirm follows the same
    // path as a tap.
    confirmButton.performClick();
  }

  public boolean isDismissed() {
    return !dialog.isShowing();
  }

  public Dialog getDialog() {
    // Configures the window before handing out the dialog, so a caller who shows it directly gets
    // the same type and width.
    setWindowTypeAndLayout();
    return dialog;
  }

  public ConfirmDialog show() {
    setWindowTypeAndLayout();
    dialog.show();
    return this;
  }

  public void dismiss() {
    // The isShowing guard makes repeated calls, or calls before show(), do nothing.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  private void setWindowTypeAndLayout() {
    Window dialogWindow = dialog.getWindow();

    type.applyTypeForWindow(dialogWindow);

    // Width is fixed from a dimension resource, while height wraps the content.
    int width = context.getResources().getDimensionPixelSize(R.dimen.noho_dialog_width);
    dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
  }

  private void setConfirmBackgroundColor(@ColorRes int colorRes) {
    confirmButton.setBackgroundColor(ContextCompat.getColor(context, colorRes));
  }

  private void setConfirmTextColor(@ColorRes int colorRes) {
    confirmButton.setTextColor(ContextCompat.getColor(context, colorRes));
  }

  private void setDismissBackground(@DrawableRes int iconRes) {
    dismissButton.setBackgroundResource(iconRes);
  }

  private void setImage(@DrawableRes int iconRes) {
    // The icon becomes visible only through this method, which showLogo uses.
    dialogIcon.setImageResource(iconRes);
    dialogIcon.setVisibility(View.VISIBLE);
  }
}
