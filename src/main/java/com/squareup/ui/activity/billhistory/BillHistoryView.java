/*
 * Shows the history of a single bill, switching between a loading panel and a content area with
 * action buttons, related bills, tenders, items, totals, tax breakdown and a loyalty row. The
 * constructor injects the presenter and main scheduler from the Context's component and inflates
 * the layout, and onFinishInflate then looks up every child view. Attaching hands the view to the
 * presenter and detaching takes it back. While attached, the presenter drives the screen through
 * the package-private show, hide, clear and add methods and listens to the debounced click
 * streams.
 */
package com.squareup.ui.activity.billhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.caller.FailurePopup;
import com.squareup.checkout.CartItem;
import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.payment.RelatedBillHistory;
import com.squareup.thread.Main;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;

public class BillHistoryView extends LinearLayout {
  /**
   * How long, in seconds, temporarilyDisableButton keeps a button disabled: with 2, a button
   * disabled now is enabled again about 2 seconds later on the main scheduler.
   */
  private static final long BUTTON_DISABLED_SECONDS = 2;

  /**
   * Injection entry points for this view and for the related-bill, tender and items section views
   * it creates.
   */
  public interface Component {
    void inject(BillHistoryView billHistoryView);

    void inject(RelatedBillHistorySection relatedBillHistorySection);

    void inject(BillHistoryTenderSection billHistoryTenderSection);

    void inject(BillHistoryItemsSection billHistoryItemsSection);
  }

  /**
   * Scope annotation: within a component carrying this scope, bindings marked with it share one
   * instance.
   */
  @Scope
  public @interface SharedScope {
  }

  /**
   * Used only by the re-enable timer, so setEnabled(true) runs on the main thread.
   */
  @Inject @Main Scheduler mainScheduler;
  @Inject BillHistoryPresenter presenter;

  private LinearLayout buttonContainer;
  private Button receiptButton;
  private Button refundButton;
  private Button reprintTicketButton;
  private Button printGiftReceiptButton;
  private ProgressBar progressBar;
  private LinearLayout contentContainer;
  private ViewGroup relatedBillsContainer;
  private ViewGroup tendersContainer;
  private TextView itemsTitle;
  private TextView ticketNote;
  private LinearLayout itemsContainer;
  private ViewGroup totalContainer;
  private ViewGroup taxBreakdownContainer;
  private ViewGroup loyaltyContainer;
  private SmartLineRow loyaltyRow;

  /**
   * Created once in the constructor and handed to callers through failurePopup().
   */
  private final FailurePopup failurePopup;

  public BillHistoryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection comes first so presenter and mainScheduler are set before any later callback can
    // use them.
    Components.<BillHistoryView.Component>component(context, BillHistoryView.Component.class)
        .inject(this);
    // Adds the layout's children to this view; onFinishInflate expects them to exist.
    inflate(context, R.layout.activity_applet_bill_history_view, this);
    failurePopup = new FailurePopup(context);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Every child field stays null until this runs, so all the setters below require inflation to
    // have finished.
    progressBar = Views.findById(this, R.id.bill_history_view_loading_panel);
    contentContainer = Views.findById(this, R.id.bill_history_view_content);
    buttonContainer = Views.findById(this, R.id.button_container);
    receiptButton = Views.findById(this, R.id.send_receipt_button);
    refundButton = Views.findById(this, R.id.issue_refund_button);
    reprintTicketButton = Views.findById(this, R.id.reprint_ticket_button);
    printGiftReceiptButton = Views.findById(this, R.id.print_gift_receipt_button);
    relatedBillsContainer = Views.findById(this, R.id.refunds_container);
    tendersContainer = Views.findById(this, R.id.tenders_container);
    itemsTitle = Views.findById(this, R.id.items_title);
    ticketNote = Views.findById(this, R.id.ticket_note);
    itemsContainer = Views.findById(this, R.id.receipt_detail_items_container);
    totalContainer = Views.findById(this, R.id.receipt_detail_total_container);
    taxBreakdownContainer = Views.findById(this, R.id.receipt_detail_tax_breakdown_container);
    loyaltyContainer = Views.findById(this, R.id.loyalty_container);
    loyaltyRow = Views.findById(this, R.id.bill_history_loyalty_row);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter drops the view before super detaches it, so the presenter stops driving a view
    // that is leaving the window.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void show(BillHistory billHistory) {
    presenter.show(billHistory);
  }

  public Observable<Unit> onReceiptButtonClicked() {
    // Each click stream is debounced; the presenter subscribes while the view is attached.
    return RxViews.debouncedOnClicked(receiptButton);
  }

  public Observable<Unit> onRefundButtonClicked() {
    return RxViews.debouncedOnClicked(refundButton);
  }

  public Observable<Unit> onReprintTicketButtonClicked() {
    return RxViews.debouncedOnClicked(reprintTicketButton);
  }

  public Observable<Unit> onPrintGiftReceiptButtonClicked() {
    return RxViews.debouncedOnClicked(printGiftReceiptButton);
  }

  void showLoading() {
    // Loading and content are mutually exclusive: each method hides one before showing the other.
    contentContainer.setVisibility(GONE);
    progressBar.setVisibility(VISIBLE);
  }

  void showContent() {
    progressBar.setVisibility(GONE);
    contentContainer.setVisibility(VISIBLE);
  }

  void setReceiptEnabled(boolean enabled) {
    receiptButton.setEnabled(enabled);
  }

  void setReceiptButtonText(@StringRes int text) {
    receiptButton.setText(text);
  }

  void setRefundEnabled(boolean enabled) {
    refundButton.setEnabled(enabled);
  }

  void setRefundButtonText(@StringRes int text) {
    refundButton.setText(text);
  }

  void setReprintTicketButtonVisible(boolean visible) {
    reprintTicketButton.setVisibility(visible ? VISIBLE : GONE);
  }

  void setPrintGiftReceiptButtonVisible(boolean visible) {
    printGiftReceiptButton.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Blocks further taps for BUTTON_DISABLED_SECONDS after a reprint is requested.
   */
  public void temporarilyDisableReprintTicketButton() {
    temporarilyDisableButton(reprintTicketButton);
  }

  public void temporarilyDisablePrintGiftReceiptButton() {
    temporarilyDisableButton(printGiftReceiptButton);
  }

  // Re-enables the button after a short delay; the timer is dropped if the view detaches.
  private void temporarilyDisableButton(Button button) {
    // Disabled at once; only the timer below enables it again.
    button.setEnabled(false);
    RxViews.unsubscribeOnDetach(this,
        () -> Observable.timer(BUTTON_DISABLED_SECONDS, TimeUnit.SECONDS, mainScheduler)
            .subscribe(tick -> button.setEnabled(true)));
  }

  void showButtons(boolean visible) {
    Views.setVisibleOrGone(buttonContainer, visible);
  }

  /**
   * Add methods append, so the caller must clear a container before rebuilding it, or sections are
   * duplicated.
   */
  void clearRelatedBills() {
    relatedBillsContainer.removeAllViews();
  }

  void addRelatedBillSection(BillHistory billHistory,
      RelatedBillHistory relatedBillHistory,
      boolean showHeader) {
    // Each call appends one section; showHeader decides whether this section draws its own header.
    relatedBillsContainer.addView(
        new RelatedBillHistorySection(
            getContext(), billHistory, relatedBillHistory, showHeader));
  }

  void showRefunds(boolean showRefunds) {
    Views.setVisibleOrGone(relatedBillsContainer, showRefunds);
  }

  void addTenderSection(BillHistory billHistory, TenderHistory tenderHistory,
                        @Nullable Contact contact) {
    // The contact may be null and is passed unchanged to the tender section.
    tendersContainer.addView(
        new BillHistoryTenderSection(getContext(), billHistory, tenderHistory, contact));
  }

  void clearTenders() {
    tendersContainer.removeAllViews();
  }

  void showTicketNote(String ticketName) {
    ticketNote.setText(ticketName);
    ticketNote.setVisibility(VISIBLE);
  }

  void hideTicketNote() {
    ticketNote.setVisibility(GONE);
  }

  void addItemization(View itemization) {
    itemsContainer.addView(itemization);
  }

  BillHistoryItemsSection addItemsSection(List<CartItem> lineItems) {
    BillHistoryItemsSection itemsSection = new BillHistoryItemsSection(getContext(), lineItems);
    // The container's own dividers are turned off once an items section is added; clearItems
    // removes the children but does not turn the dividers back on.
    itemsContainer.setShowDividers(SHOW_DIVIDER_NONE);
    itemsContainer.addView(itemsSection);
    return itemsSection;
  }

  void clearItems() {
    itemsContainer.removeAllViews();
  }

  /**
   * Returns the new section so the caller can fill it in.
   */
  BillHistoryTotalSection addTotalSection() {
    BillHistoryTotalSection totalSection = new BillHistoryTotalSection(getContext());
    // Adding makes the container visible; clearTotal removes the children but leaves the container
    // visible.
    totalContainer.setVisibility(VISIBLE);
    totalContainer.addView(totalSection);
    return totalSection;
  }

  void clearTotal() {
    totalContainer.removeAllViews();
  }

  BillHistoryTaxBreakdownSection addTaxBreakdownSection() {
    BillHistoryTaxBreakdownSection taxSection = new BillHistoryTaxBreakdownSection(getContext());
    // Same as the total section: made visible on add, and not hidden by clearTaxBreakdown.
    taxBreakdownContainer.setVisibility(VISIBLE);
    taxBreakdownContainer.addView(taxSection);
    return taxSection;
  }

  void clearTaxBreakdown() {
    taxBreakdownContainer.removeAllViews();
  }

  void showItemsTitle(String itemsTitleText) {
    itemsTitle.setText(itemsTitleText);
    itemsTitle.setVisibility(VISIBLE);
  }

  void hideItemsTitle() {
    itemsTitle.setVisibility(GONE);
  }

  void showLoyaltySection(String title, String subtitle, String value) {
    loyaltyContainer.setVisibility(VISIBLE);
    loyaltyRow.setTitleText(title);
    // The subtitle and value are hidden when Strings.isEmpty reports them empty, but their text is
    // still set.
    loyaltyRow.setSubtitleVisible(!Strings.isEmpty(subtitle));
    loyaltyRow.setSubtitleText(subtitle);
    loyaltyRow.setValueVisible(!Strings.isEmpty(value));
    loyaltyRow.setValueText(value);
  }

  void hideLoyalty() {
    loyaltyContainer.setVisibility(GONE);
  }

  FailurePopup failurePopup() {
    return failurePopup;
  }
}
