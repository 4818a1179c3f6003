/*
 * Renders the messages its injected presenter hands it as white text rows on a red bar, and builds
 * the rows anew on each call. The view registers with the presenter while attached to a window and
 * drops out on detach.
 */
package com.squareup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.squareup.dagger.Components;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import java.util.List;
import javax.inject.Inject;

/** A bar listing the messages of its {@link ErrorsBarPresenter}; hidden when there are none. */
public class ErrorsBarView extends LinearLayout {
  public interface Component {
    void inject(ErrorsBarView view);
  }

  @Inject ErrorsBarPresenter presenter;

  public ErrorsBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // Stays hidden until showMessages gets at least one message.
    setVisibility(GONE);
    setBackgroundResource(R.color.marin_red);
    // Skipped in the layout editor's edit mode, so presenter stays null there.
    if (!isInEditMode()) Components.component(context, Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void showMessages(List<CharSequence> messages) {
    removeAllViews();
    for (CharSequence message : messages) {
      MarketTextView text = new MarketTextView(getContext());
      text.setText(message);
      text.setTextColor(Color.WHITE);
      addView(text);
    }
    setVisibility(messages.isEmpty() ? GONE : VISIBLE);
  }
}
