package com.squareup.ui.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marketfont.MarketFont;
import com.squareup.sdk.reader.api.R;

/**
 * A row with a title (and a subtitle under it), a value after it and a chevron at its end; an icon
 * may stand before the title (the badged icon block) and a glyph after the chevron.
 */
public class SmartLineRow extends LinearLayout {
  private final ImageView startGlyph;
  private final TextView title;
  private final TextView subtitle;
  private final TextView value;
  private final TextView chevron;
  private final ImageView endGlyph;
  private ChevronVisibility chevronVisibility = ChevronVisibility.VISIBLE;

  public SmartLineRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    startGlyph = new ImageView(context);
    startGlyph.setVisibility(GONE);
    addView(startGlyph, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    LinearLayout titles = new LinearLayout(context);
    titles.setOrientation(VERTICAL);
    title = new TextView(context);
    titles.addView(title);
    subtitle = new TextView(context);
    subtitle.setVisibility(GONE);
    titles.addView(subtitle);
    addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    value = new TextView(context);
    addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    chevron = new TextView(context);
    chevron.setText("\u203A");
    addView(chevron, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    endGlyph = new ImageView(context);
    addView(endGlyph, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  /** A new row for a list in {@code parent}, not yet added to it. */
  public static SmartLineRow inflateForListView(ViewGroup parent) {
    return (SmartLineRow) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.crm_v2_smartlinerow_list_row, parent, false);
  }

  public void setTitleText(CharSequence text) {
    title.setText(text);
  }

  public void setTitleColor(@ColorRes int color) {
    title.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  public void setTitleWeight(MarketFont.Weight weight) {
    title.setTypeface(
        ResourcesCompat.getFont(getContext(), MarketFont.Weight.resourceIdFor(weight, false, false)));
  }

  public void setSubtitleText(CharSequence text) {
    subtitle.setText(text);
  }

  public void setSubtitleText(@StringRes int text) {
    subtitle.setText(text);
  }

  public void setSubtitleColor(@ColorRes int color) {
    subtitle.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  public void setSubtitleVisible(boolean visible) {
    subtitle.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setValueText(CharSequence text) {
    value.setText(text);
  }

  public void setValueColor(@ColorRes int color) {
    value.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  public void setValueVisible(boolean visible) {
    value.setVisibility(visible ? VISIBLE : GONE);
  }

  /** Whether the value keeps its whole text when room is short; otherwise it is cut at its end. */
  public void setPreserveValueText(boolean preserve) {
    value.setSingleLine(true);
    value.setEllipsize(preserve ? null : TextUtils.TruncateAt.END);
  }

  public void setChevronVisibility(ChevronVisibility visibility) {
    chevronVisibility = visibility;
    chevron.setVisibility(visibility == ChevronVisibility.VISIBLE
        || (visibility == ChevronVisibility.IF_ENABLED && isEnabled()) ? VISIBLE : GONE);
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    setChevronVisibility(chevronVisibility);
  }

  /** The icon before the title, shown with {@link #setBadgedIconBlockVisibility}. */
  public ImageView getStartGlyphView() {
    return startGlyph;
  }

  /** Shows or hides the icon before the title: a {@link android.view.View} visibility. */
  public void setBadgedIconBlockVisibility(int visibility) {
    startGlyph.setVisibility(visibility);
  }

  /** The glyph at the row's end. */
  public ImageView getEndGlyph() {
    return endGlyph;
  }
}
