/*
 * The view injects its presenter from the context's component when it is built. Once inflated, it
 * binds the default button and back to the presenter. It hands itself to the presenter while
 * attached to the window, and the presenter fills it through show. Only the default button is
 * used, because the cancel button and the top alternative button are hidden.
 */
package com.squareup.ui.main.errors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.debounce.Debouncers;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/** The view of a reader warning: glyph, title, message and the button that leaves it. */
public class ReaderWarningView extends LinearLayout {
  /** Injects the view; the components of reader warning screens extend it. */
  public interface Component {
    void inject(ReaderWarningView view);
  }

  @Inject ReaderWarningPresenter presenter;

  private MarinGlyphMessage glyphText;
  private Button defaultButton;

  public ReaderWarningView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor, so presenter is set before onFinishInflate and attach use
    // it.
    Components.component(context, Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    glyphText = Views.findById(this, R.id.reader_warning_glyph_text);
    defaultButton = Views.findById(this, R.id.reader_warning_bottom_default_button);
    // Clicks are debounced, so rapid repeat taps don't reach the presenter again and again.
    defaultButton.setOnClickListener(
        Debouncers.debounceRunnable(() -> presenter.onDefaultButtonClicked()));
    Views.findById(this, R.id.cancel_button).setVisibility(GONE);
    Views.findById(this, R.id.reader_warning_top_alternative_button).setVisibility(GONE);
    // Back goes to the presenter, and the presenter's answer is returned as whether back was
    // handled.
    HandlesBack.Helper.setBackHandler(this, () -> presenter.onBackPressed());
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  /**
   * The view is dropped before super, so the presenter lets go of it before the view detaches.
   * This mirrors takeView, which runs after super on attach.
   */
  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * For the glyph, a set glyph wins over the vector id. For the title and message, the localized
   * text wins over the resource id.
   */
  void show(WarningScreenData data) {
    if (data.glyph != null) {
      glyphText.setGlyph(data.glyph);
    } else {
      glyphText.setVector(data.vectorId);
    }
    if (data.localizedTitle != null) {
      glyphText.setTitle(data.localizedTitle);
    } else {
      glyphText.setTitle(data.titleId);
    }
    // With neither a localized message nor a message id, setMessage is not called and the previous
    // message stays.
    if (data.localizedMessage != null) {
      glyphText.setMessage(data.localizedMessage);
    } else if (data.messageId != null) {
      glyphText.setMessage(data.messageId);
    }
    WarningScreenButtonConfig button = data.defaultButton;
    // A null config, or one marked not visible, hides the button. Enabled state and text are still
    // set for any non-null config, even a hidden one.
    defaultButton.setVisibility(button != null && button.visible ? View.VISIBLE : View.GONE);
    if (button != null) {
      defaultButton.setEnabled(button.enabled);
      if (button.localizedText != null) {
        defaultButton.setText(button.localizedText);
      } else {
        defaultButton.setText(button.textId);
      }
    }
  }
}
