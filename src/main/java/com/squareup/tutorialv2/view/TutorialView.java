package com.squareup.tutorialv2.view;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.tutorialv2.TutorialState;

/**
 * An interface that allows different visual treatments for showing a tutorial.
 */
public interface TutorialView {
  /**
   * Set the listener that should be notified when this tooltip is tapped or dismissed.
   */
  void setOnInteractionListener(OnInteractionListener listener);

  /**
   * Sets the content text of this view.
   */
  void setContentText(CharSequence text);

  /**
   * Same as the text variant, but takes a string resource.
   */
  void setContentText(@StringRes int text);
  /**
   * In both implementations, blank text hides the steps line.
   */
  void setStepsText(CharSequence text);

  /**
   * Shows the tutorial, anchored to the passed in view where that applies.
   *
   * @param anchor the view to anchor to.
   * @param position the position where the tooltip wants to go in relation to the anchor.
   */
  void show(View anchor, @Nullable TutorialState.TooltipPosition position);

  /**
   * Hides the tutorial. For the tooltip, this also stops it from following its anchor.
   */
  void hide();

  /**
   * Makes the primary button visible. Both implementations debounce the click listener.
   */
  void setPrimaryButton(@StringRes int text, View.OnClickListener clickListener);

  void hidePrimaryButton();

  /**
   * Makes the secondary button visible. Both implementations debounce the click listener.
   */
  void setSecondaryButton(@StringRes int text, View.OnClickListener clickListener);

  void hideSecondaryButton();

  /* Sets the background color of the tutorial. */
  void setViewBackgroundColor(@ColorRes int colorRes);

  /* Sets the close button color of the tutorial. */
  void setCloseButtonColor(@ColorRes int colorRes);

  /**
   * An Android Resource object.
   */
  Resources getResources();

  /**
   * The tooltip implementation reports only onDismissed; taps on its body scroll to the anchor
   * instead.
   */
  interface OnInteractionListener {
    /**
     * Notifies listeners that this tooltip has been tapped.
     */
    void onTapped();

    /**
     * Notifies listeners that this tooltip has been dismissed.
     */
    void onDismissed();
  }
}
