/*
 * Shows the bulk-settle list and hands every user action to BulkSettlePresenter. The constructor
 * injects the presenter and currency from the screen component. onFinishInflate binds child views
 * and wires the search bar, up button and two-step primary button to the presenter, then calls
 * takeView; detaching calls dropView. The content area shows one child at a time through
 * showContentView. The recycler adapter takes row count and row types from the presenter and maps
 * each RowType ordinal to a view holder.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.marketfont.MarketTextView;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.ResizingConfirmButton;
import com.squareup.ui.XableEditText;
import com.squareup.util.ProtoGlyphs;
import com.squareup.util.Views;
import com.squareup.widgets.PairLayout;

import javax.inject.Inject;

public class BulkSettleView extends PairLayout {
  @Inject CurrencyCode currency;
  @Inject BulkSettlePresenter presenter;

  private final SortRowViewHolder sortRow;
  private final TendersRecyclerAdapter tendersAdapter;

  private ResizingConfirmButton actionBarPrimaryButton;
  private SquareGlyphView actionBarUpButton;
  private MarketTextView actionBarUpButtonText;
  private ViewGroup content;
  private MarinGlyphMessage glyphMessage;
  private View noSearchResults;
  private RecyclerView tendersList;
  private XableEditText searchBar;

  public BulkSettleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection has to come before the sort row is inflated on the next lines, because that call
    // receives the presenter.
    BulkSettleScreen.Component component =
        Components.component(context, BulkSettleScreen.Component.class);
    component.inject(this);

    // One sort-row holder is made here, and the adapter returns this same instance whenever it is
    // asked for a SORT row.
    sortRow = SortRowViewHolder.inflate(presenter, context);
    tendersAdapter = new TendersRecyclerAdapter();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    bindViews();

    // Setup for tenders recycler view
    tendersList.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    tendersList.setLayoutManager(layoutManager);
    tendersList.setAdapter(tendersAdapter);

    // Selecting all text on focus lets a new query replace the old one in a single typing action.
    searchBar.setSelectAllOnFocus(true);
    searchBar.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change, including clearing the field, is forwarded as the full current query.
        presenter.setSearchQuery(s.toString());
      }
    });

    actionBarUpButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onBackPressed();
      }
    });

    // The first tap only hides the soft keyboard; settling happens on the confirm tap wired next.
    actionBarPrimaryButton.setOnInitialClickListener(
        () -> Views.hideSoftKeyboard(BulkSettleView.this));

    actionBarPrimaryButton.setOnConfirmListener(() -> presenter.onSettleClicked());

    // takeView runs last, so the presenter gets a view whose children are bound and whose
    // listeners are already set.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter lets go of the view before the window detach finishes.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void notifyRowsChanged() {
    tendersAdapter.notifyDataSetChanged();
  }

  public void setUpButtonText(String text) {
    actionBarUpButtonText.setText(text);
  }

  public void setPrimaryButtonEnabled(boolean enabled) {
    actionBarPrimaryButton.setEnabled(enabled);
  }

  public void setPrimaryButtonText(CharSequence text) {
    // The same text is used for both the initial and the confirm state of the button.
    setPrimaryButtonText(text, text);
  }

  public void setPrimaryButtonText(CharSequence initial, CharSequence confirm) {
    actionBarPrimaryButton.setInitialText(initial);
    actionBarPrimaryButton.setConfirmText(confirm);
  }

  public void setPrimaryButtonVisible(boolean visible) {
    Views.setVisibleOrGone(actionBarPrimaryButton, visible);
  }

  public void showNoTendersMessage() {
    glyphMessage.setGlyph(ProtoGlyphs.circleCard(currency));
    glyphMessage.setTitle(getResources().getString(R.string.bulk_settle_no_payments));
    showContentView(R.id.bulk_settle_glyph_message);
  }

  public void showNoSearchResultsMessage() {
    // The list container is shown, and inside it the message replaces the list; INVISIBLE keeps
    // the list's space in the layout.
    showContentView(R.id.bulk_settle_tenders_list_container);
    noSearchResults.setVisibility(VISIBLE);
    tendersList.setVisibility(INVISIBLE);
  }

  public void showErrorMessage(String title, String body) {
    glyphMessage.setGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
    glyphMessage.setTitle(title);
    glyphMessage.setMessage(body);
    showContentView(R.id.bulk_settle_glyph_message);
  }

  public void showLoading() {
    showContentView(R.id.bulk_settle_loading);
  }

  public void showTendersList() {
    showContentView(R.id.bulk_settle_tenders_list_container);
    tendersList.setVisibility(VISIBLE);
    noSearchResults.setVisibility(INVISIBLE);
  }

  public void moveToRowByKeyboard(final int row) {
    // Out-of-range rows are ignored; with 5 items, row 5 or -1 returns without scrolling.
    if (row < 0 || tendersAdapter.getItemCount() <= row) {
      return;
    }

    tendersList.scrollToPosition(row);

    // Notifies the row on a later pass of the message loop, after the scroll request
    post(() -> {
      ((BulkSettleViewHolder) tendersList.findViewHolderForPosition(row))
          .onKeyboardMovedFromPreviousRow();
    });
  }

  private void showContentView(@IdRes int viewId) {
    // Exactly the child whose id matches is made visible and every other child is set to gone;
    // showLoading, for example, hides both the glyph message and the list container.
    for (int i = 0; i < content.getChildCount(); i++) {
      View child = content.getChildAt(i);
      Views.setVisibleOrGone(child, child.getId() == viewId);
    }
  }

  //region Private methods
  private void bindViews() {
    actionBarUpButton = Views.findById(this, R.id.bulk_settle_up_button);
    actionBarUpButtonText = Views.findById(this, R.id.bulk_settle_up_text);

    actionBarPrimaryButton = Views.findById(this, R.id.bulk_settle_primary_button);

    glyphMessage = Views.findById(this, R.id.bulk_settle_glyph_message);
    content = Views.findById(this, R.id.bulk_settle_content);

    searchBar = Views.findById(this, R.id.bulk_settle_search);
    tendersList = Views.findById(this, R.id.bulk_settle_tenders_list);

    noSearchResults = Views.findById(this, R.id.no_search_results);
  }
  //endregion

  //region Recycler view adapter
  class TendersRecyclerAdapter extends RecyclerView.Adapter<BulkSettleViewHolder> {
    @Override public BulkSettleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // These ordinals must match the values getItemViewType returns from presenter.getRowType.
      if (viewType == BulkSettlePresenter.RowType.SORT.ordinal()) {
        return sortRow;
      } else if (viewType == BulkSettlePresenter.RowType.YOUR_TIPS_HEADER.ordinal()) {
        return HeaderRowViewHolder.inflate(BulkSettlePresenter.RowType.YOUR_TIPS_HEADER, presenter,
            parent);
      } else if (viewType == BulkSettlePresenter.RowType.ALL_TIPS_HEADER.ordinal()) {
        return HeaderRowViewHolder.inflate(BulkSettlePresenter.RowType.ALL_TIPS_HEADER, presenter,
            parent);
      } else if (viewType == BulkSettlePresenter.RowType.TENDER.ordinal()) {
        return TenderRowViewHolder.inflate(getContext(), presenter, parent, this);
      } else if (viewType == BulkSettlePresenter.RowType.VIEW_ALL.ordinal()) {
        return ViewAllRowViewHolder.inflate(presenter, parent);
      } else {
        // Any ordinal not handled above ends in an AssertionError.
        throw new AssertionError(String.format("Unknown view type %d.", viewType));
      }
    }

    @Override public void onBindViewHolder(BulkSettleViewHolder holder, int position) {
      holder.onBind(position);
    }

    @Override public void onViewRecycled(BulkSettleViewHolder holder) {
      holder.onViewRecycled();
    }

    @Override public int getItemViewType(int position) {
      return presenter.getRowType(position).ordinal();
    }

    @Override public int getItemCount() {
      return presenter.getRowCount();
    }

    void onTipAmountChanged(TenderRowViewHolder holder, Long amount) {
      // The holder's own quick-tip flag is passed along, so the presenter knows how the amount was
      // entered.
      presenter.onTipAmountChanged(holder, amount, holder.isQuickTipOptionUsed());
    }

    void onKeyboardActionNextClicked(int position) {
      presenter.onKeyboardActionNextClicked(position);
    }

    boolean canKeyboardMoveToNextRowFrom(int position) {
      return presenter.canKeyboardMoveToNextRowFrom(position);
    }
  }
  //endregion

  public static abstract class BulkSettleViewHolder extends RecyclerView.ViewHolder {
    public BulkSettleViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * Each subclass fills its row for the given adapter position.
     */
    abstract void onBind(int position);

    /**
     * The default does nothing; holders that need cleanup or keyboard focus handling override
     * these hooks.
     */
    void onViewRecycled() {
    }

    void onKeyboardMovedFromPreviousRow() {
    }
  }

}
