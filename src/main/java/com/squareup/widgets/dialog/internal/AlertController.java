/*
 * Builds a dialog's views from settings and keeps them in step with later changes. A builder fills
 * AlertParams, and apply copies its values into the controller. installContent must come after
 * that, since it reads those fields once to make the views. Before installContent the setters only
 * store values; after it they also update the built title, message and buttons. A custom content
 * layout replaces the whole built view and leaves the view fields and buttons null.
 */
package com.squareup.widgets.dialog.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Builds and holds the content of a themed alert dialog: title, message, custom view or list, and
 * up to three buttons. A button click runs its listener (or sends its Message) and dismisses the
 * dialog.
 */
public class AlertController {
  /** Makes the whole content of a dialog in place of the title/message/buttons layout. */
  public interface DialogContentLayout {
    View create(Context context);
  }

  /**
   * The position of each id here is the index into the button arrays below and the order the
   * buttons are added to the panel: negative, neutral, then positive.
   */
  private static final int[] BUTTONS = {
      DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL,
      DialogInterface.BUTTON_POSITIVE
  };

  private final Context context;
  private final DialogInterface dialog;
  private final Window window;

  private CharSequence title;
  private CharSequence titleContentDescription;
  private CharSequence message;
  private CharSequence messageContentDescription;
  private int iconId;
  private Drawable icon;
  private View view;
  private DialogContentLayout dialogContentLayout;
  private boolean verticalButtonOrientation;
  private int positiveButtonBackground;
  private Integer positiveButtonTextColor;
  private ListAdapter adapter;
  private boolean isSingleChoice;
  /**
   * -1 means no item starts checked.
   */
  private int checkedItem = -1;
  private DialogInterface.OnClickListener onItemClickListener;

  /**
   * Parallel arrays indexed through indexOf, so index 2 holds the positive button's text,
   * listener, message, flag and view.
   */
  private final CharSequence[] buttonTexts = new CharSequence[3];
  private final DialogInterface.OnClickListener[] buttonListeners =
      new DialogInterface.OnClickListener[3];
  private final Message[] buttonMessages = new Message[3];
  private final boolean[] buttonPrimary = new boolean[3];
  private final Button[] buttons = new Button[3];

  private TextView titleView;
  private TextView messageView;
  private ScrollView scrollView;
  private ListView listView;

  public AlertController(Context context, DialogInterface dialog, Window window) {
    this.context = context;
    this.dialog = dialog;
    this.window = window;
  }

  public void installContent() {
    // With a custom content layout buildContent never runs, so getButton and getListView return
    // null and the key methods return false.
    window.setContentView(dialogContentLayout != null
        ? dialogContentLayout.create(context) : buildContent());
  }

  private View buildContent() {
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);

    titleView = new TextView(context);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    titleView.setContentDescription(titleContentDescription);
    // A drawable set directly wins over a resource id; an id of 0 means no icon.
    Drawable titleIcon = icon != null ? icon
        : iconId != 0 ? context.getResources().getDrawable(iconId) : null;
    titleView.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, null);
    root.addView(titleView);
    // Called once the view exists, so the stored title is shown, or the title view is hidden when
    // the title is empty.
    setTitle(title);

    scrollView = new ScrollView(context);
    messageView = new TextView(context);
    messageView.setContentDescription(messageContentDescription);
    scrollView.addView(messageView);
    root.addView(scrollView);
    // Likewise hides the whole scroll view, not just the text, when there is no message.
    setMessage(message);

    if (view != null) root.addView(view, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    if (adapter != null) {
      listView = new ListView(context);
      listView.setAdapter(adapter);
      if (isSingleChoice) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only a non-negative checkedItem is marked; -1 leaves nothing checked.
        if (checkedItem > -1) listView.setItemChecked(checkedItem, true);
      }
      listView.setOnItemClickListener((parent, v, position, id) -> {
        if (onItemClickListener != null) onItemClickListener.onClick(dialog, position);
        // A tap passes its position as the "which" argument. A single-choice list stays open; any
        // other list dismisses the dialog.
        if (!isSingleChoice) dialog.dismiss();
      });
      root.addView(listView, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    LinearLayout buttonPanel = new LinearLayout(context);
    buttonPanel.setOrientation(
        verticalButtonOrientation ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    for (int i = 0; i < BUTTONS.length; i++) {
      final int which = BUTTONS[i];
      final int index = i;
      Button button = new Button(context);
      buttons[i] = button;
      button.setText(buttonTexts[i]);
      // A null or empty text hides the button, so only buttons given a text take room in the
      // panel.
      button.setVisibility(TextUtils.isEmpty(buttonTexts[i]) ? View.GONE : View.VISIBLE);
      if (buttonPrimary[i]) button.setTypeface(Typeface.DEFAULT_BOLD);
      if (which == DialogInterface.BUTTON_POSITIVE) {
        if (positiveButtonBackground != 0) button.setBackgroundResource(positiveButtonBackground);
        if (positiveButtonTextColor != null) button.setTextColor(positiveButtonTextColor);
      }
      // A listener takes precedence over a Message. Message.obtain sends a copy, so the stored
      // message is still there for a later click. The dialog is dismissed in every case, even with
      // neither set.
      button.setOnClickListener(v -> {
        if (buttonListeners[index] != null) {
          buttonListeners[index].onClick(dialog, which);
        } else if (buttonMessages[index] != null) {
          Message.obtain(buttonMessages[index]).sendToTarget();
        }
        dialog.dismiss();
      });
      // Vertical buttons each span the width; horizontal ones get zero width and weight 1, so the
      // visible buttons split the width equally.
      buttonPanel.addView(button, verticalButtonOrientation
          ? new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
          : new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
    }
    root.addView(buttonPanel, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    root.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    return root;
  }

  public void setTitle(CharSequence title) {
    this.title = title;
    // Before installContent there is no view, so the title is only stored for buildContent to use.
    if (titleView != null) {
      titleView.setText(title);
      titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
  }

  public CharSequence getTitle() {
    return title;
  }

  public void setMessage(CharSequence message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
      scrollView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
  }

  public CharSequence getMessage() {
    return message;
  }

  /** Sets one of the three buttons; a click runs {@code listener}, else sends {@code msg}. */
  public void setButton(int whichButton, CharSequence text,
      DialogInterface.OnClickListener listener, Message msg, boolean primary) {
    // indexOf throws for an unknown id before any state is changed.
    int index = indexOf(whichButton);
    buttonTexts[index] = text;
    buttonListeners[index] = listener;
    buttonMessages[index] = msg;
    buttonPrimary[index] = primary;
    Button button = buttons[index];
    // The button exists only after buildContent; a later call updates its text and visibility but
    // not the bold primary style.
    if (button != null) {
      button.setText(text);
      button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
  }

  public Button getButton(int whichButton) {
    return buttons[indexOf(whichButton)];
  }

  public ListView getListView() {
    return listView;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key events go to the message scroll view so keys can scroll a long message; without built
    // content nothing is handled.
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  /**
   * Maps a DialogInterface button constant to its array index, for example BUTTON_NEUTRAL to 1;
   * any other value is refused.
   */
  private static int indexOf(int whichButton) {
    for (int i = 0; i < BUTTONS.length; i++) {
      if (BUTTONS[i] == whichButton) return i;
    }
    throw new IllegalArgumentException("Button does not exist: " + whichButton);
  }

  /** What a builder collects; {@link #apply} hands it to a controller. */
  public static class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence titleContentDescription;
    public CharSequence message;
    public CharSequence messageContentDescription;
    public int iconId;
    public Drawable icon;
    public View view;
    public DialogContentLayout dialogContentLayout;
    public boolean verticalButtonOrientation;
    public int positiveButtonBackground;
    public Integer positiveButtonTextColor;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    public boolean isSingleChoice;
    public int checkedItem = -1;
    /** The button drawn as the primary one, e.g. {@link DialogInterface#BUTTON_POSITIVE}. */
    public int primaryButton;
    /** Window type of the dialog; 0 keeps the default. */
    public int type;

    public AlertParams(Context context) {
      this.context = context;
    }

    /**
     * Copies fields straight into the controller, so it must run before installContent for them to
     * affect the built views.
     */
    public void apply(AlertController controller) {
      controller.title = title;
      controller.titleContentDescription = titleContentDescription;
      controller.message = message;
      controller.messageContentDescription = messageContentDescription;
      controller.iconId = iconId;
      controller.icon = icon;
      controller.view = view;
      controller.dialogContentLayout = dialogContentLayout;
      controller.verticalButtonOrientation = verticalButtonOrientation;
      controller.positiveButtonBackground = positiveButtonBackground;
      controller.positiveButtonTextColor = positiveButtonTextColor;
      setButton(controller, DialogInterface.BUTTON_POSITIVE, positiveButtonText,
          positiveButtonListener);
      setButton(controller, DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
          negativeButtonListener);
      setButton(controller, DialogInterface.BUTTON_NEUTRAL, neutralButtonText,
          neutralButtonListener);
      // An explicit adapter wins over items. Items get an ArrayAdapter whose row layout shows a
      // radio choice when single choice is on.
      if (adapter != null) {
        controller.adapter = adapter;
      } else if (items != null) {
        controller.adapter = new ArrayAdapter<>(context, isSingleChoice
            ? android.R.layout.simple_list_item_single_choice
            : android.R.layout.simple_list_item_1, items);
      }
      controller.isSingleChoice = isSingleChoice;
      controller.checkedItem = checkedItem;
      controller.onItemClickListener = onClickListener;
      // The window type is set at once, not when content is installed; 0 leaves it as it was.
      if (type != 0) controller.window.setType(type);
    }

    private void setButton(AlertController controller, int which, CharSequence text,
        DialogInterface.OnClickListener listener) {
      // A null text leaves that button untouched. BUTTON_POSITIVE, NEGATIVE and NEUTRAL are all
      // negative constants, so the default primaryButton of 0 marks no button primary.
      if (text != null) controller.setButton(which, text, listener, null, primaryButton == which);
    }
  }
}
