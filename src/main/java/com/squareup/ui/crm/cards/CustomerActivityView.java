/*
 * A list whose rows come straight from the presenter's event list. The presenter takes and drops
 * the view as it attaches and detaches. Scrolling feeds two streams: onNearEndOfList fires on each
 * scroll callback within ACTIVITY_LOAD_MORE_FROM_END rows of the end, and atEndOfList reports,
 * without repeats, whether the last row is visible. Row clicks reach the presenter only for events
 * it reports as clickable. refresh redraws rows after the events change.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Event;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * A customer's activities, newest first, as the presenter loads them page by page: it hears when
 * the list nears its end (to load more) and whether its last row is in sight (to show the spinner).
 */
public class CustomerActivityView extends LinearLayout {
  @Inject CustomerActivityScreen.Presenter presenter;

  /**
   * A PublishRelay reaches only current subscribers. It fires again on every scroll callback near
   * the end, so its listeners get repeats.
   */
  private final PublishRelay<Unit> onNearEndOfList = PublishRelay.create();
  /**
   * Starts at false, and a new subscriber gets the latest value at once.
   */
  private final BehaviorRelay<Boolean> atEndOfList = BehaviorRelay.createDefault(false);
  private final EventAdapter adapter = new EventAdapter();

  private ActionBarView actionBar;
  private ListView list;
  private View progressBar;

  public CustomerActivityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, CustomerActivityScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    list = Views.findById(this, R.id.crm_customer_activity_list);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
    list.setAdapter(adapter);
    list.setOnItemClickListener((parent, row, position, id) -> {
      Event event = adapter.getItem(position);
      if (presenter.isActivityClickable(event)) {
        presenter.onActivityClicked(event, row);
      }
    });
    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // lastVisible is one past the last visible index. For example, first 10, 5 visible and 20
        // total give 15, so the list is not at its end and 5 rows remain. An empty list gives 0 >=
        // 0, which counts as at the end.
        int lastVisible = firstVisibleItem + visibleItemCount;
        atEndOfList.accept(lastVisible >= totalItemCount);
        if (totalItemCount - lastVisible
            < CustomerActivityScreen.ACTIVITY_LOAD_MORE_FROM_END) {
          onNearEndOfList.accept(Unit.INSTANCE);
        }
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter takes the view on attach, after onFinishInflate has found the action bar and
    // progress bar it drives.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void showProgress(boolean show) {
    progressBar.setVisibility(show ? VISIBLE : GONE);
  }

  Observable<Boolean> atEndOfList() {
    // distinctUntilChanged drops the repeated values that every scroll callback sends.
    return atEndOfList.distinctUntilChanged();
  }

  Observable<Unit> onNearEndOfList() {
    return onNearEndOfList;
  }

  /** Shows the presenter's events again. */
  void refresh() {
    adapter.notifyDataSetChanged();
  }

  private class EventAdapter extends BaseAdapter {
    @Override public int getCount() {
      // The adapter reads the presenter's list on each call and keeps no copy, so refresh must
      // follow any change to it.
      return presenter.getEvents().size();
    }

    @Override public Event getItem(int position) {
      return presenter.getEvents().get(position);
    }

    @Override public long getItemId(int position) {
      // The position is the id, so ids are not stable across changes to the list.
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled SmartLineRow when given one, and otherwise makes a new row.
      SmartLineRow row = convertView instanceof SmartLineRow ? (SmartLineRow) convertView
          : new SmartLineRow(parent.getContext(), null);
      Event event = getItem(position);
      row.setTitleText(event.title);
      row.setValueVisible(true);
      row.setValueText(presenter.getDateString(event.occurred_at));
      // The chevron marks the same events that the click listener passes on.
      row.setChevronVisibility(presenter.isActivityClickable(event) ? ChevronVisibility.VISIBLE
          : ChevronVisibility.GONE);
      return row;
    }
  }
}
