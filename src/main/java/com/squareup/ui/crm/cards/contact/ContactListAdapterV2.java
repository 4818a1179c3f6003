/*
 * Maps list positions to four kinds of row: two fixed top slots, the presenter's contacts, and one
 * trailing bottom slot. The slots are always counted and render as blank views until a layout is
 * set. Contact positions are shifted by NUMBER_OF_TOP_ROWS before they are handed to the presenter
 * for binding and header ids. The show and hide methods swap slot layouts and notify the list only
 * when something actually changed.
 */
package com.squareup.ui.crm.cards.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.squareup.sdk.reader.api.R;
import com.squareup.stickylistheaders.StickyListHeadersAdapter;
import com.squareup.ui.crm.rows.CustomerUnitRow;
import com.squareup.util.Objects;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import rx.functions.Action1;

class ContactListAdapterV2 extends BaseAdapter implements StickyListHeadersAdapter {
  private final Context context;
  private final ContactListPresenterV2 presenter;

  /**
   * The layout for each optional slot, where null means the slot keeps its position but renders as
   * an empty View. Each callback runs on every fresh inflation of its slot's layout.
   */
  @LayoutRes private Integer topRowLayout;
  private Action1<View> onTopRowInflated;
  @LayoutRes private Integer top2RowLayout;
  private Action1<View> onTop2RowInflated;
  @LayoutRes private Integer bottomRowLayout;
  private Action1<View> onBottomRowInflated;

  /**
   * These fixed slot counts make up the rest of getCount. Subtracting NUMBER_OF_TOP_ROWS turns an
   * adapter position into a presenter contact index; for example, position 5 is contact 3.
   */
  static final int NUMBER_OF_TOP_ROWS = 2;
  static final int NUMBER_OF_BOTTOM_ROWS = 1;

  /**
   * The header id given to top and bottom slots, so they sit outside every contact group.
   */
  private static final int NO_HEADER = -1;

  enum RowType {
    TOP_ROW, TOP2_ROW, CONTACT, BOTTOM_ROW
  }

  ContactListAdapterV2(Context context, ContactListPresenterV2 presenter) {
    this.context = context;
    this.presenter = presenter;
  }

  /**
   * Only contact rows get a header. getHeaderId gives every other slot NO_HEADER, and any other
   * row type reaching this method throws.
   */
  @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
    RowType rowType = getRowType(position);
    switch (rowType) {
      case CONTACT:
        int headerPosition = position - NUMBER_OF_TOP_ROWS;
        if (convertView == null) {
          convertView = Views.inflate(R.layout.crm_v2_list_header_row, parent);
        }
        presenter.bindHeader(convertView, headerPosition);
        break;
      default:
        throw new IllegalStateException("Unexpected row type");
    }
    return convertView;
  }

  /**
   * Top and bottom slots are disabled, so item clicks only reach contact rows.
   */
  @Override public boolean isEnabled(int position) {
    return getRowType(position) == RowType.CONTACT;
  }

  @Override public long getHeaderId(int position) {
    long headerId;
    RowType rowType = getRowType(position);
    switch (rowType) {
      case CONTACT:
        int contactPosition = position - NUMBER_OF_TOP_ROWS;
        headerId = presenter.getHeaderId(contactPosition);
        break;
      case TOP_ROW:
      case TOP2_ROW:
        headerId = NO_HEADER;
        break;
      case BOTTOM_ROW:
        headerId = NO_HEADER;
        break;
      default:
        throw new IllegalStateException("Unexpected row type");
    }
    return headerId;
  }

  /**
   * The two top slots and the bottom slot are always counted, even with no layout set. With 0
   * contacts the count is 3, and positions 0, 1 and 2 map to TOP_ROW, TOP2_ROW and BOTTOM_ROW.
   */
  @Override public int getCount() {
    return presenter.getContactCount() + NUMBER_OF_TOP_ROWS + NUMBER_OF_BOTTOM_ROWS;
  }

  @Override public int getViewTypeCount() {
    return RowType.values().length;
  }

  /**
   * There is one view type per RowType ordinal, so ListView only offers a recycled view of the
   * same row type. This is what lets the CONTACT branch cast convertView to CustomerUnitRow.
   */
  @Override public int getItemViewType(int position) {
    return getRowType(position).ordinal();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  /**
   * Rows carry no item object, so the id is just the position.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled view may still hold subscriptions from its previous binding. Ending them now
    // keeps an old row's updates from landing on the newly bound contact.
    if (convertView != null) {
      RxViews.unsubscribeOnDetachNow(convertView);
    }

    View view;

    RowType rowType = getRowType(position);

    switch (rowType) {
      case CONTACT:
        int contactPosition = position - NUMBER_OF_TOP_ROWS;
        CustomerUnitRow row;
        if (convertView != null) {
          row = (CustomerUnitRow) convertView;
        } else {
          row = new CustomerUnitRow(context);
        }
        presenter.bindContact(row, contactPosition);
        view = row;
        break;
      // Slot rows ignore convertView and inflate afresh, so the inflation callback runs on every
      // getView call for that slot.
      case TOP_ROW:
        if (topRowLayout != null) {
          view = Views.inflate(topRowLayout, parent);
          if (onTopRowInflated != null) {
            onTopRowInflated.call(view);
          }
        } else {
          // Empty placeholder while no layout is set.
          view = new View(context);
        }
        break;
      case TOP2_ROW:
        if (top2RowLayout != null) {
          view = Views.inflate(top2RowLayout, parent);
          if (onTop2RowInflated != null) {
            onTop2RowInflated.call(view);
          }
        } else {
          // Empty placeholder while no layout is set.
          view = new View(context);
        }
        break;
      case BOTTOM_ROW:
        if (bottomRowLayout != null) {
          view = Views.inflate(bottomRowLayout, parent);
          if (onBottomRowInflated != null) {
            onBottomRowInflated.call(view);
          }
        } else {
          // Empty placeholder while no layout is set.
          view = new View(context);
        }
        break;
      default:
        throw new IllegalStateException("Unexpected row type");
    }
    return view;
  }

  /**
   * The slot changes only when the layout id differs. A call with the same layout keeps the
   * earlier callback and sends no notification.
   */
  void showTopRow(@LayoutRes int topRowLayout, @Nullable Action1<View> onTopRowInflated) {
    if (!Objects.equal(this.topRowLayout, topRowLayout)) {
      this.topRowLayout = topRowLayout;
      this.onTopRowInflated = onTopRowInflated;
      notifyDataSetChanged();
    }
  }

  void showTop2Row(@LayoutRes int top2RowLayout, @Nullable Action1<View> onTop2RowInflated) {
    if (!Objects.equal(this.top2RowLayout, top2RowLayout)) {
      this.top2RowLayout = top2RowLayout;
      this.onTop2RowInflated = onTop2RowInflated;
      notifyDataSetChanged();
    }
  }

  /**
   * This clears only the layout; the slot stays in the count and renders empty from then on.
   */
  void hideTopRow() {
    if (this.topRowLayout != null) {
      this.topRowLayout = null;
      notifyDataSetChanged();
    }
  }

  /**
   * Returns true only when the layout changed and a notification was sent, so the caller can
   * notify by itself when nothing changed.
   */
  boolean showBottomRow(@LayoutRes int bottomRowLayout, @Nullable Action1<View> onBottomRowInflated) {
    if (!Objects.equal(this.bottomRowLayout, bottomRowLayout)) {
      this.bottomRowLayout = bottomRowLayout;
      this.onBottomRowInflated = onBottomRowInflated;
      notifyDataSetChanged();
      return true;
    }
    return false;
  }

  boolean hideBottomRow() {
    if (this.bottomRowLayout != null) {
      this.bottomRowLayout = null;
      notifyDataSetChanged();
      return true;
    }
    return false;
  }

  /**
   * Positions 0 and 1 are the top slots, the last position is the bottom slot, and everything
   * between them is a contact. With 4 contacts the count is 7, positions 2 to 5 are contacts and 6
   * is the bottom slot.
   */
  private RowType getRowType(int position) {
    RowType rowType;
    if (position == 0) {
      rowType = RowType.TOP_ROW;
    } else if (position == 1) {
      rowType = RowType.TOP2_ROW;
    } else if (position < getCount() - 1) {
      rowType = RowType.CONTACT;
    } else {
      rowType = RowType.BOTTOM_ROW;
    }
    return rowType;
  }
}
