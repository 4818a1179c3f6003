/*
 * Wraps a ListView in a FrameLayout and hands it a SectionedAdapter, which builds each row as a
 * vertical column: the caller's header view sits above the first item of each section, and the
 * item view sits below. Sections are found by comparing the header ids of neighbouring positions.
 * On every scroll, the list's scroll listener rebuilds the pinned header for the first visible
 * position, then passes the callback on to the caller's listener. setAdapter and
 * setAreHeadersSticky also refresh the pinned header at once, so it matches the list without
 * waiting for a scroll.
 */
package com.squareup.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose items are shown under their section headers: the first item of each section carries
 * the header above it. While headers are sticky, the header of the topmost visible item stays
 * pinned over the top of the list. Its first child is the {@link ListView} itself.
 */
public class StickyListHeadersListView extends FrameLayout {
  private final ListView list;
  private StickyListHeadersAdapter adapter;
  private boolean areHeadersSticky = true;
  private AbsListView.OnScrollListener onScrollListener;
  private View stickyHeader;
  private SectionedAdapter sectionedAdapter;

  public StickyListHeadersListView(Context context) {
    this(context, null);
  }

  public StickyListHeadersListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The inner list is built from the same attributes as this layout, so it gets a fresh NO_ID
    // next and does not share the id this view took from them.
    list = new ListView(context, attrs);
    list.setId(View.NO_ID);
    addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        updateStickyHeader(firstVisibleItem);
        if (onScrollListener != null) {
          onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      }
    });
  }

  public void setAdapter(StickyListHeadersAdapter adapter) {
    this.adapter = adapter;
    // The old wrapper's observer is taken off its delegate first; otherwise changes in the
    // replaced adapter would keep notifying a wrapper that is no longer shown.
    if (sectionedAdapter != null) sectionedAdapter.detach();
    sectionedAdapter = adapter == null ? null : new SectionedAdapter(adapter);
    list.setAdapter(sectionedAdapter);
    // Refreshes the pinned header right away, so it matches the new adapter without waiting for a
    // scroll.
    updateStickyHeader(list.getFirstVisiblePosition());
  }

  /** The adapter given to {@link #setAdapter}. */
  public StickyListHeadersAdapter getAdapter() {
    return adapter;
  }

  public void setAreHeadersSticky(boolean areHeadersSticky) {
    this.areHeadersSticky = areHeadersSticky;
    updateStickyHeader(list.getFirstVisiblePosition());
  }

  public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    list.setOnItemClickListener(listener);
  }

  public void setEmptyView(View emptyView) {
    list.setEmptyView(emptyView);
  }

  public void setSelection(int position) {
    list.setSelection(position);
  }

  public ListView getWrappedList() {
    return list;
  }

  private boolean startsSection(int position) {
    // Position 0 always starts a section. For header ids 7, 7, 9, positions 0 and 2 start sections
    // and position 1 does not. This is only reached through SectionedAdapter, which exists only
    // while an adapter is set.
    return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
  }

  private void updateStickyHeader(int firstVisibleItem) {
    // The header is hidden when headers are not sticky, when there is no adapter, or when the
    // first visible index is past the end. With an empty adapter, index 0 is not below a count of
    // 0, so nothing is pinned.
    boolean show = areHeadersSticky && adapter != null && firstVisibleItem < adapter.getCount();
    if (!show) {
      if (stickyHeader != null) removeView(stickyHeader);
      stickyHeader = null;
      return;
    }
    // The current header is passed back as the view to reuse. If the adapter returns the same
    // view, only its content changes and it stays in place; any other view replaces it.
    View header = adapter.getHeaderView(firstVisibleItem, stickyHeader, this);
    if (header != stickyHeader) {
      if (stickyHeader != null) removeView(stickyHeader);
      stickyHeader = header;
      // It is added after the list, so the FrameLayout draws it over the list's top.
      addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
  }

  /** Puts each item in a column under its section's header when it is the section's first item. */
  private final class SectionedAdapter extends BaseAdapter {
    private final StickyListHeadersAdapter delegate;
    private final DataSetObserver observer;

    SectionedAdapter(StickyListHeadersAdapter delegate) {
      this.delegate = delegate;
      // The ListView observes only this wrapper, so the delegate's change and invalidate signals
      // are passed on here to make the list refresh.
      observer = new DataSetObserver() {
        @Override public void onChanged() {
          notifyDataSetChanged();
        }

        @Override public void onInvalidated() {
          notifyDataSetInvalidated();
        }
      };
      delegate.registerDataSetObserver(observer);
    }

    private void detach() {
      delegate.unregisterDataSetObserver(observer);
    }

    @Override public int getCount() {
      return delegate.getCount();
    }

    @Override public Object getItem(int position) {
      return delegate.getItem(position);
    }

    @Override public long getItemId(int position) {
      return delegate.getItemId(position);
    }

    @Override public boolean hasStableIds() {
      return delegate.hasStableIds();
    }

    @Override public boolean isEnabled(int position) {
      return delegate.isEnabled(position);
    }

    @Override public int getViewTypeCount() {
      return delegate.getViewTypeCount();
    }

    @Override public int getItemViewType(int position) {
      return delegate.getItemViewType(position);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled view is always a column this method built earlier, since the ListView hands
      // back only views it got from getView.
      LinearLayout column = (LinearLayout) convertView;
      View oldHeader = null;
      View oldItem = null;
      if (column == null) {
        column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
      } else {
        // A column with two children holds a header at index 0. A column with one child holds only
        // an item, so there is no header to reuse.
        oldHeader = column.getChildCount() == 2 ? column.getChildAt(0) : null;
        oldItem = column.getChildAt(column.getChildCount() - 1);
      }
      // Children are removed before the delegate is asked for views, so a recycled header or item
      // it hands back has no parent and can be added again.
      column.removeAllViews();
      if (startsSection(position)) column.addView(delegate.getHeaderView(position, oldHeader, column));
      column.addView(delegate.getView(position, oldItem, column));
      return column;
    }
  }
}
