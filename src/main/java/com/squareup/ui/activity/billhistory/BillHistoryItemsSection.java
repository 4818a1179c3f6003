package com.squareup.ui.activity.billhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.checkout.CartItem;
import com.squareup.checkout.DiningOption;
import com.squareup.dagger.Components;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The items of a bill's history that share a dining option: the option's name as the section's
 * title, then the items' rows.
 */
@SuppressLint("ViewConstructor")
public class BillHistoryItemsSection extends LinearLayout {
  @Inject Locale locale;

  public BillHistoryItemsSection(Context context, List<CartItem> items) {
    super(context);
    setOrientation(VERTICAL);
    Components.component(context, BillHistoryView.Component.class).inject(this);
    DiningOption diningOption = items.isEmpty() ? null : items.get(0).selectedDiningOption;
    if (diningOption != null) {
      TextView title = new TextView(context);
      title.setText(diningOption.getName().toUpperCase(locale));
      addView(title);
    }
  }
}
