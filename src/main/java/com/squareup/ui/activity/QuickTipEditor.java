/*
 * Builds its two children in code, a row of option buttons and a single-line amount field, and
 * forwards typing, the next action, delete and focus changes to QuickTipEditorPresenter. The
 * presenter calls back setTipOptions, showTipOptions and showTipAmount to switch which child is
 * visible. The presenter holds the view only while it is attached to a window. The public getters
 * and setters delegate to the presenter, which keeps the tip state.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.Components;
import com.squareup.protos.common.Money;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.widgets.SelectableEditText;

import java.util.List;

import javax.inject.Inject;

/**
 * Edits the tip of one tender: a row of quick tip options, or the tip amount typed in. Its
 * presenter builds the options and reports the tip.
 */
public class QuickTipEditor extends LinearLayout {
  @Inject QuickTipEditorPresenter presenter;

  final SelectableEditText tipAmountView;
  private final LinearLayout tipOptionsView;
  /** True while the view itself writes the amount, so the write is not taken as typing. */
  private boolean settingAmount;

  public QuickTipEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    // Injection runs before any listener is installed, so every callback below finds the presenter
    // set.
    Components.component(context, Component.class).inject(this);
    tipOptionsView = new LinearLayout(context);
    tipAmountView = new SelectableEditText(context, null);
    tipAmountView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    tipAmountView.setSingleLine();
    addView(tipOptionsView);
    addView(tipAmountView);

    tipAmountView.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reports only edits that did not come from showTipAmount; the false argument is passed on
        // every user edit.
        if (!settingAmount) presenter.onTipAmountChanged(false);
      }
    });
    tipAmountView.setOnEditorActionListener((v, actionId, event) -> {
      // Only the next action is consumed; any other action returns false and keeps its default
      // handling.
      if (actionId != EditorInfo.IME_ACTION_NEXT) return false;
      presenter.onActionNextPressed();
      return true;
    });
    tipAmountView.setOnKeyListener((v, keyCode, event) -> {
      // Requires ACTION_DOWN so one press reaches the presenter once rather than again on key up.
      // It only fires when the field is already empty, so deleting typed digits still works
      // normally.
      if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
          && isTipAmountEmpty()) {
        presenter.onDeleteKey();
        return true;
      }
      return false;
    });
    tipAmountView.setOnFocusChangeListener((v, hasFocus) -> presenter.onFocusChange(hasFocus));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView here and dropView before super on detach bound the presenter's hold on this view to
    // the attached period.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView();
    super.onDetachedFromWindow();
  }

  public void setTenderHistory(TenderHistory tender) {
    presenter.setTenderHistory(tender);
  }

  public void setOnTipAmountListener(QuickTipEditorPresenter.TipAmountListener listener) {
    presenter.setOnTipAmountListener(listener);
  }

  @Nullable public Money getTipAmount() {
    return presenter.getTipAmount();
  }

  public boolean isQuickTipOptionUsed() {
    return presenter.isQuickTipOptionUsed();
  }

  public void setAmountTextBackground(@Nullable Drawable background) {
    tipAmountView.setBackground(background);
  }

  /** One button per option; a tap picks its amount. */
  void setTipOptions(List<String> labels, List<Long> amounts) {
    // Clears old buttons first so a repeat call replaces the options instead of appending to them.
    tipOptionsView.removeAllViews();
    for (int i = 0; i < labels.size(); i++) {
      Button option = new Button(getContext());
      option.setText(labels.get(i));
      // Labels and amounts are paired by index; amounts must be at least as long as labels, or get
      // throws.
      Long amount = amounts.get(i);
      option.setOnClickListener(v -> presenter.onTipOptionSelected(amount));
      // Zero width with weight 1 splits the row evenly: three options take a third each.
      tipOptionsView.addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
  }

  void showTipOptions() {
    tipOptionsView.setVisibility(VISIBLE);
    tipAmountView.setVisibility(GONE);
  }

  /** Shows the amount field, holding {@code amount} (in cents; empty for none). */
  void showTipAmount(@Nullable Long amount) {
    // setText fires the text watcher synchronously, so the flag must be set around it to keep this
    // write from being reported as typing; for example 150 becomes the text "150".
    settingAmount = true;
    tipAmountView.setText(amount == null ? "" : String.valueOf(amount));
    settingAmount = false;
    // Exactly one of the two children is visible after either show method.
    tipOptionsView.setVisibility(GONE);
    tipAmountView.setVisibility(VISIBLE);
  }

  void focusOnTipAmount() {
    tipAmountView.requestFocus();
  }

  boolean isTipAmountVisible() {
    return tipAmountView.getVisibility() == VISIBLE;
  }

  boolean isTipAmountEmpty() {
    return tipAmountView.getText().length() == 0;
  }

  public interface Component {
    void inject(QuickTipEditor editor);
  }
}
