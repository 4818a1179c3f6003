// Stand-in for Mortar's BundleService (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar.bundler;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * The bundlers of one scope: a registered bundler enters the scope and loads the state last saved
 * under its key ({@link #onSaveInstanceState}), and leaves when the scope is destroyed.
 */
public final class BundleService {
  private static final Map<MortarScope, BundleService> SERVICES = new WeakHashMap<>();

  private final MortarScope scope;
  private final List<Bundler> bundlers = new ArrayList<>();
  private Bundle state = new Bundle();

  private BundleService(MortarScope scope) {
    this.scope = scope;
  }

  public static BundleService getBundleService(Context context) {
    return getBundleService(MortarScope.getScope(context));
  }

  public static synchronized BundleService getBundleService(MortarScope scope) {
    BundleService service = SERVICES.get(scope);
    if (service == null) {
      service = new BundleService(scope);
      SERVICES.put(scope, service);
    }
    return service;
  }

  public void register(Bundler bundler) {
    if (bundlers.contains(bundler)) return;
    bundlers.add(bundler);
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
        bundler.onEnterScope(scope);
      }

      @Override public void onExitScope() {
        bundlers.remove(bundler);
        bundler.onExitScope();
      }
    });
    bundler.onLoad(state.getBundle(bundler.getMortarBundleKey()));
  }

  /** Saves each bundler's state under its key, into {@code outState} and for later registrations. */
  public void onSaveInstanceState(Bundle outState) {
    Bundle saved = new Bundle();
    for (Bundler bundler : bundlers) {
      Bundle own = new Bundle();
      bundler.onSave(own);
      saved.putBundle(bundler.getMortarBundleKey(), own);
    }
    state = saved;
    outState.putAll(saved);
  }
}
