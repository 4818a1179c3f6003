/*
 * Backs a spinner of city choices: the looked-up locations fill positions 0 to size minus one, and
 * one extra row after them stands for typing a city by hand. Each method tests position <
 * locations.size() to tell a real city from that extra row, so the test must stay the same
 * everywhere.
 */
package com.squareup.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.sdk.reader.api.R;
import com.squareup.server.address.PostalLocation;

import java.util.List;

/**
 * The cities a postal code lookup found, then one last item (id -1) for typing a city by hand.
 */
class CityAdapter extends BaseAdapter {
  private static final long MANUAL_ENTRY_ID = -1L;

  private final Context context;
  private final List<PostalLocation> locations;

  CityAdapter(Context context, List<PostalLocation> locations) {
    this.context = context;
    this.locations = locations;
  }

  PostalLocation getPostalLocation(int position) {
    return locations.get(position);
  }

  @Override public int getCount() {
    // One more than the list, so an empty list still shows the manual entry row alone (count 1).
    return locations.size() + 1;
  }

  @Override public Object getItem(int position) {
    return position < locations.size() ? locations.get(position) : null;
  }

  @Override public long getItemId(int position) {
    // Real rows use their position as id; with three locations, position 3 gets -1.
    return position < locations.size() ? position : MANUAL_ENTRY_ID;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
  }

  private View bind(int position, View convertView, ViewGroup parent, int layout) {
    // Reuses convertView only when it is already a TextView; otherwise the given platform spinner
    // layout is inflated.
    TextView view = convertView instanceof TextView
        ? (TextView) convertView
        : (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
    view.setText(position < locations.size()
        ? locations.get(position).city
        : context.getString(R.string.address_city_manual_entry));
    return view;
  }
}
