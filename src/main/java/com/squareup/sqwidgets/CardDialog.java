/*
 * Wraps an Android Dialog built from a card layout. Chained setters fill in a title, a single
 * content child and an optional action button, and show() then sizes the window and displays it.
 * The constructor looks up the views once and reads a default DialogType from the context. setType
 * can replace that type before show. show wires the dismiss glyph, installs the caller's dismiss
 * callback and applies the type to the window. It then derives the window size from the visible
 * display frame, adjusted per type. A coordinator, when supplied, is bound to the inflated root
 * view.
 */
package com.squareup.sqwidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.com.squareup.coordinators.Coordinators;

/**
 * Use to create a dialog displaying view content with a title
 * and a dismiss button.
 */
public class CardDialog {

  private final Context context;
  private final Dialog dialog;
  private final TextView titleTextView;
  private final ViewGroup contentView;
  private final Button actionButton;
  private final SquareGlyphView dismissButton;
  private final View statusBarOverlay;

  /**
   * Read only inside show(), so a change made with setType takes effect on the next show() call.
   */
  private DialogType type;

  public CardDialog(Context context) {
    this(context, null);
  }

  public CardDialog(Context context, @Nullable CoordinatorProvider coordinator) {
    this.context = context;
    dialog = new Dialog(context);
    View view = dialog.getLayoutInflater().inflate(R.layout.card_dialog_layout, null);
    dialog.setContentView(view);
    // Outside touches are ignored by default until setCanceledOnTouchOutside changes this.
    dialog.setCanceledOnTouchOutside(false);

    statusBarOverlay = view.findViewById(R.id.status_bar_overlay);
    dismissButton = view.findViewById(R.id.dismiss_button);
    titleTextView = view.findViewById(R.id.title_text_view);
    contentView = view.findViewById(R.id.content_view);
    actionButton = view.findViewById(R.id.action_button);

    type = DialogType.forContext(context);

    // Tapping the status bar overlay closes the dialog just like the dismiss button does.
    // DISMISS_DIALOG is a field initializer, so it is already set when this constructor body runs.
    statusBarOverlay.setOnClickListener(DISMISS_DIALOG);

    // The coordinator is optional, and no binding happens when it is null.
    if (coordinator != null) {
      Coordinators.bind(view, coordinator);
    }
  }

  public CardDialog setTitle(int titleRes) {
    titleTextView.setText(titleRes);
    return this;
  }

  public CardDialog setTitle(String title) {
    titleTextView.setText(title);
    return this;
  }

  public CardDialog setView(View view) {
    // Clearing first keeps exactly one content child, so repeated calls replace the content rather
    // than stacking it.
    contentView.removeAllViews();
    contentView.addView(view);
    return this;
  }

  public CardDialog setActionText(int textRes) {
    return setActionText(context.getString(textRes));
  }

  public CardDialog setDismissGlyph(DismissGlyph glyph) {
    dismissButton.setGlyph(glyph.glyph);
    return this;
  }

  public CardDialog setActionText(String text) {
    // Setting text is what makes the action button visible.
    actionButton.setVisibility(View.VISIBLE);
    actionButton.setText(text);
    return this;
  }

  /**
   * onAction runs before any dismissal, so the callback still sees the dialog showing. With
   * shouldDismiss false, the dialog stays open.
   */
  public CardDialog setAction(final boolean shouldDismiss, final Runnable onAction) {
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onAction.run();
        if (shouldDismiss) {
          dismiss();
        }
      }
    });
    return this;
  }

  public CardDialog setActionEnabled(boolean enabled) {
    actionButton.setEnabled(enabled);
    return this;
  }

  public CardDialog setType(DialogType type) {
    this.type = type;
    return this;
  }

  public CardDialog setCanceledOnTouchOutside(boolean cancelTouch) {
    dialog.setCanceledOnTouchOutside(cancelTouch);
    return this;
  }

  /**
   * Only checks isShowing, so this also returns true before show() has ever been called.
   */
  public boolean isDismissed() {
    return !dialog.isShowing();
  }

  public CardDialog show() {
    // A no-op listener lets show(Runnable) run the callback without a null check.
    return show(new Runnable() {
      @Override
      public void run() {
        // No-op.
      }
    });
  }

  public CardDialog show(final Runnable onDismissedListener) {
    dismissButton.setOnClickListener(DISMISS_DIALOG);

    // Each show() call replaces the previous dismiss callback.
    dialog.setOnDismissListener(dialog -> onDismissedListener.run());

    Window dialogWindow = dialog.getWindow();

    type.applyTypeForWindow(dialogWindow);

    Rect visibleDisplayFrame = new Rect();
    dialogWindow.getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
    int availableHeight = visibleDisplayFrame.height();
    int width = visibleDisplayFrame.width();

    // X2_SETTINGS keeps the frame height as is. X2 adds the navigation bar height and sizes the
    // overlay to the status bar. Every other type subtracts the status bar height.
    switch (type) {
      case X2_SETTINGS:
        break;
      case X2:
        availableHeight += Settings.navBarSize(context);
        statusBarOverlay.getLayoutParams().height = Settings.statusBarSize(context);
        break;
      default:
        availableHeight -= Settings.statusBarSize(context);
    }

    // Landscape example: a 1280x800 frame with a 50px status bar under the default branch gives
    // availableHeight 750, which is less than 1280, so the window becomes a 750x750 square.
    // Portrait example: an 800x1280 frame gives 800 wide and 1230 tall.
    if (availableHeight < width) {
      dialogWindow.setLayout(availableHeight, availableHeight);
    } else {
      dialogWindow.setLayout(width, availableHeight);
    }

    dialog.show();

    return this;
  }

  /**
   * Shared by the status bar overlay and the dismiss button.
   */
  private final View.OnClickListener DISMISS_DIALOG = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dialog.dismiss();
    }
  };

  public Context getBaseContext() {
    return this.context;
  }

  public void dismiss() {
    dialog.dismiss();
  }

  public enum DismissGlyph {
    CLOSE(GlyphTypeface.Glyph.X),
    BACK(GlyphTypeface.Glyph.BACK_ARROW);

    /**
     * Read by setDismissGlyph to pick the icon shown on the dismiss button.
     */
    private GlyphTypeface.Glyph glyph;

    DismissGlyph(GlyphTypeface.Glyph glyph) {
      this.glyph = glyph;
    }
  }
}
