/*
 * Single-choice color picker that lays out PickColorView children in a grid and acts as the click
 * listener for every child it adds. addColor creates each child with a background and stores its
 * hex string under the hex_color tag. Clicks and setSelectedColor both check one child, uncheck
 * the rest, record that hex string and notify the listener. An optional background drawable, set
 * before adding colors, is copied and tinted for each child.
 */
package com.squareup.register.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Colors;
import com.squareup.util.Objects;

/**
 * Handles selections for {@link PickColorView}s. A grid where one child can be checked at a time.
 */
public class PickColorGrid extends RectangularGridLayout implements View.OnClickListener {
  /**
   * Template for child backgrounds; children added before it is set get a plain color fill
   * instead.
   */
  private Drawable colorViewBackground = null;

  /**
   * The hex string exactly as stored in the child's tag, or as given to setSelectedColor; it is
   * null until one of those runs.
   */
  private String selectedColor;
  private OnColorChangeListener listener;

  public interface OnColorChangeListener {
    void onColorChanged(String hexColor);
  }

  public PickColorGrid(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Clicking a child that is already checked returns at once, so the listener is not called again
   * for the same color.
   */
  @Override public void onClick(View clickedView) {
    if (clickedView instanceof Checkable) {
      Checkable checkableChildView = (Checkable) clickedView;
      if (checkableChildView.isChecked()) {
        return;
      }
      checkableChildView.setChecked(true);
    }

    // Unchecks every other checkable child, which keeps the grid to at most one checked child
    // after a click.
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child != clickedView) {
        if (child instanceof Checkable) {
          Checkable checkableChildView = (Checkable) child;
          if (checkableChildView.isChecked()) {
            checkableChildView.setChecked(false);
          }
        }
      }
    }

    // The tag is set by addColor, so only children added through addColor report a color here.
    selectedColor = (String) clickedView.getTag(R.id.hex_color);
    if (listener != null) {
      listener.onColorChanged(selectedColor);
    }
  }

  /**
   * Also fires the listener, even when the color is already selected or matches no child.
   */
  public void setSelectedColor(String hexColor) {
    selectedColor = hexColor;

    // Check only the children whose color tag matches the selected color.
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child instanceof Checkable) {
        Checkable checkableChildView = (Checkable) child;
        // When no child's tag equals hexColor, every child ends up unchecked, but selectedColor
        // still holds the given value.
        checkableChildView.setChecked(Objects.equal(child.getTag(R.id.hex_color), selectedColor));
      }
    }

    if (listener != null) {
      listener.onColorChanged(selectedColor);
    }
  }

  public String getSelectedColor() {
    return selectedColor;
  }

  public void setColorViewBackground(@DrawableRes int resId) {
    // mutate gives the template its own state, so the tinted copies made later do not alter other
    // drawables loaded from the same resource.
    colorViewBackground = getResources().getDrawable(resId).mutate();
  }

  public void addColor(@ColorInt int color, String desc) {
    // The int is converted to a hex string so the child's tag and the listener values are always
    // strings.
    addColor(Colors.toHex(color), desc);
  }

  public void addColor(String hexColor, String desc) {
    // The string is parsed once and used both for the tint and for the plain fill.
    int colorValue = Colors.parseHex(hexColor);
    PickColorView colorView = new PickColorView(getContext());
    if (colorViewBackground != null) {
      // Each child gets a new drawable from the template's constant state, and SRC_IN keeps the
      // template's shape while replacing its color.
      Drawable d = colorViewBackground.getConstantState().newDrawable();
      d.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
      colorView.setBackground(d);
    } else {
      colorView.setBackgroundColor(colorValue);
    }
    // New children start unchecked; setSelectedColor must be called after adding colors to show a
    // selection.
    colorView.setChecked(false);
    colorView.setOnClickListener(this);
    colorView.setContentDescription(desc);
    addView(colorView);
    colorView.setTag(R.id.hex_color, hexColor);
  }

  /**
   * Adds the ten catalog colors in a fixed order, gray first, each with a localized name as its
   * content description.
   */
  public void addColorsForCatalogObjects() {
    Resources res = getResources();
    addColor(res.getColor(R.color.edit_item_gray), res.getString(R.string.color_gray));
    addColor(res.getColor(R.color.edit_item_light_green), res.getString(R.string.color_light_green));
    addColor(res.getColor(R.color.edit_item_green), res.getString(R.string.color_green));
    addColor(res.getColor(R.color.edit_item_cyan), res.getString(R.string.color_cyan));
    addColor(res.getColor(R.color.edit_item_blue), res.getString(R.string.color_blue));
    addColor(res.getColor(R.color.edit_item_purple), res.getString(R.string.color_purple));
    addColor(res.getColor(R.color.edit_item_pink), res.getString(R.string.color_pink));
    addColor(res.getColor(R.color.edit_item_red), res.getString(R.string.color_red));
    addColor(res.getColor(R.color.edit_item_yellow), res.getString(R.string.color_yellow));
    addColor(res.getColor(R.color.edit_item_brown), res.getString(R.string.color_brown));
  }

  public void clearColors() {
    // Removes the children but leaves selectedColor and the listener unchanged.
    removeAllViews();
  }

  public void setOnColorChangeListener(OnColorChangeListener listener) {
    this.listener = listener;
  }
}
