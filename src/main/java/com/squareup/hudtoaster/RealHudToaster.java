/*
 * Builds a heads-up toast from the hud layout and shows it centered on screen, with either a glyph
 * or a vector drawable as its icon, a title, and an optional message. Every public toast method
 * reaches one of the two private toastHud overloads. Each overload inflates the layout, sets its
 * own icon view, fills the text through setHudText, and passes the view to doToast. doToast first
 * cancels the toast it last showed, so this instance tracks at most one toast. It keeps only a
 * weak reference to that toast, which cancel later uses, and each success, failure or cancel is
 * reported to the logger.
 */
package com.squareup.hudtoaster;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.hudtoaster.log.HudToasterLogger;
import com.squareup.noho.ContextExtensions;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.ToastFactory;
import com.squareup.util.Views;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class RealHudToaster implements HudToaster {

  private final Application application;
  private final ToastFactory toastFactory;
  private final HudToasterLogger hudToasterLogger;

  /**
   * Null before the first successful show and again after cancel; the toast it points to can be
   * collected at any time, which cancel logs as a separate case.
   */
  @Nullable private WeakReference<Toast> toastRef;

  @Inject RealHudToaster(
      Application application,
      ToastFactory toastFactory,
      HudToasterLogger hudToasterLogger) {
    this.application = application;
    this.toastFactory = toastFactory;
    this.hudToasterLogger = hudToasterLogger;
  }

  @Override public boolean toastShortHud(ToastBundle toastBundle) {
    // Unpacks the bundle into the glyph and string-id overload, so bundles always use resource ids
    // rather than literal text.
    return toastShortHud(toastBundle.glyph(), toastBundle.titleId(), toastBundle.messageId());
  }

  @Override
  public boolean toastShortHud(
      GlyphTypeface.Glyph glyph, @StringRes int titleId, @StringRes int messageId) {
    return toastHud(glyph, titleId, messageId, null, null, Toast.LENGTH_SHORT);
  }

  @Override
  public boolean toastShortHud(@DrawableRes int vectorId, @StringRes int titleId,
      @StringRes int messageId) {
    return toastHud(vectorId, titleId, messageId, null, null, Toast.LENGTH_SHORT);
  }

  @Override
  public boolean toastShortHud(@DrawableRes int vectorId, @Nullable CharSequence title,
      @Nullable CharSequence message) {
    // Zero ids mark the CharSequence arguments as the text source, since setHudText uses a
    // non-null title or message in place of its id.
    return toastHud(vectorId, 0, 0, title, message, Toast.LENGTH_SHORT);
  }

  @Override
  public boolean toastShortHud(GlyphTypeface.Glyph glyph, @Nullable CharSequence title,
      @Nullable CharSequence message) {
    return toastHud(glyph, 0, 0, title, message, Toast.LENGTH_SHORT);
  }

  @Override
  public boolean toastLongHud(GlyphTypeface.Glyph glyph, @StringRes int titleId,
      @StringRes int messageId) {
    return toastHud(glyph, titleId, messageId, null, null, Toast.LENGTH_LONG);
  }

  @Override
  public boolean toastLongHud(GlyphTypeface.Glyph glyph, @Nullable CharSequence title,
      @Nullable CharSequence message) {
    return toastHud(glyph, 0, 0, title, message, Toast.LENGTH_LONG);
  }

  @Override public boolean doToast(View view, int duration) {
    // Dismisses the previously shown toast before the new one is built, so showing toasts in quick
    // succession replaces rather than stacks them.
    cancel();

    Toast toast = toastFactory.makeToast();
    // When the factory cannot make a toast, nothing is stored, so toastRef stays null from the
    // cancel above and the caller gets false.
    if (toast == null) {
      hudToasterLogger.logDisplayToastFailed();
      // no toast will be shown but the following code can process without NPE.
      return false;
    }

    toast.setView(view);
    toast.setDuration(duration);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    // Stored only after show, so the next cancel or doToast acts on this toast.
    toastRef = new WeakReference<>(toast);
    hudToasterLogger.logDisplayToastSuccess(toast);
    return true;
  }

  private boolean toastHud(final GlyphTypeface.Glyph glyph, int titleId, int messageId,
      @Nullable CharSequence title, @Nullable CharSequence message, int duration) {
    // Inflated against the application context with no parent, because a toast view has no host
    // layout.
    View view = View.inflate(application, R.layout.hud, null);

    final SquareGlyphView glyphView = Views.findById(view, R.id.hud_glyph);
    // Each overload makes only its own icon view visible: the glyph here, hud_vector in the other.
    glyphView.setVisibility(View.VISIBLE);
    glyphView.setGlyph(glyph);

    setHudText(view, titleId, messageId, title, message);

    return doToast(view, duration);
  }

  private boolean toastHud(
      @DrawableRes int vectorId,
      int titleId,
      int messageId,
      @Nullable CharSequence title,
      @Nullable CharSequence message,
      int duration) {
    View view = View.inflate(application, R.layout.hud, null);

    // The drawable is resolved against a light theme.
    Resources.Theme theme = application.getResources().newTheme();
    // A new theme from the application's resources keeps the app's own theme untouched, and
    // force=true lets the style's attributes override any already set.
    theme.applyStyle(R.style.Cardreader_Light, true);
    Drawable vectorDrawable = ContextExtensions.getCustomDrawable(application, vectorId, theme);
    ImageView imageView = Views.findById(view, R.id.hud_vector);
    imageView.setVisibility(View.VISIBLE);
    imageView.setImageDrawable(vectorDrawable);

    setHudText(view, titleId, messageId, title, message);

    return doToast(view, duration);
  }

  private void setHudText(
      View view,
      int titleId,
      int messageId,
      @Nullable CharSequence title,
      @Nullable CharSequence message) {
    Context context = view.getContext();
    final TextView titleText = Views.findById(view, R.id.hud_text);
    // A non-null title wins; otherwise titleId is looked up, so callers must supply one or the
    // other.
    titleText.setText(title == null ? context.getString(titleId) : title);

    final TextView messageText = Views.findById(view, R.id.hud_message_text);
    // The message row is removed only when both sources are absent, e.g. toastShortHud(vectorId,
    // "Saved", null) passes messageId 0 and a null message, so the row is GONE.
    if (messageId == 0 && message == null) {
      messageText.setVisibility(View.GONE);
    } else {
      messageText.setText(message == null ? context.getString(messageId) : message);
    }
  }

  @Override
  public void cancel() {
    // Cancel before anything was shown, or a second cancel in a row, only logs and returns.
    if (toastRef == null) {
      hudToasterLogger.logCancelNullToastRef();
      return;
    }

    Toast toast = toastRef.get();
    if (toast != null) {
      hudToasterLogger.logCancelToast(toast);
      toast.cancel();
    } else {
      hudToasterLogger.logCancelNullToast();
    }
    // Clearing and nulling the field sends the next cancel down the null-reference path above.
    toastRef.clear();
    toastRef = null;
  }
}
