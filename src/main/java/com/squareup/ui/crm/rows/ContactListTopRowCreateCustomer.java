/*
 * A row holding one button, whose label the caller sets and whose debounced clicks the caller
 * subscribes to. The row itself does nothing on a click.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import kotlin.Unit;

import rx.Observable;

/** The first row of the contact list: a button that creates a new customer. */
public class ContactListTopRowCreateCustomer extends LinearLayout {
  private Button createNewButton;

  public ContactListTopRowCreateCustomer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The button is found only once inflation finishes. Until then createNewButton is null, so
   * neither public method may be called earlier.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    createNewButton = Views.findById(this, R.id.crm_contact_list_top_row_create_customer_button);
  }

  public void setCreateNewButtonLabel(CharSequence label) {
    createNewButton.setText(label);
  }

  public Observable<Unit> onCreateNewButtonClicked() {
    return RxViews.debouncedOnClicked(createNewButton);
  }
}
