/*
 * Custom linear layout that inflates a glyph, a title and a body view into itself and exposes
 * setters for them. The constructor finds the children once, and every setter writes to those
 * cached references.
 */
package com.squareup.ui.systempermissions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

public class AboutDeviceSettingLayout extends LinearLayout {
  private SquareGlyphView glyphView;
  private MessageView titleView;
  private MessageView bodyView;

  /**
   * Delegates to the two-argument constructor, so inflation and binding happen on both paths.
   */
  public AboutDeviceSettingLayout(Context context) {
    this(context, null);
  }

  public AboutDeviceSettingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The layout's children must be inflated before bindViews can find them by id.
    inflate(context, R.layout.about_device_setting_layout, this);
    bindViews();
  }

  public void setGlyph(GlyphTypeface.Glyph glyph) {
    glyphView.setGlyph(glyph);
  }

  /**
   * Nothing in this class hides the title again once it is set.
   */
  public void setTitle(CharSequence title) {
    titleView.setText(title);
    // If set, it's always visible.
    titleView.setVisibility(VISIBLE);
  }

  public void setTitle(@StringRes int stringRes) {
    titleView.setText(stringRes);
    // If set, it's always visible.
    titleView.setVisibility(VISIBLE);
  }

  public void setSubtitle(CharSequence subtitle) {
    bodyView.setText(subtitle);
    // If set, it's always visible.
    bodyView.setVisibility(VISIBLE);
  }

  /**
   * Same as the CharSequence overload, but resolves the text from a string resource.
   */
  public void setSubtitle(@StringRes int stringRes) {
    bodyView.setText(stringRes);
    // If set, it's always visible.
    bodyView.setVisibility(VISIBLE);
  }

  /**
   * Applies one gravity to the container and to both text views, keeping them aligned together.
   */
  public void setAllGravities(int gravity) {
    setGravity(gravity);
    titleView.setGravity(gravity);
    bodyView.setGravity(gravity);
  }

  private void bindViews() {
    glyphView = Views.findById(this, R.id.about_setting_glyph);
    titleView = Views.findById(this, R.id.about_setting_title);
    bodyView = Views.findById(this, R.id.about_setting_body);
  }
}
