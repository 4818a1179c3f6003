/*
 * Tutorial bar: a layout holding the tutorial text and a close button, whose content, background
 * and visibility TutorialPresenter controls. It injects its presenter at construction, hands
 * itself to the presenter once its children are inflated, and releases it when detached from the
 * window. Close-button taps become exit requests and taps elsewhere on the bar become bar taps,
 * both debounced.
 */
package com.squareup.register.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

public class TutorialView extends LinearLayout {
  @Inject TutorialPresenter presenter;
  private TextView text;
  private SquareGlyphView closeButton;
  /**
   * Background from the layout, captured at inflate and restored when content arrives without a
   * custom background.
   */
  private Drawable defaultBackground;

  public TutorialView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection happens in the constructor so presenter is set before onFinishInflate uses it.
    Components.component(context, TutorialsComponent.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    text = Views.findById(this, R.id.tutorial_bar_content);
    defaultBackground = getBackground();
    closeButton = (SquareGlyphView) findViewById(R.id.tutorial_bar_cancel);
    // text, defaultBackground and closeButton are set before takeView, because the presenter's
    // onLoad can start a tutorial at once and set bar content.
    presenter.takeView(this);

    closeButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onExitTutorial();
      }
    });
    setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onBarClicked();
      }
    });
  }

  @Override protected void onDetachedFromWindow() {
    // After dropView the presenter's getView() is null, so its bar updates become no-ops.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void showTutorialBar() {
    setVisibility(VISIBLE);
  }

  public void hideTutorialBar() {
    setVisibility(GONE);
  }

  public void setBarContent(CharSequence content, @Nullable @DrawableRes Integer tutorialBackground) {
    text.setText(content);
    if (tutorialBackground != null) {
      setBackgroundResource(tutorialBackground);
      closeButton.setBackgroundResource(tutorialBackground);
    } else {
      setBackgroundDrawable(defaultBackground);
      closeButton.setBackgroundResource(R.drawable.marin_selector_green_pressed);
    }
  }
}
