package com.squareup.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.squareup.MortarLoggedIn;
import com.squareup.analytics.Analytics;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.dagger.Components;
import com.squareup.development.drawer.ContentViewInitializer;
import com.squareup.internet.InternetStatusMonitor;
import com.squareup.ms.Minesweeper;
import com.squareup.persistentbundle.PersistentBundleManager;
import com.squareup.radiography.FocusedActivityScanner;
import com.squareup.settings.server.Features;
import com.squareup.util.AndroidConfigurationChangeMonitor;
import com.squareup.util.Device;

import java.lang.reflect.Method;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

/**
 * Base of the SDK's activities. Each activity gets a Mortar scope below the app's scope, holding
 * the activity's component, which the app maps from the activity class (see
 * {@link ParentComponent}). The scope outlives configuration changes and ends when the activity
 * finishes.
 */
public abstract class SquareActivity extends Activity {
  /** What must be true before the activity may run. */
  public enum Preconditions {
    LOGGED_IN
  }

  /** Implemented by the app component: the component class of each activity class. */
  public interface ParentComponent {
    Map<Class<?>, Class<?>> activityComponentClasses();
  }

  @Inject Analytics analytics;
  @Inject ContentViewInitializer contentViewInitializer;
  @Inject ContinuousLocationMonitor locationMonitor;
  @Inject FocusedActivityScanner focusedActivityScanner;
  @Inject CardReaderPauseAndResumer cardReaderPauseAndResumer;
  @Inject MediaButtonDisabler mediaButtonDisabler;
  @Inject Provider<Minesweeper> minesweeperProvider;
  @Inject InternetStatusMonitor internetStatusMonitor;
  @Inject Features features;
  @Inject PersistentBundleManager persistentBundleManager;
  @Inject Device device;
  @Inject ActivityResultHandler activityResultHandler;
  @Inject AndroidConfigurationChangeMonitor configurationChangeMonitor;

  private final Preconditions preconditions;
  private MortarScope activityScope;
  private boolean running;

  protected SquareActivity(Preconditions preconditions) {
    this.preconditions = preconditions;
  }

  public Preconditions getPreconditions() {
    return preconditions;
  }

  /** Injects the activity's fields from the component in {@code scope}. */
  protected abstract void inject(MortarScope scope);

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The parent is the SDK's logged-in scope (whose component maps the activity components) or
    // its app scope, served by the installed app context (the host app's application holds neither).
    MortarScope parentScope = preconditions == Preconditions.LOGGED_IN
        ? MortarLoggedIn.getLoggedInScope() : MortarScope.getScope(AppContextWrapper.appContext());
    String scopeName = getClass().getName();
    activityScope = parentScope.findChild(scopeName);
    if (activityScope == null) {
      Object activityComponent = createActivityComponent(parentScope);
      MortarScope.Builder builder = parentScope.buildChild();
      Components.addAsScopeService(builder, activityComponent);
      activityScope = buildActivityScope(activityComponent, builder).build(scopeName);
    }
    inject(activityScope);
    doCreate(savedInstanceState);
  }

  /**
   * Subclasses add their services to the activity scope being built; {@code activityModule} is
   * the activity's component.
   */
  protected MortarScope.Builder buildActivityScope(Object activityModule,
      MortarScope.Builder builder) {
    return builder;
  }

  /** onCreate for subclasses, run after injection. */
  protected void doCreate(Bundle savedInstanceState) {
  }

  private Object createActivityComponent(MortarScope parentScope) {
    Object appComponent = Components.component(parentScope, ParentComponent.class);
    Class<?> componentClass =
        ((ParentComponent) appComponent).activityComponentClasses().get(getClass());
    if (componentClass == null) {
      throw new IllegalStateException("No component for " + getClass().getName());
    }
    // A subcomponent is made by the app component's no-argument method that returns it.
    for (Method method : appComponent.getClass().getMethods()) {
      if (method.getParameterTypes().length == 0 && method.getReturnType() == componentClass) {
        try {
          // Dagger's implementation class is private.
          method.setAccessible(true);
          return method.invoke(appComponent);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot create " + componentClass.getName(), e);
        }
      }
    }
    throw new IllegalStateException(
        appComponent.getClass().getName() + " cannot make " + componentClass.getName());
  }

  @Override public Object getSystemService(String name) {
    if (activityScope != null && MortarScope.class.getName().equals(name)) {
      return activityScope;
    }
    return super.getSystemService(name);
  }

  public BundleService getBundleService() {
    return BundleService.getBundleService(this);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    getBundleService().onSaveInstanceState(outState);
  }

  @Override public final void onBackPressed() {
    doBackPressed();
  }

  /** The back press; by default the activity goes back as usual. */
  protected void doBackPressed() {
    super.onBackPressed();
  }

  /** True for activities that may only run with a location fix. */
  protected boolean requiresLocation() {
    return false;
  }

  @Override protected void onResume() {
    super.onResume();
    running = true;
  }

  @Override protected void onPause() {
    running = false;
    super.onPause();
  }

  /** Tells the configuration monitor (which the device's screen size follows) of a change. */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    configurationChangeMonitor.fireOnConfigurationMaybeChanged();
  }

  /** True between onResume and onPause. */
  public boolean isRunning() {
    return running;
  }

  /** The scope ends with the activity, not with a configuration change. */
  @Override protected void onDestroy() {
    if (isFinishing() && activityScope != null) {
      activityScope.destroy();
      activityScope = null;
    }
    super.onDestroy();
  }
}
