package com.squareup.address;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.sdk.reader.api.R;

/** An {@link AddressLayout} with its fields one under another; city and state share a row. */
public class StackedAddressLayout extends AddressLayout {
  public StackedAddressLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int layoutResId() {
    return R.layout.address_layout_stacked;
  }
}
