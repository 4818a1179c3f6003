/*
 * A loader scoped to the activity applet that pages through every bill. It keeps the base class's
 * default page size of 25. It adds no state of its own: paging, state and the bills list all come
 * from the base class.
 */
package com.squareup.activity;

import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.TenderStatusCache;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.ui.activity.ActivityAppletScope;
import com.squareup.user.UserToken;
import com.squareup.util.Res;

import io.reactivex.Scheduler;

import javax.inject.Inject;

/** Loads the whole bill history, newest first, a page at a time. */
@SingleIn(ActivityAppletScope.class)
public class AllTransactionsHistoryLoader extends AbstractTransactionsHistoryLoader {

  @Inject AllTransactionsHistoryLoader(Res res, BillListServiceHelper billListServiceHelper,
      BillsList billsList, @Rpc Scheduler rpcScheduler, @Main Scheduler mainScheduler,
      @UserToken String userToken, TenderStatusCache unsettledCardCache, Features features,
      VoidCompSettings voidCompSettings) {
    // Arguments go to the base constructor in that constructor's order, which differs from this
    // one: features moves after voidCompSettings.
    super(res, billListServiceHelper, billsList, rpcScheduler, mainScheduler, userToken,
        unsettledCardCache, voidCompSettings, features);
  }

  /**
   * A null query leaves the request's query field unset, so no filter is sent with the bill
   * families request.
   */
  @Override public GetBillFamiliesRequest.Query getQuery() {
    return null;
  }

  @Override protected GetBillsRequest.QueryParams getBillListQuery() {
    return null;
  }
}
