package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * The last row of the contact list while more contacts can be loaded: a spinner while a page
 * loads, a message when loading failed.
 */
public class ContactListBottomRow extends LinearLayout {
  private View progress;
  private View message;

  public ContactListBottomRow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    progress = Views.findById(this, R.id.crm_contact_list_bottom_row_progress);
    message = Views.findById(this, R.id.crm_contact_list_bottom_row_message);
  }

  public void showProgress(boolean show) {
    progress.setVisibility(show ? VISIBLE : GONE);
  }

  public void showMessage(boolean show) {
    message.setVisibility(show ? VISIBLE : GONE);
  }
}
