package com.squareup.sdk.reader.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.ClientIdProvider;
import com.squareup.sdk.reader.ReaderSdkAppComponent;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.core.ResultFragment;
import com.squareup.sdk.reader.core.ResultFragmentManager;
import com.squareup.sdk.reader.core.ResultFragment_MembersInjector;
import com.squareup.thread.AndroidMainThread;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Res;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.mortar.MortarScope;

/**
 * A checkout started through IntentCheckoutManager from an activity goes out as the SDK
 * activity's charge intent through the headless ResultFragment, and its result comes back to the
 * app's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentCheckoutManagerTest {
  private final Application application = RuntimeEnvironment.getApplication();
  private final List<Result<CheckoutResult, ResultError<CheckoutErrorCode>>> results =
      new ArrayList<>();
  private IntentCheckoutManager checkoutManager;
  private Activity activity;

  @Before public void setUp() {
    ResultFragmentManager resultFragmentManager = new ResultFragmentManager(application);
    checkoutManager = new IntentCheckoutManager(resultFragmentManager,
        new Res.RealRes(application.getResources()), AndroidMainThread.create(),
        AndroidMainThreadEnforcer.INSTANCE);
    // The app component, as far as the fragment asks it: it injects the fragment.
    Object component = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ReaderSdkAppComponent.class}, (proxy, method, args) -> {
          ResultFragment fragment = (ResultFragment) args[0];
          ResultFragment_MembersInjector.injectCheckoutManager(fragment, checkoutManager);
          ResultFragment_MembersInjector.injectResultFragmentManager(fragment,
              resultFragmentManager);
          ResultFragment_MembersInjector.injectApplication(fragment, application);
          ResultFragment_MembersInjector.injectClientIdProvider(fragment, new ClientIdProvider());
          return null;
        });
    MortarScope.Builder builder = MortarScope.buildRootScope();
    Components.addAsScopeService(builder, component);
    MortarScope appScope = builder.build("app");
    AppContextWrapper.install(application,
        name -> MortarScope.class.getName().equals(name) ? appScope : null);
    checkoutManager.addCheckoutActivityCallback(results::add);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test public void checkoutReachesTheSdkActivityAndItsResultTheCallback() {
    checkoutManager.startCheckoutActivity(activity,
        CheckoutParameters.newBuilder(new Money(1250, CurrencyCode.USD)).build());
    shadowOf(Looper.getMainLooper()).idle();

    ShadowActivity.IntentForResult started =
        shadowOf(activity).getNextStartedActivityForResult();
    assertEquals("com.squareup.ui.ApiActivity", started.intent.getComponent().getClassName());
    assertEquals("com.squareup.pos.action.CHARGE", started.intent.getAction());
    assertEquals(1250L, started.intent.getLongExtra("com.squareup.pos.TOTAL_AMOUNT_LONG", 0));

    CheckoutResult sent = CheckoutResult.newBuilder("L1", new Money(1250, CurrencyCode.USD), "c-1")
        .createdAt(new Date(1_700_000_000_000L))
        .build();
    Intent data = new Intent();
    CheckoutResultParcelable.writeCheckoutResultToIntent(sent, data);
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);

    assertEquals(1, results.size());
    assertTrue(results.get(0).isSuccess());
    assertEquals("c-1", results.get(0).getSuccessValue().getTransactionClientId());
  }

  @Test public void secondStartBeforeTheFirstRanCancelsTheFirst() {
    CheckoutParameters parameters =
        CheckoutParameters.newBuilder(new Money(500, CurrencyCode.USD)).build();
    checkoutManager.startCheckoutActivity(activity, parameters);
    checkoutManager.startCheckoutActivity(activity, parameters);

    assertEquals(1, results.size());
    ResultError<CheckoutErrorCode> error = results.get(0).getError();
    assertEquals(CheckoutErrorCode.USAGE_ERROR, error.getCode());
    assertEquals("checkout_duplicate_start_activity_call", error.getDebugCode());

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("com.squareup.pos.action.CHARGE",
        shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
  }

  @Test public void contextWithoutAnActivityIsAUsageError() {
    checkoutManager.startCheckoutActivity(application,
        CheckoutParameters.newBuilder(new Money(500, CurrencyCode.USD)).build());

    assertEquals(1, results.size());
    assertEquals("checkout_context_not_wrapping_activity",
        results.get(0).getError().getDebugCode());
  }
}
