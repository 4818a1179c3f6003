// Stand-in for Mortar's MortarScope (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named node of a scope tree: it holds services by name (looked up here, then in the parents) and
 * the {@link Scoped} objects registered in it, which are told when the scope is destroyed.
 */
public class MortarScope {
  private static final String SERVICE_NAME = MortarScope.class.getName();

  private final String name;
  private final MortarScope parent;
  private final Map<String, Object> services;
  private final List<Scoped> registered = new ArrayList<>();
  private final List<MortarScope> children = new ArrayList<>();
  private boolean destroyed;

  private MortarScope(String name, MortarScope parent, Map<String, Object> services) {
    this.name = name;
    this.parent = parent;
    this.services = services;
  }

  public static Builder buildRootScope() {
    return new Builder(null);
  }

  public Builder buildChild() {
    checkAlive();
    return new Builder(this);
  }

  /** The scope of a context made by {@link #createContext}. */
  public static MortarScope getScope(Context context) {
    Object scope = context.getSystemService(SERVICE_NAME);
    if (scope == null) throw new IllegalArgumentException("No Mortar scope in context " + context);
    return (MortarScope) scope;
  }

  /**
   * A context that holds this scope, for {@link #getScope}, and answers getSystemService with the
   * scope's services (this scope's, then its parents') before asking its base.
   */
  public Context createContext(Context parent) {
    return new ContextWrapper(parent) {
      @Override public Object getSystemService(String name) {
        return hasService(name) ? getService(name) : super.getSystemService(name);
      }
    };
  }

  public MortarScope findChild(String childName) {
    for (MortarScope child : children) {
      if (child.name.equals(childName)) return child;
    }
    return null;
  }

  MortarScope parent() {
    return parent;
  }

  boolean hasChildren() {
    return !children.isEmpty();
  }

  List<MortarScope> children() {
    return children;
  }

  /** A scope's own service name answers the scope itself, so that {@link #getScope} finds it. */
  public boolean hasService(String serviceName) {
    if (SERVICE_NAME.equals(serviceName)) return true;
    for (MortarScope scope = this; scope != null; scope = scope.parent) {
      if (scope.services.containsKey(serviceName)) return true;
    }
    return false;
  }

  public String getName() {
    return name;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  /** Registers {@code scoped} and calls its onEnterScope; registering it twice does nothing more. */
  public void register(Scoped scoped) {
    checkAlive();
    if (registered.contains(scoped)) return;
    registered.add(scoped);
    scoped.onEnterScope(this);
  }

  /** @throws IllegalArgumentException when neither this scope nor a parent has the service */
  public <T> T getService(String serviceName) {
    if (SERVICE_NAME.equals(serviceName)) {
      @SuppressWarnings("unchecked") T scope = (T) this;
      return scope;
    }
    for (MortarScope scope = this; scope != null; scope = scope.parent) {
      if (scope.services.containsKey(serviceName)) {
        @SuppressWarnings("unchecked") T service = (T) scope.services.get(serviceName);
        return service;
      }
    }
    throw new IllegalArgumentException("No service found named \"" + serviceName + "\" in " + name);
  }

  /** Destroys the children first, then tells every registered {@link Scoped}. */
  public void destroy() {
    if (destroyed) return;
    for (MortarScope child : new ArrayList<>(children)) child.destroy();
    destroyed = true;
    for (Scoped scoped : registered) scoped.onExitScope();
    registered.clear();
    if (parent != null) parent.children.remove(this);
  }

  private void checkAlive() {
    if (destroyed) throw new IllegalStateException("Scope " + name + " was destroyed");
  }

  public static final class Builder {
    private final MortarScope parent;
    private final Map<String, Object> services = new LinkedHashMap<>();

    private Builder(MortarScope parent) {
      this.parent = parent;
    }

    public Builder withService(String serviceName, Object service) {
      if (services.put(serviceName, service) != null) {
        throw new IllegalArgumentException("Service " + serviceName + " is already set");
      }
      return this;
    }

    public MortarScope build(String name) {
      MortarScope scope = new MortarScope(name, parent, services);
      if (parent != null) parent.children.add(scope);
      // a service that is Scoped enters the scope it is a service of
      for (Object service : services.values()) {
        if (service instanceof Scoped) scope.register((Scoped) service);
      }
      return scope;
    }
  }
}
