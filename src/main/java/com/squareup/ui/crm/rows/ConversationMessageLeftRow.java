/*
 * Builds a vertical row from the left-side conversation layout. The caller fills in the message
 * and its timestamp, both already formatted.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/** A message from the customer in a conversation: on the left, with when it was sent. */
public class ConversationMessageLeftRow extends LinearLayout {
  private final TextView message;
  private final TextView creatorTimestamp;

  public ConversationMessageLeftRow(Context context) {
    super(context);
    setOrientation(VERTICAL);
    // The right-side rows look up the same ids in their own layout. This layout choice is what
    // places the row on the left.
    inflate(context, R.layout.crm_conversation_left_row, this);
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
