/*
 * Shows a customer's frequent items as a section header, one row per item and an optional "View
 * all" button. The constructor injects Res, builds the subtitle formatter from it and inflates the
 * layout; onFinishInflate then finds the child views and creates the click stream. Each
 * setViewData call rebuilds every row from the given data. Saving instance state throws, so the
 * view has to be used with saveEnabled set to false.
 */
package com.squareup.ui.crm.v2.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.protos.client.rolodex.FrequentItem;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.cards.FrequentItemSubtitleFormatter;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

/**
 * Frequent items info section for the Customer Profile. When {@link ViewData#showAll} is set, the
 * "View all" button is shown.
 */
public class FrequentItemsSectionView extends LinearLayout {
  /**
   * Built in the constructor from the injected res, so it is usable only after injection has run.
   */
  FrequentItemSubtitleFormatter formatter;
  @Inject Res res;

  private ProfileSectionHeader sectionHeader;
  private LinearLayout rows;
  private View viewAllButton;

  private Observable<Unit> onViewAllClicked;

  public FrequentItemsSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection has to come first because the next line reads res.
    Components.component(context, Component.class).inject(this);
    formatter = new FrequentItemSubtitleFormatter(res);
    inflate(context, R.layout.crm_frequent_items_section_view, this);
    setOrientation(VERTICAL);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Child lookups happen here rather than in the constructor; if the view is built in code
    // instead of from XML this callback does not run, and sectionHeader, rows, viewAllButton and
    // onViewAllClicked stay null.
    bindViews();
  }

  @Override @SuppressLint("MissingSuperCall") protected Parcelable onSaveInstanceState() {
    // Throws instead of saving, so any state save of this view fails unless saveEnabled is false.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  void setVisible(boolean visible) {
    // Uses GONE rather than INVISIBLE, so a hidden section takes no space.
    Views.setVisibleOrGone(this, visible);
  }

  /**
   * Input to setViewData: showAll toggles the View all button and frequentItems gives the rows in
   * order.
   */
  public static class ViewData {
    public final boolean showAll;
    public final List<FrequentItem> frequentItems;

    public ViewData(boolean showAll, List<FrequentItem> frequentItems) {
      this.showAll = showAll;
      this.frequentItems = frequentItems;
    }
  }

  public Observable<Unit> onViewAllClicked() {
    // Null until bindViews has run; every call returns the same debounced stream created there.
    return onViewAllClicked;
  }

  public void setViewData(ViewData viewData) {
    // Clearing first makes each call a full replace, so calling it twice with the same data does
    // not double the rows.
    rows.removeAllViews();
    Views.setVisibleOrGone(viewAllButton, viewData.showAll);
    // The divider shows only when at least one row follows; an empty list hides it.
    sectionHeader.setDividerVisible(!viewData.frequentItems.isEmpty());
    // This section never offers a header action.
    sectionHeader.setActionButton(null, ProfileSectionHeader.ActionButtonState.GONE);

    for (FrequentItem frequentItem : viewData.frequentItems) {
      SmartLineRow smartLineRow =
          Views.inflate(R.layout.crm_frequent_item_section_row, rows);
      // The chevron is hidden and the subtitle shown on each row before it is bound.
      smartLineRow.setChevronVisibility(ChevronVisibility.GONE);
      smartLineRow.setSubtitleVisible(true);
      bindRow(smartLineRow, frequentItem);
      rows.addView(smartLineRow);
    }
  }

  private void bindViews() {
    sectionHeader = Views.findById(this, R.id.crm_frequent_items_section_header);
    rows = Views.findById(this, R.id.crm_frequent_items_section_rows);
    viewAllButton = Views.findById(this, R.id.crm_frequent_items_section_view_all_button);
    sectionHeader.setTitle(res.getString(R.string.crm_frequent_items_heading_uppercase));
    // Created once, so all subscribers share one click stream for the button.
    onViewAllClicked = RxViews.debouncedOnClicked(viewAllButton);
  }

  private void bindRow(SmartLineRow smartLineRow, final FrequentItem frequentItem) {
    smartLineRow.setTitleText(frequentItem.display_name);
    // The subtitle comes from FrequentItemSubtitleFormatter, which was built with this view's Res.
    smartLineRow.setSubtitleText(formatter.getFrequentItemText(frequentItem));
  }

  /**
   * Found through the view's context; its inject call fills res before the constructor builds the
   * formatter.
   */
  public interface Component {
    void inject(FrequentItemsSectionView frequentItemSectionView);
  }
}
