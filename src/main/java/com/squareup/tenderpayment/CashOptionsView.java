package com.squareup.tenderpayment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.debounce.Debouncers;
import com.squareup.money.MoneyMath;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * The quick cash buttons of the cash row: one button per amount that fits in the width the row
 * leaves; tapping the row beside them asks for a custom amount.
 */
public class CashOptionsView extends LinearLayout {
  private final PublishSubject<Money> cashAmountSelected = PublishSubject.create();
  private final PublishSubject<View> customCashOptionClicked = PublishSubject.create();

  public CashOptionsView(Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    setOnClickListener(Debouncers.debounce(customCashOptionClicked::onNext));
  }

  /**
   * Shows the options not below {@code amountDue}, in order, while they fit in
   * {@code availableWidth}; with {@code disable} they show but cannot be tapped.
   */
  public void setCashOptions(int availableWidth, List<Money> options,
      Formatter<Money> moneyFormatter, boolean disable, Money amountDue) {
    removeAllViews();
    int used = 0;
    for (Money option : options) {
      if (!MoneyMath.greaterThanOrEqualTo(option, amountDue)) continue;
      Button button = new Button(getContext());
      button.setText(moneyFormatter.format(option));
      button.setEnabled(!disable);
      button.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      used += button.getMeasuredWidth();
      if (used > availableWidth) break;
      button.setOnClickListener(Debouncers.debounce(v -> cashAmountSelected.onNext(option)));
      addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }

  public Observable<Money> onCashAmountSelected() {
    return cashAmountSelected;
  }

  public Observable<View> onCustomCashOptionClicked() {
    return customCashOptionClicked;
  }
}
