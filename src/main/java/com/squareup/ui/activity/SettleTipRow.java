/*
 * A row for one tender in the settle-tips section, made of a title, a quick-tip editor and a
 * confirmable settle button. The row's presenter comes from the bill-history detail component.
 * When the tip changes, the row tells the presenter, reloads the editor from the presenter's
 * tender, enables the button only for a non-null tip, and rebuilds the confirm text. Confirming
 * hands the whole row to the presenter and hides the keyboard. The tender id should be set before
 * either path runs, because both pass it to the presenter.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.Components;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.ConfirmableButton;
import com.squareup.util.Views;

import javax.inject.Inject;

public class SettleTipRow extends LinearLayout {
  @Inject
  SettleTipsSectionPresenter presenter;

  private TextView titleView;
  private QuickTipEditor quickTipEditor;
  private ConfirmableButton settleButton;
  private String tenderId;

  public SettleTipRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor, which comes before onFinishInflate, so the presenter is
    // in place before any listener can fire.
    Components.component(context, BillHistoryDetailScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Child views are bound first, because every editor and button call below uses the fields that
    // bindViews assigns.
    bindViews();

    quickTipEditor.setAmountTextBackground(null);
    quickTipEditor.setHorizontalGravity(Gravity.LEFT);
    quickTipEditor.setOnTipAmountListener(new QuickTipEditorPresenter.TipAmountListener() {
      @Override public void onTipAmountChanged(Long tipAmount) {
        tipAmountChanged(tipAmount);
      }

      // The keyboard's next action does nothing in this row.
      @Override public void onKeyboardActionNextClicked() {
      }
    });

    settleButton.setOnConfirmListener(() -> {
      // The row itself is passed, so its tender id and current tip are available through the
      // public getters.
      presenter.onSettleConfirmClicked(this);
      Views.hideSoftKeyboard(quickTipEditor);
    });
  }

  public String getTenderId() {
    return tenderId;
  }

  public void setTenderId(String tenderId) {
    this.tenderId = tenderId;
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Takes a color resource id, not a color value, and applies it as a color state list.
   */
  public void setTitleTextColor(@ColorRes int colorId) {
    titleView.setTextColor(getResources().getColorStateList(colorId));
  }

  /**
   * Read from the editor each time it is called, so the value reflects the editor's current state.
   */
  public Money getTipAmount() {
    return quickTipEditor.getTipAmount();
  }

  public void updateQuickTipEditor(TenderHistory updatedTender) {
    quickTipEditor.setTenderHistory(updatedTender);
  }

  public void setSettleButtonEnabled(boolean isEnabled) {
    settleButton.setEnabled(isEnabled);
  }

  public void updateConfirmText() {
    settleButton.setConfirmText(presenter.getSettleButtonConfirmText(tenderId));
  }

  private void tipAmountChanged(Long tipAmount) {
    presenter.onTipAmountChanged(tenderId, tipAmount, quickTipEditor.isQuickTipOptionUsed());
    // The presenter hears of the change before the editor is reloaded from requireTender(tenderId)
    // and before the confirm text is rebuilt.
    quickTipEditor.setTenderHistory(presenter.requireTender(tenderId));
    // The button is enabled for any non-null tip, including zero, and disabled when the listener
    // reports null.
    setSettleButtonEnabled(tipAmount != null);
    updateConfirmText();
  }

  /**
   * Each id must exist in the inflated layout, because the fields are taken directly from the
   * found views.
   */
  private void bindViews() {
    titleView = Views.findById(this, R.id.receipt_detail_tender_tip_title);
    quickTipEditor = Views.findById(this, R.id.receipt_detail_quicktip_editor);
    settleButton = Views.findById(this, R.id.receipt_detail_add_tip_button);
  }
}
