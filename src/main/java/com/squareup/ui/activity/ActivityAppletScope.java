/*
 * Defines the singleton scope that parents every activity screen, along with the Dagger
 * subcomponent built for it. Registering the scope looks up its Component and registers
 * ActivityAppletScopeRunner, so the runner's enter and exit hooks follow the scope's lifetime. The
 * Module binds interfaces used by child screens and dialogs to concrete classes in this package.
 * The Component exposes child screen components and shared objects, and it also serves as the
 * parent component for the refund, debit-card and price-change scopes.
 */
package com.squareup.ui.activity;

import android.os.Parcelable;

import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.activity.TransactionsHistory;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.debitcard.LinkDebitCardScope;
import com.squareup.debitcard.LinkDebitCardWorkflowRunner;
import com.squareup.instantdeposit.PriceChangeDialog;
import com.squareup.papersignature.PaperSignature;
import com.squareup.ui.WithComponent;
import com.squareup.ui.instantdeposits.InstantDepositsResultScreen;
import com.squareup.ui.main.EmvSwipePassthroughEnabler;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Binds;
import dagger.Subcomponent;

import shadow.mortar.MortarScope;

/**
 * Parent scope for all Screens that show activity data.
 */
@WithComponent(ActivityAppletScope.Component.class)
public final class ActivityAppletScope extends InMainActivityScope
    implements EmvSwipePassthroughEnabler.SwipePassthrough, RegistersInScope {

  /**
   * The constructor is private, so this is the only instance, and CREATOR restores this same
   * instance from a Parcel.
   */
  static final ActivityAppletScope INSTANCE = new ActivityAppletScope();

  public static final Parcelable.Creator<ActivityAppletScope> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private ActivityAppletScope() {
  }

  /**
   * Mortar calls onEnterScope and onExitScope on whatever is registered here, which is what drives
   * ActivityAppletScopeRunner's lifecycle.
   */
  @Override public void register(MortarScope scope) {
    scope.register(Components.component(scope, Component.class)
        .activityAppletScopeRunner());
  }

  @dagger.Module public abstract static class Module {

    /**
     * Screens that ask for AbstractActivityCardPresenter.Runner receive the BillHistoryRunner.
     */
    @Binds
    abstract AbstractActivityCardPresenter.Runner provideController(BillHistoryRunner runner);

    @Binds
    abstract LinkDebitCardWorkflowRunner.LinkDebitCardWorkflowResultHandler
        provideLinkDebitCardWorkflowResultHandler(ActivityAppletScopeRunner runner);

    @Binds
    abstract PriceChangeDialog.Runner providePriceChangeRunner(ActivityAppletScopeRunner runner);

    @Binds
    abstract TransactionsHistoryRefundHelper provideTransactionsHistoryRefundHelper(
        RealActivityTransactionsHistoryRefundHelper impl);
  }

  @Subcomponent(modules = Module.class)
  @PaperSignature.SharedScope
  @SingleIn(ActivityAppletScope.class) public interface Component
      extends IssueRefundScope.ParentComponent, LinkDebitCardScope.ParentComponent,
      PriceChangeDialog.ParentComponent {
    ActivityAppletScopeRunner activityAppletScopeRunner();

    TransactionsHistory transactionsHistory();

    TransactionsHistoryScreen.Component salesHistoryScreen();

    BillHistoryDetailScreen.Component billHistoryDetailScreen();

    IssueReceiptScreen.Component issueReceiptScreen();

    SelectRefundTenderScreen.Component selectRefundTenderScreen();
    SelectReceiptTenderScreen.Component selectReceiptTenderScreen();
    SelectGiftReceiptTenderScreen.Component selectGiftReceiptTenderScreen();

    AwaitingTipRefundDialogScreen.Component awaitingTipRefundPopupScreen();

    /**
     * This returns the BillHistoryRunner bound in the Module.
     */
    AbstractActivityCardPresenter.Runner abstractActivityCardPresenterController();

    BulkSettleScope.Component bulkSettleScope();

    InstantDepositsResultScreen.Component instantDepositResultScreen();

    TipSettlementFailedDialogScreen.Component tipSettlementFailedDialogScreen();
  }

  /**
   * Implemented by an enclosing component so this subcomponent can be created as its child.
   */
  public interface ParentComponent {
    Component activityAppletScope();
  }
}
