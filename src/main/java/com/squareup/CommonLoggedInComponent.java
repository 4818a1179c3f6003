package com.squareup;

import com.squareup.api.ApiValidationLoggedInComponent;
import com.squareup.queue.TransactionTasksComponent;
import com.squareup.ui.SquareActivity;
import com.squareup.ui.main.CommonMainActivityComponent;

/**
 * The logged-in component as every app's shared code sees it: the delegate's logged-in scope
 * runner, the activity components an activity of the logged-in scope is built from, the API's
 * checks of the logged-in merchant, and the injection of queued transaction tasks read back
 * (RetrofitTaskInjector is given this component).
 */
public interface CommonLoggedInComponent extends RegisterAppDelegateLoggedInComponent,
    SquareActivity.ParentComponent, ApiValidationLoggedInComponent, TransactionTasksComponent {
  /** The main activity's component; each app narrows it to its own. */
  CommonMainActivityComponent mainActivity();
}
