/*
 * Shows a coupon's title in a horizontal row and exposes the row's remove button as a stream of
 * debounced clicks. The row does not remove itself; whoever subscribes decides what removal means.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import kotlin.Unit;

import rx.Observable;

/** The coupon that goes with a message: its amount, and a button that takes it off again. */
public class AddCouponRow extends LinearLayout {
  private final TextView title;
  private final ImageView closeButton;

  public AddCouponRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // The layout is inflated and its children found in the constructor, so setTitle and
    // onCloseClicked work as soon as the row exists.
    inflate(context, R.layout.crm_add_coupon_row, this);
    title = Views.findById(this, R.id.crm_add_coupon_row_title);
    closeButton = Views.findById(this, R.id.crm_remove_add_coupon_row);
  }

  public void setTitle(CharSequence text) {
    title.setText(text);
  }

  public Observable<Unit> onCloseClicked() {
    return RxViews.debouncedOnClicked(closeButton);
  }
}
