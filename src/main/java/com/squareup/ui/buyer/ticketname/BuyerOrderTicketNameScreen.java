/*
 * A screen key and its Mortar pieces for naming the order. The key parcels only its parent
 * BuyerScope, and its layout inflates NameView. NameView injects itself from the screen's
 * Component and hands itself to the Presenter. On a fresh load the presenter fills the field from
 * the transaction. When done is clicked, it trims the text, stores it on the transaction and asks
 * BuyerScopeRunner for the next screen. Back goes from the view to the presenter, which asks to
 * confirm cancelling the payment.
 */
package com.squareup.ui.buyer.ticketname;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.payment.Transaction;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.util.Views;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;
import shadow.mortar.ViewPresenter;

/**
 * Asks the buyer for the name the order is called by, before a card payment goes on, when the
 * order is printed for the kitchen and has no name yet.
 */
@WithComponent(BuyerOrderTicketNameScreen.Component.class)
public final class BuyerOrderTicketNameScreen extends InBuyerScope implements LayoutScreen {
  /**
   * Rebuilds the key from the one BuyerScope parcelable that doWriteToParcel writes. It reads that
   * parcelable with the BuyerScope class loader.
   */
  public static final Parcelable.Creator<BuyerOrderTicketNameScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new BuyerOrderTicketNameScreen(
          in.readParcelable(BuyerScope.class.getClassLoader())));

  public BuyerOrderTicketNameScreen(BuyerScope parentScope) {
    super(parentScope);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.buyer_order_ticket_name_view;
  }

  @Subcomponent
  @SingleIn(BuyerOrderTicketNameScreen.class)
  public interface Component {
    void inject(NameView view);
  }

  /** Puts the name typed in on the order, then goes on with the payment. */
  @SingleIn(BuyerOrderTicketNameScreen.class)
  public static class Presenter extends ViewPresenter<NameView> {
    private final Transaction transaction;
    private final BuyerScopeRunner buyerScopeRunner;

    @Inject Presenter(Transaction transaction, BuyerScopeRunner buyerScopeRunner) {
      this.transaction = transaction;
      this.buyerScopeRunner = buyerScopeRunner;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      // The transaction's name is copied in only when there is no saved state. With saved state,
      // the field keeps whatever the view restored.
      if (savedInstanceState == null && transaction.hasOrderTicketName()) {
        getView().nameField.setText(transaction.getOrderTicketName());
      }
    }

    void onNameCommitted(String name) {
      // Empty or whitespace-only input is ignored, and the screen stays as it is. For example, "
      // Ann " is stored as "Ann".
      String trimmed = name.trim();
      if (trimmed.isEmpty()) return;
      transaction.setOrderTicketName(trimmed);
      // The name is stored before moving on, so the next screen finds it already on the
      // transaction.
      buyerScopeRunner.goToFirstScreenAfterTicketName();
    }

    /** Back asks to confirm cancelling the payment, and is always consumed. */
    boolean onBackPressed() {
      buyerScopeRunner.confirmCancelPayment(false);
      return true;
    }
  }

  /** The name field and its done button. */
  public static class NameView extends LinearLayout implements HandlesBack {
    @Inject Presenter presenter;

    EditText nameField;

    public NameView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Injection happens in the constructor, so presenter is set before onFinishInflate uses it.
      Components.component(context, Component.class).inject(this);
    }

    @Override protected void onFinishInflate() {
      super.onFinishInflate();
      nameField = Views.findById(this, R.id.order_ticket_name);
      Views.findById(this, R.id.order_ticket_name_done).setOnClickListener(
          new DebouncedOnClickListener() {
            @Override public void doClick(View v) {
              presenter.onNameCommitted(nameField.getText().toString());
            }
          });
      // takeView comes after nameField is found, because onLoad writes into nameField.
      presenter.takeView(this);
    }

    @Override protected void onDetachedFromWindow() {
      // The view is dropped before the superclass detaches it, so the presenter stops using it
      // first.
      presenter.dropView(this);
      super.onDetachedFromWindow();
    }

    @Override public boolean onBackPressed() {
      return presenter.onBackPressed();
    }
  }
}
