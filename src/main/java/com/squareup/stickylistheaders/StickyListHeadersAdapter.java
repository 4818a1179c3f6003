package com.squareup.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** A list adapter whose items fall in sections, each shown under its header. */
public interface StickyListHeadersAdapter extends ListAdapter {
  /** The header of the section of the item at {@code position}. */
  View getHeaderView(int position, View convertView, ViewGroup parent);

  /** Equal for the items of one section; a new id starts a new section. */
  long getHeaderId(int position);
}
