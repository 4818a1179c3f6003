/*
 * Shows a bill's tenders for a gift receipt. The view is injected from its screen's component at
 * construction. It looks up its action bar and row container once inflation finishes, so
 * setActionBarConfig and addTender work only after that. While attached, the presenter drives it
 * through clearTenders and addTender, and a tapped row reports its tender id back.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphDrawable;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;

import javax.inject.Inject;

/**
 * Lists a bill's tenders, one row each (its glyph, description and amount), to pick the tender
 * to print a gift receipt for.
 */
public class SelectGiftReceiptTenderView extends LinearLayout {
  @Inject Formatter<Money> moneyFormatter;
  @Inject SelectGiftReceiptTenderPresenter presenter;

  private ActionBarView actionBar;
  private LinearLayout tenders;

  public SelectGiftReceiptTenderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected in the constructor so the formatter and presenter exist before onFinishInflate or
    // attach runs.
    Components.component(context, SelectGiftReceiptTenderScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    tenders = Views.findById(this, R.id.select_tender_rows);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Passes this view so the presenter drops it and no other view; this runs before super's
    // detach.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void clearTenders() {
    // addTender only appends, so the presenter clears first to avoid duplicate rows when it
    // refills the list.
    tenders.removeAllViews();
  }

  void addTender(String tenderId, GlyphTypeface.Glyph glyph, CharSequence description,
      Money amount) {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_smartlinerow_list_row, tenders);
    row.setTitleText(description);
    // The amount is shown through the injected money formatter, not as a raw value.
    row.setValueText(moneyFormatter.format(amount));
    row.setValueVisible(true);
    // The glyph is drawn black at a square size taken from a dimension resource, in device pixels.
    int glyphSize = getResources().getDimensionPixelSize(R.dimen.select_tender_glyph_size);
    row.getStartGlyphView().setImageDrawable(
        new SquareGlyphDrawable(glyph, Color.BLACK, glyphSize));
    row.setBadgedIconBlockVisibility(VISIBLE);
    // The lambda captures this row's tender id, so each row reports its own tender.
    row.setOnClickListener(v -> presenter.tenderSelected(tenderId));
    tenders.addView(row);
  }
}
