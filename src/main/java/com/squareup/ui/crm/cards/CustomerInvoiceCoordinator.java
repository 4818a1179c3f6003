/*
 * Runs a customer's invoice list screen: on attach it binds the action bar, list and progress bar,
 * then wires the runner's invoice streams to them. Paged results from the runner are flattened
 * into the invoices list that the inner Adapter reads. Scroll positions feed two relays, one
 * marking the end of the list and one marking nearness to it. Nearness arms a one-shot trigger
 * that asks the runner for the next page, while the spinner shows only when the runner reports
 * loading and the list is at its end. Tapping a row opens that invoice read-only.
 */
package com.squareup.ui.crm.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.invoices.InvoiceDisplayState;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketFont;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.text.ShortForm;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.coordinators.Coordinator;

public class CustomerInvoiceCoordinator extends Coordinator {
  private final CustomerInvoiceScreen.Runner runner;
  final Formatter<Money> moneyFormatter;
  private final Res res;
  private final DateFormat dateFormat;

  private RecyclerView invoicesList;
  private MarinActionBar actionBar;
  private Adapter invoiceListAdapter;
  private ProgressBar progressBar;
  /**
   * Fed on every scroll with whether the last visible row is within INVOICES_LOAD_MORE_FROM_END
   * rows of the end.
   */
  private final PublishRelay<Boolean> onIsNearEndOfList = PublishRelay.create();
  /**
   * Carries one one-shot trigger for each result page that has more to load; switchOnNext keeps
   * only the newest.
   */
  private final PublishRelay<Observable<Unit>> onNearEndOfLists = PublishRelay.create();
  private final BehaviorRelay<Boolean> isAtEndOfList = BehaviorRelay.create();
  public static final Integer INVOICES_FIRST_PAGE_SIZE = 20;
  public static final int INVOICES_NEXT_PAGE_SIZE = 50;
  public static final int INVOICES_LOAD_MORE_FROM_END = 50;

  private List<InvoiceDisplayDetails> invoices = Collections.emptyList();

  @Inject
  CustomerInvoiceCoordinator(CustomerInvoiceScreen.Runner runner, Res res,
      Formatter<Money> moneyFormatter, @ShortForm DateFormat dateFormat) {
    this.runner = runner;
    this.moneyFormatter = moneyFormatter;
    this.res = res;
    this.dateFormat = dateFormat;
  }

  @Override public void attach(View view) {
    super.attach(view);

    // Views are bound first because the action bar config and the RecyclerView setup both read
    // these fields.
    bindViews(view);
    actionBar.setConfig(getActionBarConfig(res));

    setUpRecyclerView(view);

    // Shows the spinner only when the value from loadingInvoices is present and the list is at its
    // end; nothing emits until both streams have produced a value.
    Observable<Boolean> isSpinnerVisible = Observable.combineLatest(
        runner.loadingInvoices(), atEndOfList(),
        (hasMore, atEndOfList) -> hasMore.isPresent() && atEndOfList)
        .distinctUntilChanged();

    RxViews.unsubscribeOnDetach(view, () -> isSpinnerVisible.subscribe(showProgress -> {
      AndroidMainThreadEnforcer.checkMainThread();
      progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }));

    // Subscribed before the results stream, since a PublishRelay drops triggers sent while it has
    // no subscriber.
    RxViews.unsubscribeOnDetach(view, () -> Observable.switchOnNext(onNearEndOfLists)
        .subscribe(__ -> {
          AndroidMainThreadEnforcer.checkMainThread();
          runner.loadMoreInvoices(INVOICES_NEXT_PAGE_SIZE);
        }));

    RxViews.unsubscribeOnDetach(view, () -> runner.invoiceResults()
        .filter(userInvoicesResult -> userInvoicesResult != null)
        .subscribe(userInvoicesResult -> {
          AndroidMainThreadEnforcer.checkMainThread();

          List<InvoiceDisplayDetails> invoices = new ArrayList<>();
          for (List<InvoiceDisplayDetails> invoiceList : userInvoicesResult.items) {
            invoices.addAll(invoiceList);
          }

          // Each page with more to come arms a new near-end trigger; because each subscription to
          // onNearEndOfList starts its own distinctUntilChanged, the first near-end scroll after
          // the page arrives fires even if the previous scroll was also near the end.
          if (userInvoicesResult.hasMore) {
            onNearEndOfLists.call(
                onNearEndOfList().take(1));
          }

          this.invoices = invoices;
          // The whole data set is reported changed because the list is replaced rather than
          // appended to.
          invoiceListAdapter.notifyDataSetChanged();
        }));
  }

  private void setUpRecyclerView(View view) {
    final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
    invoicesList.setLayoutManager(layoutManager);
    invoiceListAdapter = new Adapter();
    invoicesList.setAdapter(invoiceListAdapter);
    invoicesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: with 120 invoices and row 69 last visible, 69 >= 119 is false, so the list is
        // not at its end, but 69 + 50 >= 119 is true, so it is near the end; with no items the
        // layout manager reports NO_POSITION (-1), which makes both true.
        int childCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        isAtEndOfList.call((lastVisibleItemPosition >= childCount - 1));
        onIsNearEndOfList.call(
            (lastVisibleItemPosition + INVOICES_LOAD_MORE_FROM_END >= childCount - 1));
      }
    });
  }

  private Observable<Unit> onNearEndOfList() {
    // Only a change to true passes, so a run of near-end scrolls produces a single Unit.
    return onIsNearEndOfList.distinctUntilChanged()
        .filter(__ -> __)
        .map(__ -> Unit.INSTANCE);
  }

  private Observable<Boolean> atEndOfList() {
    return isAtEndOfList.distinctUntilChanged();
  }

  private MarinActionBar.Config getActionBarConfig(Res res) {
    MarinActionBar.Config.Builder builder = new MarinActionBar.Config.Builder();
    builder.setUpButtonTextBackArrow(res.getString(R.string.crm_invoice_list_header))
        .setUpButtonEnabled(true)
        .showUpButton(runner::closeCustomerInvoiceScreen);
    return builder.build();
  }

  private void bindViews(View view) {
    invoicesList = view.findViewById(R.id.crm_invoice_list);
    // Stores the ActionBarView's presenter, which is the object setConfig is applied to in attach.
    actionBar = Views.<ActionBarView>findById(view, R.id.stable_action_bar).getPresenter();
    progressBar = view.findViewById(R.id.crm_invoice_progress_bar);
  }

  class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    private static final int INVOICE_ROW_TYPE = 0;

    @Override public int getItemCount() {
      return invoices.size();
    }

    @Override public int getItemViewType(int position) {
      return INVOICE_ROW_TYPE;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // getItemViewType returns only INVOICE_ROW_TYPE, so every holder created here is an
      // InvoiceViewHolder.
      if (viewType != INVOICE_ROW_TYPE) {
        throw new IllegalStateException("Unexpected row type.");
      }

      SmartLineRow row = SmartLineRow.inflateForListView(parent);
      row.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View view) {
          // The tag is set in bind, so a click reads whichever invoice the recycled row currently
          // shows.
          InvoiceDisplayDetails invoiceDisplayDetails = (InvoiceDisplayDetails) view.getTag();
          runner.showInvoiceReadOnlyScreen(invoiceDisplayDetails.invoice.id_pair.server_id);
        }
      });
      return new InvoiceViewHolder(row);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
      holder.bind(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      ViewHolder(View view) {
        super(view);
      }

      /**
       * Empty here; InvoiceViewHolder overrides it to fill the row.
       */
      public void bind(int position) {
      }
    }

    class InvoiceViewHolder extends ViewHolder {
      final SmartLineRow row;

      InvoiceViewHolder(View itemView) {
        super(itemView);
        this.row = (SmartLineRow) itemView;
      }

      @Override public void bind(int position) {
        InvoiceDisplayDetails invoiceDisplayDetails = invoices.get(position);
        InvoiceDisplayState displayState =
            InvoiceDisplayState.forInvoiceDisplayState(invoiceDisplayDetails.display_state);
        CharSequence titleText = res.phrase(R.string.crm_invoice_row)
            .put("money", moneyFormatter.format(invoiceDisplayDetails.invoice.cart.amounts.total_money))
            .put("number", invoiceDisplayDetails.invoice.merchant_invoice_number)
            .format();
        // A blank invoice name adds nothing, while a name of Rent appends " - Rent" to the
        // formatted money-and-number title.
        String name = Strings.isBlank(invoiceDisplayDetails.invoice.invoice_name)
            ? ""
            : " - " + invoiceDisplayDetails.invoice.invoice_name;
        row.setTitleText(titleText + name);
        row.setTitleWeight(MarketFont.Weight.REGULAR);
        row.setSubtitleText(displayState.getTitle());
        row.setSubtitleColor(displayState.getDisplayColor());
        row.setSubtitleVisible(true);
        row.setValueText(
            DateTimeFormatHelper.formatDateForInvoice(invoiceDisplayDetails.sort_date, res,
                dateFormat));
        row.setPreserveValueText(true);
        row.setValueVisible(true);
        row.setChevronVisibility(ChevronVisibility.VISIBLE);
        row.setTag(invoiceDisplayDetails);
      }
    }
  }
}
