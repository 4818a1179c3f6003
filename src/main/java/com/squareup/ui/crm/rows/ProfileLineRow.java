package com.squareup.ui.crm.rows;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * One line of a customer profile section: a title over a value. An email, phone or map value
 * opens the app that handles it when the row is tapped.
 */
public class ProfileLineRow extends LinearLayout {

  public static final class ViewData {
    public enum Type {
      TEXT, EMAIL, PHONE, MAP
    }

    public final String title;
    public final String value;
    public final Type type;

    public ViewData(String title, String value, Type type) {
      this.title = title;
      this.value = value;
      this.type = type;
    }
  }

  private final TextView titleView;
  private final TextView valueView;

  public ProfileLineRow(Context context) {
    super(context);
    setOrientation(VERTICAL);
    inflate(context, R.layout.crm_profile_line_row, this);
    titleView = Views.findById(this, R.id.crm_profile_line_row_title);
    valueView = Views.findById(this, R.id.crm_profile_line_row_value);
  }

  public void setInfo(ViewData viewData) {
    titleView.setText(viewData.title);
    valueView.setText(viewData.value);
    final Uri link = linkOf(viewData);
    if (link == null) {
      setOnClickListener(null);
      setClickable(false);
    } else {
      setOnClickListener(v -> {
        try {
          getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException ignored) {
          // The app that was there when the row was bound is gone; the tap does nothing.
        }
      });
    }
  }

  /** The link of the value (the same kinds of links the profile probes apps for), or null. */
  private static @Nullable Uri linkOf(ViewData viewData) {
    switch (viewData.type) {
      case EMAIL:
        return Uri.parse("mailto:" + viewData.value);
      case PHONE:
        return Uri.parse("tel:" + Uri.encode(viewData.value));
      case MAP:
        return Uri.parse("geo:0,0?q=" + Uri.encode(viewData.value));
      default:
        return null;
    }
  }
}
