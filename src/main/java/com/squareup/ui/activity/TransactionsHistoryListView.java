/*
 * A vertical layout with the instant deposit row, inflated from a layout, on top and a
 * RecyclerView of bills below it. The adapter asks the presenter for the bills on every bind and
 * count and keeps no copy, so refresh() only has to mark all rows changed. Scrolling to the bottom
 * asks the presenter for more bills, and the presenter is taken and dropped with attachment to the
 * window.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

/** The activity list: the instant deposit row over the bills, one row each. */
public class TransactionsHistoryListView extends LinearLayout {
  @Inject TransactionsHistoryListPresenter presenter;

  private final RecyclerView bills;
  /**
   * Made when the field is initialised, before injection in the constructor; it reads presenter
   * only when binding or counting, by which time presenter is set.
   */
  private final BillsAdapter adapter = new BillsAdapter();

  public TransactionsHistoryListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    Components.component(context, TransactionsHistoryScreen.Component.class).inject(this);
    // With attachToRoot true the deposit row becomes this layout's first child, above the list
    // added after it.
    LayoutInflater.from(context).inflate(R.layout.activity_applet_instant_deposit_row, this, true);
    bills = new RecyclerView(context);
    bills.setLayoutManager(new LinearLayoutManager(context));
    bills.setAdapter(adapter);
    bills.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // canScrollVertically(1) being false means the list can go no further down, and this is
        // checked on every scroll event.
        if (!view.canScrollVertically(1)) presenter.onEndReached();
      }
    });
    addView(bills, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void refresh() {
    adapter.notifyDataSetChanged();
  }

  private class BillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      TextView row = new TextView(parent.getContext());
      // The same 16 dp of padding turned into pixels, e.g. 44 pixels at density 2.75.
      int padding = Math.round(16 * getResources().getDisplayMetrics().density);
      row.setPadding(padding, padding, padding, padding);
      // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
      return new RecyclerView.ViewHolder(row) {
      };
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      BillHistory bill = presenter.getBills().get(position);
      TextView row = (TextView) holder.itemView;
      row.setText(presenter.getTitle(bill));
      row.setSelected(presenter.isSelected(bill));
      // The listener is set again on each bind and captures the bill bound now, so a recycled row
      // never opens the bill it showed before.
      row.setOnClickListener(v -> presenter.onBillClicked(bill));
    }

    @Override public int getItemCount() {
      return presenter.getBills().size();
    }
  }
}
