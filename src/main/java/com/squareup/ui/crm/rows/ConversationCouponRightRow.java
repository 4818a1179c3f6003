package com.squareup.ui.crm.rows;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/** A coupon the business sent in a conversation: on the right, its name and when it was sent. */
public class ConversationCouponRightRow extends LinearLayout {
  private final TextView message;
  private final TextView creatorTimestamp;

  public ConversationCouponRightRow(Context context) {
    super(context);
    setOrientation(VERTICAL);
    inflate(context, R.layout.crm_conversation_right_row, this);
    message = Views.findById(this, R.id.crm_conversation_row_message);
    creatorTimestamp = Views.findById(this, R.id.crm_conversation_row_creator_timestamp);
  }

  public void showMessage(CharSequence text) {
    message.setText(text);
  }

  public void showCreatorTimestamp(CharSequence text) {
    creatorTimestamp.setText(text);
  }
}
