/*
 * Builds a horizontal row whose children keep a fixed order: an optional glyph, the preserved
 * title label that takes all spare width, any views added later, and a chevron that the addView
 * override keeps last. The Builder collects options, and build() passes them to the private
 * constructors. These lay out the label and chevron first, then add the glyph, title, note and
 * value around them. The chevron's visibility is recomputed whenever its mode or the row's enabled
 * state changes.
 */
package com.squareup.ui.account.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.PreservedLabelView;

/**
 * A tappable row: a preserved title label at its start, then whatever the caller adds, then a
 * chevron at its end.
 */
public class LineRow extends LinearLayout {
  private final PreservedLabelView label;
  private final TextView chevron;
  /**
   * Kept so setEnabled can recompute the chevron, since IF_ENABLED depends on the enabled state.
   */
  private ChevronVisibility chevronVisibility;

  private LineRow(Context context, MarketFont.Weight weight, ChevronVisibility chevronVisibility,
      @DimenRes int titleTextSize) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    label = new PreservedLabelView(context);
    label.setId(R.id.preserved_label);
    ((MarketTextView) label.getTitleView()).setWeight(weight);
    // Zero, the builder's default, keeps the title view's own size; any other value is read as a
    // dimension in pixels and applied with COMPLEX_UNIT_PX so it is not scaled a second time.
    if (titleTextSize != 0) {
      label.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimension(titleTextSize));
    }
    // Goes through the addView override while chevron is still null, so the label is simply
    // appended; zero width with weight 1 lets it fill the spare width.
    addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    chevron = new TextView(context);
    chevron.setText("\u203A");
    // The chevron stays last: views added later go before it.
    super.addView(chevron, -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    // Runs only after the chevron exists, because updateChevron sets that view's visibility.
    setChevronVisibility(chevronVisibility);
  }

  /** The row of a builder that also set a glyph, a title, a value or a note. */
  private LineRow(Builder builder) {
    // Lays out the label and chevron first; every step below inserts views around them.
    this(builder.context, builder.weight, builder.chevronVisibility, builder.titleTextSize);
    if (builder.glyph != null) {
      SquareGlyphView glyphView = new SquareGlyphView(getContext());
      glyphView.setGlyph(builder.glyph);
      // Index 0 puts the glyph before the label, at the row's start.
      super.addView(glyphView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT));
    }
    if (builder.title != null) setTitle(builder.title);
    if (builder.note != null) {
      MarketTextView noteView = new MarketTextView(getContext());
      noteView.setText(builder.note);
      // addView(View, LayoutParams) passes index -1, which the override moves to the chevron's
      // index, so the note lands right after the title.
      addView(noteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
    if (builder.value != null) {
      MarketTextView valueView = new MarketTextView(getContext());
      valueView.setWeight(builder.valueWeight);
      valueView.setText(builder.value);
      // Added after the note, so the final order is glyph, label, note, value, chevron.
      addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }

  /** Added views go between the title and the chevron. */
  @Override public void addView(android.view.View child, int index,
      android.view.ViewGroup.LayoutParams params) {
    // Clamps an append, or any index past the chevron, to the chevron's own index, so the new view
    // goes just before it. Example: with children [label, chevron] the chevron's index is 1, so an
    // index of -1 or 5 becomes 1, giving [label, new, chevron]. The null check lets the
    // constructor's first addView through before chevron is assigned.
    if (chevron != null && (index < 0 || index > indexOfChild(chevron))) {
      index = indexOfChild(chevron);
    }
    super.addView(child, index, params);
  }

  public void setTitle(CharSequence title) {
    label.getTitleView().setText(title);
  }

  public CharSequence getPreservedTitle() {
    return label.getTitleView().getText();
  }

  public void setPreservedLabelTextColor(int color) {
    label.getTitleView().setTextColor(color);
  }

  public void setChevronVisibility(ChevronVisibility visibility) {
    chevronVisibility = visibility;
    updateChevron();
  }

  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The title view follows the row's enabled state, and the chevron is recomputed because
    // IF_ENABLED depends on it.
    label.getTitleView().setEnabled(enabled);
    updateChevron();
  }

  private void updateChevron() {
    // VISIBLE always shows the chevron and IF_ENABLED shows it only while the row is enabled; any
    // other value, null included, sets GONE so the chevron takes no room.
    boolean shown = chevronVisibility == ChevronVisibility.VISIBLE
        || (chevronVisibility == ChevronVisibility.IF_ENABLED && isEnabled());
    chevron.setVisibility(shown ? VISIBLE : GONE);
  }

  /**
   * Holds options until build(). Text fields left null add no view, and a titleTextSize left at 0
   * keeps the title's own size.
   */
  public static class Builder {
    private final Context context;
    private MarketFont.Weight weight = MarketFont.Weight.DEFAULT;
    private ChevronVisibility chevronVisibility = ChevronVisibility.VISIBLE;
    @DimenRes private int titleTextSize;
    private MarketFont.Weight valueWeight = MarketFont.Weight.DEFAULT;
    private GlyphTypeface.Glyph glyph;
    private CharSequence title;
    private CharSequence value;
    private CharSequence note;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setWeight(MarketFont.Weight weight) {
      this.weight = weight;
      return this;
    }

    public Builder setChevronVisibility(ChevronVisibility chevronVisibility) {
      this.chevronVisibility = chevronVisibility;
      return this;
    }

    public Builder setTitleTextSize(@DimenRes int titleTextSize) {
      this.titleTextSize = titleTextSize;
      return this;
    }

    public Builder setValueWeight(MarketFont.Weight valueWeight) {
      this.valueWeight = valueWeight;
      return this;
    }

    /** The glyph at the row's start. */
    public Builder setGlyph(GlyphTypeface.Glyph glyph) {
      this.glyph = glyph;
      return this;
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    /** The value at the row's end (e.g. an amount); none when null. */
    public Builder setValue(CharSequence value) {
      this.value = value;
      return this;
    }

    /** A note after the title; none when null. */
    public Builder setNote(CharSequence note) {
      this.note = note;
      return this;
    }

    public LineRow build() {
      return new LineRow(this);
    }
  }
}
