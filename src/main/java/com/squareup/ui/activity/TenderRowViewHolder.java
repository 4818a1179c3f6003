/*
 * Builds and binds one row of the bulk settle list, a title text over a QuickTipEditor, made in
 * code rather than from a layout. Each bind fetches the row's TenderEditState from the presenter
 * by adapter position and hands its tender to the editor. Tip edits and the keyboard's next action
 * go back out through the listener set in the constructor to the adapter, which gets either this
 * holder or its current position.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.ui.activity.BulkSettleView.BulkSettleViewHolder;

/** One tender awaiting its tip: what it was and how much, and the editor of its tip. */
public class TenderRowViewHolder extends BulkSettleViewHolder {
  public static TenderRowViewHolder inflate(Context context, BulkSettlePresenter presenter,
      ViewGroup parent, BulkSettleView.TendersRecyclerAdapter adapter) {
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.VERTICAL);
    // 16 density-independent pixels turned into pixels and rounded; at density 2.75 this gives 44
    // pixels at the sides and 22 at the top and bottom.
    int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
    row.setPadding(padding, padding / 2, padding, padding / 2);
    TextView title = new TextView(context);
    QuickTipEditor editor = new QuickTipEditor(context, null);
    row.addView(title);
    row.addView(editor);
    return new TenderRowViewHolder(row, title, editor, presenter, adapter);
  }

  private final TextView title;
  private final QuickTipEditor quickTipEditor;
  private final BulkSettlePresenter presenter;
  private TenderEditState tenderState;

  private TenderRowViewHolder(LinearLayout row, TextView title, QuickTipEditor quickTipEditor,
      BulkSettlePresenter presenter, BulkSettleView.TendersRecyclerAdapter adapter) {
    super(row);
    this.title = title;
    this.quickTipEditor = quickTipEditor;
    this.presenter = presenter;
    // getAdapterPosition() is read each time the action fires, not when the holder is made, so a
    // recycled holder reports the position it is bound to now.
    quickTipEditor.setOnTipAmountListener(new QuickTipEditorPresenter.TipAmountListener() {
      @Override public void onKeyboardActionNextClicked() {
        adapter.onKeyboardActionNextClicked(getAdapterPosition());
      }

      @Override public void onTipAmountChanged(Long tipAmount) {
        adapter.onTipAmountChanged(TenderRowViewHolder.this, tipAmount);
      }
    });
  }

  TenderEditState getTenderState() {
    return tenderState;
  }

  boolean isQuickTipOptionUsed() {
    return quickTipEditor.isQuickTipOptionUsed();
  }

  @Override void onBind(int position) {
    // tenderState is replaced on every bind, so getTenderState returns the state of the tender
    // bound last, and null before the first bind.
    tenderState = presenter.getTenderState(position);
    TenderHistory tender = tenderState.tenderHistory;
    title.setText(presenter.describeTender(tender));
    quickTipEditor.setTenderHistory(tender);
  }

  /**
   * Puts keyboard focus straight into this row's tip amount field.
   */
  @Override void onKeyboardMovedFromPreviousRow() {
    quickTipEditor.focusOnTipAmount();
  }
}
