/*
 * Builds and shows alert dialogs styled from a theme that is read from the caller's context theme
 * attribute. The builder records every setting in an AlertParams whose context is wrapped in that
 * theme, so text, colours and arrays are resolved against it at set time. create() then constructs
 * the dialog, copies the params into the dialog's AlertController and wires cancel, key and
 * dismiss listeners, window background and full-screen layout. The dialog itself forwards title,
 * message, buttons, list view and key handling to that controller, which installs its views in
 * onCreate.
 */
package com.squareup.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.squareup.dialog.GlassAlertDialog;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Dialogs;
import com.squareup.widgets.dialog.internal.AlertController;

/**
 * Alert dialog builder capable of producing themed dialogs that match the glass aesthetic.
 */
public class ThemedAlertDialog extends GlassAlertDialog {
  /**
   * Created with the dialog's window in the constructor; every getter and setter below delegates
   * to it.
   */
  private AlertController alertController;

  private ThemedAlertDialog(Context context, int theme) {
    super(context, theme);
    alertController = new AlertController(context, this, getWindow());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Builds the dialog's view tree from whatever the controller was given, which create() applies
    // before the dialog is shown.
    alertController.installContent();
  }

  @Override public void setTitle(CharSequence title) {
    alertController.setTitle(title);
  }

  @Override public void setMessage(CharSequence message) {
    alertController.setMessage(message);
  }

  @Override public void setButton(int whichButton, CharSequence text, Message msg) {
    // Uses the Message form of the controller's setButton, with no click listener.
    alertController.setButton(whichButton, text, null, msg, false);
  }

  @Override public void setButton(
      final int whichButton, final CharSequence text, final OnClickListener listener) {
    // Uses the listener form of the controller's setButton, with no Message.
    alertController.setButton(whichButton, text, listener, null, false);
  }

  @Override public ListView getListView() {
    return alertController.getListView();
  }

  @Override public Button getButton(int whichButton) {
    return alertController.getButton(whichButton);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The controller gets the first chance at each key; returning true consumes the event before
    // the platform dialog sees it.
    if (alertController.onKeyDown(keyCode, event)) return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (alertController.onKeyUp(keyCode, event)) return true;
    return super.onKeyUp(keyCode, event);
  }

  public CharSequence getTitle() {
    return alertController.getTitle();
  }

  public CharSequence getMessage() {
    return alertController.getMessage();
  }

  public static class Builder extends AlertDialog.Builder {
    private final AlertController.AlertParams params;
    private final int theme;
    private boolean nullWindowBackground;

    @StyleRes
    static int resolveDialogTheme(Context context) {
      // Looks up the theme attribute on the context's current theme; -1 is returned when it is
      // absent and is treated by the constructor as missing.
      TypedArray a =
          context.obtainStyledAttributes(null, R.styleable.ThemedAlertDialog);
      int resourceId =
          a.getResourceId(R.styleable.ThemedAlertDialog_themedAlertDialogTheme, -1);
      // Typed arrays must be recycled once read; the resource id was already copied out.
      a.recycle();
      return resourceId;
    }

    public Builder(Context context) {
      this(context, resolveDialogTheme(context));
    }

    private Builder(Context context, @StyleRes int theme) {
      super(context, theme);
      this.theme = theme;
      // Fails fast at construction time when the context theme lacks the attribute, instead of
      // producing an unstyled dialog later.
      if (this.theme == -1) {
        throw new IllegalStateException(
            "Themed alert dialog requires 'themedAlertDialogTheme' attribute on the context theme.");
      }
      // Every later lookup through params.context, such as getText or getTextArray, resolves
      // against this themed wrapper rather than the raw context.
      params = new AlertController.AlertParams(new ContextThemeWrapper(context, this.theme));
      // Installs a default key listener; create() attaches it to the dialog whenever it is
      // non-null.
      params.onKeyListener = Dialogs.ignoresSearchKeyListener();
    }

    @Override public Builder setTitle(int titleId) {
      // The string is resolved immediately, so the resource id itself is not kept.
      params.title = params.context.getText(titleId);
      return this;
    }

    @Override public Builder setTitle(CharSequence title) {
      params.title = title;
      return this;
    }

    public Builder setTitleContentDescription(CharSequence titleContentDescription) {
      params.titleContentDescription = titleContentDescription;
      return this;
    }

    @Override public Builder setMessage(int messageId) {
      params.message = params.context.getText(messageId);
      return this;
    }

    @Override public Builder setMessage(CharSequence message) {
      params.message = message;
      return this;
    }

    public Builder setMessageContentDescription(CharSequence messageContentDescription) {
      params.messageContentDescription = messageContentDescription;
      return this;
    }

    @Override public Builder setIcon(int iconId) {
      params.iconId = iconId;
      return this;
    }

    @Override public Builder setIcon(Drawable icon) {
      params.icon = icon;
      return this;
    }

    @Override public Builder setView(View view) {
      params.view = view;
      return this;
    }

    public Builder setDialogContentLayout(AlertController.DialogContentLayout dialogContentLayout) {
      params.dialogContentLayout = dialogContentLayout;
      return this;
    }

    public Builder setVerticalButtonOrientation() {
      params.verticalButtonOrientation = true;
      return this;
    }

    public Builder setPositiveButtonBackground(@DrawableRes int positiveButtonBackground) {
      params.positiveButtonBackground = positiveButtonBackground;
      return this;
    }

    public Builder setPositiveButtonTextColor(@ColorRes int colorResId) {
      // Stores the resolved colour value, not the resource id, using the themed context's
      // resources.
      params.positiveButtonTextColor = params.context.getResources().getColor(colorResId);
      return this;
    }

    @Override public Builder setPositiveButton(@StringRes int positiveButtonTextId,
        OnClickListener positiveButtonListener) {
      params.positiveButtonText = params.context.getText(positiveButtonTextId);
      params.positiveButtonListener = positiveButtonListener;
      return this;
    }

    @Override public Builder setPositiveButton(CharSequence positiveButtonText,
        OnClickListener positiveButtonListener) {
      params.positiveButtonText = positiveButtonText;
      params.positiveButtonListener = positiveButtonListener;
      return this;
    }

    /**
     * Convenience form with no click listener.
     */
    public Builder setPositiveButton(@StringRes int positiveButtonTextId) {
      return setPositiveButton(positiveButtonTextId, null);
    }

    public Builder setPositiveButton(CharSequence positiveButtonText) {
      return setPositiveButton(positiveButtonText, null);
    }

    @Override public Builder setNegativeButton(@StringRes int negativeButtonTextId,
        OnClickListener negativeButtonListener) {
      params.negativeButtonText = params.context.getText(negativeButtonTextId);
      params.negativeButtonListener = negativeButtonListener;
      return this;
    }

    @Override public Builder setNegativeButton(CharSequence negativeButtonText,
        OnClickListener negativeButtonListener) {
      params.negativeButtonText = negativeButtonText;
      params.negativeButtonListener = negativeButtonListener;
      return this;
    }

    public Builder setNegativeButton(CharSequence negativeButtonText) {
      return setNegativeButton(negativeButtonText, null);
    }

    public Builder setNegativeButton(@StringRes int negativeButtonTextId) {
      return setNegativeButton(negativeButtonTextId, null);
    }

    @Override public Builder setNeutralButton(@StringRes int neutralButtonTextId,
        OnClickListener neutralButtonListener) {
      params.neutralButtonText = params.context.getText(neutralButtonTextId);
      params.neutralButtonListener = neutralButtonListener;
      return this;
    }

    @Override public Builder setNeutralButton(CharSequence neutralButtonText,
        OnClickListener neutralButtonListener) {
      params.neutralButtonText = neutralButtonText;
      params.neutralButtonListener = neutralButtonListener;
      return this;
    }

    @Override public Builder setCancelable(boolean cancelable) {
      params.cancelable = cancelable;
      return this;
    }

    @Override public Builder setOnCancelListener(OnCancelListener onCancelListener) {
      params.onCancelListener = onCancelListener;
      return this;
    }

    @Override public Builder setItems(int itemsId, final OnClickListener onClickListener) {
      // Items come from a text-array resource resolved through the themed context; setItems and
      // setSingleChoiceItems share the same onClickListener slot.
      params.items = params.context.getResources().getTextArray(itemsId);
      params.onClickListener = onClickListener;
      return this;
    }

    @Override public Builder setItems(CharSequence[] items, final OnClickListener onClickListener) {
      params.items = items;
      params.onClickListener = onClickListener;
      return this;
    }

    @Override public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
        final OnClickListener onClickListener) {
      params.adapter = adapter;
      params.onClickListener = onClickListener;
      // Single-choice mode uses the adapter; checkedItem is passed through unchanged.
      params.isSingleChoice = true;
      params.checkedItem = checkedItem;
      return this;
    }

    @Override public Builder setOnDismissListener(OnDismissListener onDismissListener) {
      // Wraps the callback so it runs at most once per builder-created wrapper, even if the dialog
      // reports dismissal again.
      params.onDismissListener = new OneTimeDismissListener(onDismissListener);
      return this;
    }

    public Builder setPrimaryButton(int primaryButton) {
      params.primaryButton = primaryButton;
      return this;
    }

    public Builder setType(int type) {
      params.type = type;
      return this;
    }

    public Builder clearWindowBackground() {
      // Only recorded here; create() applies it to the window.
      nullWindowBackground = true;
      return this;
    }

    @Override public AlertDialog create() {
      // Each call builds a fresh dialog using the themed params context and the resolved theme.
      ThemedAlertDialog dialog = new ThemedAlertDialog(params.context, theme);
      params.apply(dialog.alertController);
      dialog.setCancelable(params.cancelable);
      // Cancelable dialogs also cancel on an outside touch; a non-cancelable dialog leaves the
      // outside-touch setting at its default.
      if (params.cancelable) dialog.setCanceledOnTouchOutside(true);
      // Set unconditionally, so a null listener clears any previous one.
      dialog.setOnCancelListener(params.onCancelListener);
      if (params.onKeyListener != null) dialog.setOnKeyListener(params.onKeyListener);
      if (params.onDismissListener != null) dialog.setOnDismissListener(params.onDismissListener);
      if (nullWindowBackground) {
        // Replaces the window background with the platform's transparent colour.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }
      // Set the layout to have width and height match_parent.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      return dialog;
    }

    @Override public AlertDialog show() {
      // Each call to show creates and displays a new dialog from the current params.
      AlertDialog dialog = create();
      dialog.show();
      return dialog;
    }

    private static class OneTimeDismissListener implements OnDismissListener {
      /**
       * The wrapped callback; must be non-null, since onDismiss calls it without a check.
       */
      private final OnDismissListener onDismissListener;

      private boolean called;

      private OneTimeDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
      }

      @Override public void onDismiss(DialogInterface dialog) {
        // The flag is set only after the callback returns, so if the callback throws, the next
        // dismissal will call it again.
        if (called) return;
        onDismissListener.onDismiss(dialog);
        called = true;
      }
    }
  }
}
