package com.squareup.ui.crm.cards.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexGroupLoader;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnItemClickListener;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ContactSet;
import com.squareup.sdk.reader.api.R;
import com.squareup.stickylistheaders.StickyListHeadersListView;
import com.squareup.util.RxViews;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Pair;
import kotlin.Unit;

import rx.Observable;
import rx.functions.Action1;

/**
 * Displays a paginated, sticky-headered list.
 * <p>
 * Listen to {@link #onContactClicked()} and/or {@link #selectedContactCount}.
 */
public class ContactListViewV2 extends StickyListHeadersListView {
  /**
   * Emits on every scroll whether the list is near its end.
   */
  private final PublishRelay<Boolean> onIsNearEndOfList = PublishRelay.create();
  private final PublishRelay<Contact> onContactClicked = PublishRelay.create();
  private final BehaviorRelay<Integer> scrollPosition = BehaviorRelay.create(0);

  private boolean inMultiSelectMode;

  private final ContactListAdapterV2 adapter;

  @Inject ContactListPresenterV2 presenter;

  public ContactListViewV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, Component.class).inject(this);

    inMultiSelectMode = false;
    // Headers scroll away with their rows instead of pinning to the top.
    setAreHeadersSticky(false);
    adapter = new ContactListAdapterV2(context, presenter);

    setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // A list position, so it includes the top rows.
        scrollPosition.call(firstVisibleItem);
        // With 203 rows the threshold is 203 − 1 − 50 = 152. Showing 10 rows from position 142
        // reaches 152, which counts as near the end.
        onIsNearEndOfList.call(visibleItemCount + firstVisibleItem
            >= totalItemCount - ContactListAdapterV2.NUMBER_OF_BOTTOM_ROWS
            - ContactListPresenterV2.NEAR_END_OF_LIST);
      }
    });
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The first child is the wrapped ListView. Rows moved to its scrap heap drop their
    // subscriptions.
    View child = getChildAt(0);
    ListView listView = (ListView) child;
    listView.setRecyclerListener(RxViews::unsubscribeOnDetachNow);

    setOnItemClickListener(new DebouncedOnItemClickListener() {
      @Override public void doItemClick(AdapterView<?> parent, View view, int listViewPosition,
          long id) {
        // Converts to a contact index. Fixed rows are disabled by the adapter, so normal clicks
        // only arrive for contacts.
        int index = listViewPosition - ContactListAdapterV2.NUMBER_OF_TOP_ROWS;
        if (inMultiSelectMode) {
          presenter.toggleChecked(index);
        } else {
          onContactClicked.call(presenter.getContact(index));
        }
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter takes the view before the adapter is set, so adapter calls find it attached.
    presenter.takeView(this);
    setAdapter(adapter);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * State is restored through the presenter and scrollPosition instead, so saving must be disabled
   * on this view.
   */
  @SuppressLint("MissingSuperCall") @Override public Parcelable onSaveInstanceState() {
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  /**
   * @see #initForMultiSelect(RolodexContactLoader, RolodexGroupLoader, int, boolean)
   */
  public void init(RolodexContactLoader loader, int scrollPosition) {
    initForMultiSelect(loader, null, scrollPosition, false);
  }

  /**
   * @param loader supplies the contacts.
   * @param scrollPosition zero-based position in the list.
   * @param inMultiSelectMode whether to show a checkbox in each row.
   */
  public void initForMultiSelect(RolodexContactLoader loader,
      RolodexGroupLoader groupLoader,
      int scrollPosition,
      boolean inMultiSelectMode) {
    this.inMultiSelectMode = inMultiSelectMode;
    presenter.init(this, loader, groupLoader, scrollPosition, inMultiSelectMode);
  }

  /**
   * Optionally show a row between the search box and the list of contacts.
   *
   * @param topRowLayout a layout resource ID for the top row.
   */
  public void showTopRow(@LayoutRes int topRowLayout, @Nullable Action1<View> onTopRowInflated) {
    adapter.showTopRow(topRowLayout, onTopRowInflated);
  }

  public void showTop2Row(@LayoutRes int top2RowLayout, @Nullable Action1<View> onTop2RowInflated) {
    adapter.showTop2Row(top2RowLayout, onTop2RowInflated);
  }

  /**
   * Hide the top row (added via {@link #showTopRow(int, Action1)}).
   */
  public void hideTopRow() {
    adapter.hideTopRow();
  }

  /**
   * Responds to single, plain, non-multi-select clicks on contacts.
   */
  public Observable<Contact> onContactClicked() {
    return onContactClicked;
  }

  /**
   * Sets multiSelectMode and contact set.
   */
  public void setMultiSelect(boolean inMultiSelectMode, ContactSet contactSet) {
    this.inMultiSelectMode = inMultiSelectMode;
    presenter.setMultiSelect(inMultiSelectMode, contactSet);
  }

  /**
   * Retrieves a ContactSet and the contacts from which the set can be formed.
   * For use with {@link #setMultiSelect}.
   *
   * First value is the contact set,
   * second value is all the contacts that have been loaded so far.
   */
  public Observable<Pair<ContactSet, Map<String, Contact>>> getMultiSelectedContactSet() {
    return presenter.getMultiSelectedContactSet();
  }

  /**
   * How many contacts we'd expect to find for {@link #getMultiSelectedContactSet()}.
   */
  public Observable<Integer> selectedContactCount() {
    return presenter.selectedContactCount();
  }

  public Observable<Integer> scrollPosition() {
    return scrollPosition.distinctUntilChanged();
  }

  void scrollToTop() {
    if (canScrollVertically(-1)) {
      scrollToPosition(0);
    }
  }

  void notifyDataSetChanged() {
    adapter.notifyDataSetChanged();
  }

  boolean showBottomRow(Action1<View> onBindView) {
    return adapter.showBottomRow(R.layout.crm_contact_list_bottom_row, onBindView);
  }

  boolean hideBottomRow() {
    return adapter.hideBottomRow();
  }

  void scrollToPosition(int position) {
    // Only interior positions are adjusted, since position 0 has no previous row and the last row
    // is the bottom row.
    if (0 < position && position < adapter.getCount() - 1) {
      long id = adapter.getHeaderId(position);
      long previousId = adapter.getHeaderId(position - 1);
      if (id == previousId) {
        // Step past a row that shares its header with the row before it.
        position += 1;
      }
    }
    // Clamps to the last row, which is the bottom row.
    if (position > adapter.getCount() - 1) {
      position = adapter.getCount() - 1;
    }

    setSelection(position);

    // Selecting the top again once the pending layout has run.
    if (position == 0) {
      // Reapplied after the pending layout so the list actually lands at the top.
      post(() -> setSelection(0));
    }
  }

  Observable<Unit> onNearEndOfList() {
    // Only the transition to near-end emits, not every scroll event while near the end.
    return onIsNearEndOfList
        .distinctUntilChanged()
        .filter(isNearEndOfList -> isNearEndOfList)
        .map(ignored -> Unit.INSTANCE);
  }

  public void setShowGreyHeaderRows(boolean showGreyHeaderRows) {
    presenter.setShowGreyHeaderRows(showGreyHeaderRows);
  }

  public interface Component {
    void inject(ContactListViewV2 view);
  }

  /**
   * Lets the view and its presenter share one instance per scope.
   */
  @Scope public @interface SharedScope {
  }
}
