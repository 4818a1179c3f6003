package com.squareup.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/** The card-shaped content of a dialog: a plain frame the dialog's layout fills. */
public class DialogCardView extends FrameLayout {
  public DialogCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Makes {@code dialog}, which shows this card, as wide as the screen. */
  public void dialogUseFullScreenWidth(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }
}
