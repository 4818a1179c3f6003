/*
 * Hosts the logged-in main screen of the app and wires many injected presenters and helpers to
 * this activity's lifecycle. Field injection fills the collaborators from the Mortar scope. The
 * activity scope also receives services from the checkout, onboarding and X2 monitor workflow
 * runners. doCreate attaches every collaborator, then inflates the root screen through the
 * container delegate; onDestroy detaches them again. Launch intents, new intents, back presses and
 * finish calls go to mainContainer, while resume, pause, start, stop, focus, touch and permission
 * callbacks are forwarded to the matching presenters.
 */
package com.squareup.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.squareup.ForMainActivity;
import com.squareup.analytics.DeepLinkHelper;
import com.squareup.api.ApiRequestController;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.container.ContainerActivity;
import com.squareup.container.ContainerActivityDelegate;
import com.squareup.dagger.Components;
import com.squareup.onboarding.OnboardingWorkflowRunner;
import com.squareup.pauses.PauseAndResumeActivity;
import com.squareup.pauses.PauseAndResumePresenter;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.secure.SecureScopeManager;
import com.squareup.settings.server.Features;
import com.squareup.ui.ActivityDelegate;
import com.squareup.ui.AndroidNfcState;
import com.squareup.ui.SoftInputPresenter;
import com.squareup.ui.SquareActivity;
import com.squareup.ui.StatusBarHelper;
import com.squareup.ui.systempermissions.SystemPermissionsPresenter;
import com.squareup.url.InvoiceShareUrlLauncher;
import com.squareup.usb.UsbDiscoverer;
import com.squareup.util.BrowserLauncher;
import com.squareup.util.ToastFactory;
import com.squareup.visibilitypresenter.ActivityVisibilityPresenter;
import com.squareup.visibilitypresenter.VisibleActivity;
import com.squareup.x2.X2MonitorWorkflowRunner;

import java.util.Set;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

public class MainActivity extends SquareActivity implements //
    PauseAndResumeActivity, //
    CameraHelper.View, //
    ContainerActivity, //
    VisibleActivity {

  @Inject ApiRequestController apiRequestController;
  @Inject BadKeyboardHider badKeyboardHider;
  @Inject BrowserLauncher browserLauncher;
  @Inject CameraHelper cameraHelper;
  @Inject ContainerActivityDelegate containerActivityDelegate;
  @Inject DeepLinkHelper deepLinkHelper;
  @Inject Features features;
  @Inject LocationPresenter locationPresenter;
  @Inject InvoiceShareUrlLauncher invoiceShareUrlLauncher;
  @Inject SoftInputPresenter softInputPresenter;
  @Inject StatusBarHelper statusBarHelper;
  @Inject AndroidNfcState nfcState;
  @Inject OfflineModeMonitor offlineModeMonitor;
  @Inject SecureScopeManager secureScopeManager;
  @Inject UsbDiscoverer usbDiscoverer;
  @Inject PauseAndResumePresenter pauseNarcPresenter;
  @Inject PasscodeEmployeeManagement passcodeEmployeeManagement;
  @Inject SystemPermissionsPresenter permissionsPresenter;
  @Inject
  ActivityVisibilityPresenter activityVisibilityPresenter;
  @Inject
  PosContainer mainContainer;
  /**
   * Extra delegates bound into this set receive onCreate and onDestroy alongside the fixed
   * collaborators, so new lifecycle hooks can be added without editing this class.
   */
  @Inject @ForMainActivity Set<ActivityDelegate> additionalActivityDelegates;
  @Inject ToastFactory toastFactory;
  @Inject RootViewSetup rootViewSetup;

  // The root view the activity sets as its content from rootViewSetup in doCreate
  private View rootView;

  /**
   * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
   * activities above it are removed; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
   */
  public static Intent createMainActivityIntent(Context context) {
    return new Intent(context, MainActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }

  /**
   * Same flags as createMainActivityIntent, marked ACTION_VIEW with the URI as data, so the
   * container gets the link through onActivityCreate or onActivityNewIntent.
   */
  public static Intent createDeepLinkIntent(Context context, Uri uri) {
    Intent intent = createMainActivityIntent(context);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(uri);
    return intent;
  }

  public MainActivity() {
    super(Preconditions.LOGGED_IN);
  }

  @Override protected void inject(MortarScope scope) {
    Components.component(scope, Component.class).inject(this);
  }

  @Override public BundleService getBundleService() {
    return BundleService.getBundleService(this);
  }

  @Override
  protected MortarScope.Builder buildActivityScope(Object activityModule, MortarScope.Builder builder) {
    // Each cast below throws ClassCastException unless activityModule implements that runner's
    // ParentComponent. Each runner registers its services on the builder returned by the
    // superclass, so they live in this activity's scope.
    final MortarScope.Builder builderWithDeps = super.buildActivityScope(activityModule, builder);
    CheckoutWorkflowRunner.ParentComponent checkoutParentComponent = (CheckoutWorkflowRunner.ParentComponent) activityModule;
    checkoutParentComponent.checkoutWorkflowRunner().registerServices(builderWithDeps);
    OnboardingWorkflowRunner.ParentComponent onboardingParentComponent = (OnboardingWorkflowRunner.ParentComponent) activityModule;
    onboardingParentComponent.onboardingWorkflowRunner().registerServices(builderWithDeps);
    X2MonitorWorkflowRunner.ParentComponent x2MonitorParentComponent =
        (X2MonitorWorkflowRunner.ParentComponent) activityModule;
    x2MonitorParentComponent.x2MonitorWorkflowRunner().registerServices(builderWithDeps);
    return builderWithDeps;
  }

  @Override protected void doCreate(Bundle savedInstanceState) {
    super.doCreate(savedInstanceState);

    // Every collaborator is attached before mainContainer sees the launch intent and before the
    // root screen is inflated.
    cameraHelper.takeView(this);
    locationPresenter.takeView(this);
    containerActivityDelegate.takeActivity(this);
    pauseNarcPresenter.takeView(this);
    permissionsPresenter.takeView(this);
    activityVisibilityPresenter.takeView(this);
    softInputPresenter.takeView(this);
    statusBarHelper.takeView(this);
    apiRequestController.onActivityCreated(this);
    deepLinkHelper.onActivityCreate(this);
    browserLauncher.takeActivity(this);
    invoiceShareUrlLauncher.takeActivity(this);
    nfcState.takeView(this);
    secureScopeManager.takeView(this);
    for (ActivityDelegate activityDelegate : additionalActivityDelegates) {
      activityDelegate.onCreate(this);
    }

    mainContainer.onActivityCreate(getIntent());

    // badKeyboardHider is given the inflated view before it becomes the content view; rootView is
    // kept so the same view can be released in onDestroy.
    rootView = containerActivityDelegate.inflateRootScreen(MainActivityScope.INSTANCE, this,
        rootViewSetup.getRootViewLayout());
    badKeyboardHider.takeView(rootView);
    setContentView(rootView);
  }

  @Override protected void onNewIntent(Intent intent) {
    // Only the container receives the new intent here; nothing else in this class reacts to it.
    mainContainer.onActivityNewIntent(intent);
  }

  @Override protected void onResume() {
    super.onResume();
    pauseNarcPresenter.activityResumed();
    offlineModeMonitor.activityResumed();
    // Started on every resume and paired with stopDelayed in onPause, so a quick pause and resume
    // sequence goes through both calls.
    usbDiscoverer.start();
  }

  @Override protected void onPause() {
    super.onPause();
    pauseNarcPresenter.activityPaused();
    usbDiscoverer.stopDelayed();
  }

  @Override public void onWindowFocusChanged(boolean focused) {
    super.onWindowFocusChanged(focused);
    // The location presenter is asked to check on both focus gain and focus loss, with the flag
    // passed through.
    locationPresenter.check(focused);
  }

  @Override protected void onDestroy() {
    // Only go on if properly initialized
    if (cameraHelper != null) {
      cameraHelper.dropView(this);
      locationPresenter.dropView(this);
      containerActivityDelegate.dropActivity(this);
      pauseNarcPresenter.dropView(this);
      permissionsPresenter.dropView(this);
      activityVisibilityPresenter.dropView(this);
      softInputPresenter.dropView(this);
      statusBarHelper.dropView(this);
      apiRequestController.onActivityDestroyed(this);
      browserLauncher.dropActivity(this);
      invoiceShareUrlLauncher.dropActivity(this);
      nfcState.dropView(this);
      secureScopeManager.dropView(this);
      // Releases the exact view that was handed over in doCreate.
      badKeyboardHider.dropView(this.rootView);
      for (ActivityDelegate activityDelegate : additionalActivityDelegates) {
        activityDelegate.onDestroy(this);
      }
    }
    super.onDestroy();
  }

  @Override protected void doBackPressed() {
    mainContainer.onBackPressed();
  }

  @Override public void toast(int message) {
    toastFactory.showText(message, Toast.LENGTH_SHORT);
  }

  /**
   * True if either feature is on; for example, with ENFORCE_LOCATION_FIX off and
   * ELIGIBLE_FOR_SQUARE_CARD_PROCESSING on, the second check makes it true.
   */
  @Override protected boolean requiresLocation() {
    if (features.isEnabled(Features.Feature.ENFORCE_LOCATION_FIX)
        || features.isEnabled(Features.Feature.ELIGIBLE_FOR_SQUARE_CARD_PROCESSING)) {
      return true;
    }
    return false;
  }

  @Override protected void onStart() {
    super.onStart();
    activityVisibilityPresenter.activityStart();
  }

  @Override protected void onStop() {
    super.onStop();
    activityVisibilityPresenter.activityStop();
  }

  @Override public void onUserInteraction() {
    super.onUserInteraction();
    // Every touch or key interaction is reported, so the employee passcode logic can track user
    // activity.
    passcodeEmployeeManagement.onUserInteraction();
  }

  @SuppressLint("Override") @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
      @NonNull int[] grantResults) {
    // Results go to the permissions presenter unchanged, with the request code and both arrays
    // passed through.
    permissionsPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void finish() {
    // finish can be called before injection has run, so mainContainer may still be null here.
    if (mainContainer != null) {
      mainContainer.onActivityFinish();
    }
    super.finish();
  }

  interface Component {
    void inject(MainActivity mainActivity);
  }
}
