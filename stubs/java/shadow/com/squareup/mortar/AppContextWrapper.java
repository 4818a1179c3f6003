// Stand-in for the app-context part of Square's internal mortar helpers (com.squareup.mortar,
// relocated to shadow.*), which no registry serves; written from the tree's callers.
package shadow.com.squareup.mortar;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app context whose system services come first from the installed {@link AppServiceProvider}
 * (for instance the app's Mortar scope), then from the application.
 */
public final class AppContextWrapper extends ContextWrapper {
  private static volatile AppContextWrapper appContext;

  private final AppServiceProvider serviceProvider;

  private AppContextWrapper(Application application, AppServiceProvider serviceProvider) {
    super(application);
    this.serviceProvider = serviceProvider;
  }

  public static void install(Application application, AppServiceProvider serviceProvider) {
    appContext = new AppContextWrapper(application, serviceProvider);
  }

  /** The installed app context; throws before {@link #install}. */
  public static Context appContext() {
    if (appContext == null) {
      throw new IllegalStateException("AppContextWrapper.install was not called");
    }
    return appContext;
  }

  @Override public Context getApplicationContext() {
    return this;
  }

  @Override public Object getSystemService(String name) {
    Object service = serviceProvider.getSystemService(name);
    return service != null ? service : super.getSystemService(name);
  }
}
