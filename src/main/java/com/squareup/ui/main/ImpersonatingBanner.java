/*
 * When the injected Impersonating flag is true, onAttached shows the signed-in user's email as a
 * full-width strip at the bottom of the window. The strip lives in a dialog that takes no touches
 * or focus. When the flag is false, onAttached does nothing. The Impersonating qualifier marks the
 * boolean binding that supplies the flag.
 */
package com.squareup.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.ui.DialogDestroyer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Inject;
import javax.inject.Qualifier;

public class ImpersonatingBanner {
  /**
   * This is fixed at construction, and onAttached never checks it again.
   */
  private final boolean isImpersonating;
  private final AccountStatusSettings accountStatusSettings;

  @Inject ImpersonatingBanner(AccountStatusSettings accountStatusSettings,
      @Impersonating boolean isImpersonating) {
    this.accountStatusSettings = accountStatusSettings;
    this.isImpersonating = isImpersonating;
  }

  /**
   * Each call builds and shows a new dialog, so calling it twice shows two banners.
   */
  void onAttached(Context context) {
    if (isImpersonating) {
      FrameLayout container = new FrameLayout(context);

      MarketTextView impersonatingText = new MarketTextView(context);
      // The email is read at attach time. A later change to the settings does not update a banner
      // that is already showing.
      impersonatingText.setText(accountStatusSettings.getUserSettings().getEmail());
      impersonatingText.setGravity(Gravity.CENTER);
      impersonatingText.setWeight(MarketFont.Weight.MEDIUM);
      impersonatingText.setTextColor(Color.WHITE);
      // getDimensionPixelSize already returns pixels, so the size is given in pixel units to keep
      // it from being scaled a second time.
      impersonatingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.getResources().getDimensionPixelSize(R.dimen.text_android_small));
      impersonatingText.setBackgroundColor(0xFFE52817);
      // The alpha applies to the whole view, so the text and its background are both drawn at 80
      // percent opacity.
      impersonatingText.setAlpha(.8f);
      container.addView(impersonatingText, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

      Dialog dialog = new Dialog(context, R.style.Theme_Noho_Dialog_NoBackground_NoDim);
      dialog.setContentView(container);
      Window window = dialog.getWindow();
      // With these flags, touches and key focus go to the window underneath, so the banner never
      // blocks input to the screen.
      window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      window.setGravity(Gravity.BOTTOM);
      // Full width, with the height wrapping the text, so only the bottom strip is covered.
      window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);

      // The dialog is shown through the DialogDestroyer found for this context rather than by
      // calling dialog.show() directly.
      DialogDestroyer.get(context).show(dialog);
    }
  }

  /**
   * This qualifier lets the object graph provide a plain boolean under this name and inject it
   * into the constructor.
   */
  @Qualifier @Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
  public @interface Impersonating { }
}
