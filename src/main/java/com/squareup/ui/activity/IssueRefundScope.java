/*
 * Navigation key and Dagger scope for refunding one bill. It holds the bill, the authorizing
 * employee token, whether restock is skipped, optional per-itemization return limits and optional
 * refund data already in progress. Registering the scope puts its IssueRefundScopeRunner into the
 * Mortar scope, and SingleIn gives the screens inside one shared runner. RefundContext carries the
 * same values so the flow can start again with prefilled data, for example as an exchange.
 * ParentComponent lets an enclosing component create the nested Component.
 */
package com.squareup.ui.activity;

import android.annotation.SuppressLint;

import com.squareup.accessibility.pin.impl.AccessiblePinTutorialViewPager;
import com.squareup.activity.refund.IssueRefundCoordinator;
import com.squareup.activity.refund.RefundCardPresenceCoordinator;
import com.squareup.activity.refund.RefundData;
import com.squareup.activity.refund.RefundDoneCoordinator;
import com.squareup.activity.refund.RefundErrorCoordinator;
import com.squareup.activity.refund.RefundItemizationCoordinator;
import com.squareup.activity.refund.RestockOnItemizedRefundCoordinator;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.container.MaybePersistent;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.common.Money;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.emv.pinpad.PinPresenter;
import com.squareup.ui.main.RegisterTreeKey;

import dagger.Subcomponent;

import io.reactivex.annotations.Nullable;

import java.math.BigDecimal;
import java.util.Map;

import shadow.mortar.MortarScope;

@WithComponent(IssueRefundScope.Component.class)
@SuppressLint("ParcelCreator")
public class IssueRefundScope extends RegisterTreeKey
    implements MaybePersistent, RegistersInScope {
  private final RegisterTreeKey parentKey;
  final BillHistory bill;
  final @Nullable String authorizedEmployeeToken;
  final boolean skipsRestock;
  /**
   * Keyed by String with BigDecimal quantities; null when the caller gave no limits, as the
   * three-argument constructor does.
   */
  final @Nullable Map<String, BigDecimal> itemizationMaxReturnableQuantity;
  /**
   * Set only by the RefundContext constructor; the other two constructors leave it null, so the
   * flow starts with no prefilled refund.
   */
  final @Nullable RefundData inProgressRefundData;

  public IssueRefundScope(RegisterTreeKey parentKey, BillHistory bill, String authorizedEmployeeToken) {
    // Convenience form: restock not skipped and no quantity limits.
    this(parentKey, bill, authorizedEmployeeToken, /* skipsRestock */ false,
        /* maxReturnableQuantity */ null);
  }

  public IssueRefundScope(RegisterTreeKey parentKey,
      BillHistory bill,
      String authorizedEmployeeToken,
      boolean skipsRestock,
      @Nullable Map<String, BigDecimal> maxReturnableQuantity) {
    this.parentKey = parentKey;
    this.bill = bill;
    this.authorizedEmployeeToken = authorizedEmployeeToken;
    this.skipsRestock = skipsRestock;
    this.itemizationMaxReturnableQuantity = maxReturnableQuantity;
    inProgressRefundData = null;
  }

  public IssueRefundScope(RegisterTreeKey parentKey, RefundContext refundContext) {
    this.parentKey = parentKey;
    this.bill = refundContext.billHistory;
    this.authorizedEmployeeToken = refundContext.authorizedEmployeeToken;
    this.skipsRestock = refundContext.skipsRestock;
    this.itemizationMaxReturnableQuantity = refundContext.itemizationMaxReturnableQuantity;
    this.inProgressRefundData = refundContext.refundData;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  @Override public void register(MortarScope scope) {
    // Registering the runner lets it receive the scope's Mortar lifecycle callbacks.
    IssueRefundScopeRunner runner =
        Components.component(scope, Component.class).issueRefundScopeRunner();
    scope.register(runner);
  }

  @Override public boolean isPersistent() {
    return false;
  }

  /**
   * Contains the information needed to start an {@link IssueRefundScope}
   * with pre-filled refund data.
   */
  public static class RefundContext {
    public final RefundData refundData;
    final BillHistory billHistory;
    final @Nullable String authorizedEmployeeToken;
    public final boolean skipsRestock;
    final @Nullable Map<String, BigDecimal> itemizationMaxReturnableQuantity;

    public RefundContext(RefundData refundData, BillHistory billHistory,
        String authorizedEmployeeToken, boolean skipsRestock,
        Map<String, BigDecimal> maxReturnableQuantity) {
      this.refundData = refundData;
      this.billHistory = billHistory;
      this.authorizedEmployeeToken = authorizedEmployeeToken;
      this.skipsRestock = skipsRestock;
      this.itemizationMaxReturnableQuantity = maxReturnableQuantity;
    }

    /**
     * True once prepareForExchange has turned the refund data into an exchange.
     */
    public boolean isExchangePrepared() {
      return refundData.isExchange();
    }

    public RefundContext prepareForExchange(@Nullable Money refundAmount) {
      // Builds a new context rather than changing this one: only the refund data is replaced, by a
      // copy as an exchange for the given amount, which may be null.
      return new RefundContext(refundData.copyAsExchange(refundAmount), billHistory,
          authorizedEmployeeToken, skipsRestock, itemizationMaxReturnableQuantity);
    }
  }

  /**
   * Brings in the refund PIN dialog and secure touch modules; the factory methods hand
   * coordinators to the screens, and the inject methods fill fields on existing coordinators.
   */
  @Subcomponent(modules = {
      RefundPinDialog.RefundPinDialogModule.class,
      RefundSecureTouchModule.class
  })
  @SingleIn(IssueRefundScope.class)
  @ErrorsBarPresenter.SharedScope
  public interface Component
      extends PinPresenter.Component, ErrorsBarView.Component,
      RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope.ParentComponent,
      AccessiblePinTutorialViewPager.Component {

    RefundCardPresenceCoordinator.Factory refundCardPresenceCoordinator();
    IssueRefundScopeRunner issueRefundScopeRunner();
    IssueRefundCoordinator.Factory issueRefundCoordinator();
    RefundItemizationCoordinator.Factory refundItemizationsCoordinator();
    RestockOnItemizedRefundCoordinator.Factory restockOnItemizedRefundCoordinator();
    RefundErrorCoordinator.Factory refundErrorCoordinator();
    RefundDoneCoordinator.Factory refundDoneCoordinator();
    void inject(IssueRefundCoordinator coordinator);
    void inject(RefundItemizationCoordinator coordinator);
    void inject(RefundDoneCoordinator refundDoneCoordinator);
  }

  public interface ParentComponent {
    Component issueRefundScopeComponent();
  }
}
