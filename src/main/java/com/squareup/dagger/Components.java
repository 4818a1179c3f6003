package com.squareup.dagger;

import android.content.Context;
import android.view.View;
import java.lang.reflect.Method;
import java.util.List;
import shadow.mortar.MortarScope;
import shadow.mortar.ScopeSpy;

/**
 * Dagger components as Mortar scope services: each scope may hold one component, and a lookup walks
 * from a scope up to its root for the first component of the wanted type.
 */
public final class Components {
  private static final String SERVICE_NAME = Components.class.getName();

  private Components() {
  }

  /** Makes {@code component} the component of the scope being built. */
  public static void addAsScopeService(MortarScope.Builder builder, Object component) {
    builder.withService(SERVICE_NAME, component);
  }

  public static <T> T component(Context context, Class<T> type) {
    return component(MortarScope.getScope(context), type);
  }

  public static <T> T component(View view, Class<T> type) {
    return component(view.getContext(), type);
  }

  /** @throws IllegalArgumentException when neither the scope nor an ancestor has such a component */
  public static <T> T component(MortarScope scope, Class<T> type) {
    for (MortarScope s = scope; s != null; s = ScopeSpy.parentScope(s)) {
      // The nearest component at or above s: a scope without one of its own shows its parent's.
      Object component = s.hasService(SERVICE_NAME) ? s.getService(SERVICE_NAME) : null;
      if (type.isInstance(component)) return type.cast(component);
    }
    throw new IllegalArgumentException(
        "No component of type " + type.getName() + " in scope " + scope.getName() + " or above");
  }

  /** Like {@link #componentInParent(MortarScope, Class)}, from the scope of {@code context}. */
  public static <T> T componentInParent(Context context, Class<T> type) {
    return componentInParent(MortarScope.getScope(context), type);
  }

  /** Like {@link #component(MortarScope, Class)}, starting from the parent of {@code scope}. */
  public static <T> T componentInParent(MortarScope scope, Class<T> type) {
    MortarScope parent = ScopeSpy.parentScope(scope);
    if (parent == null) {
      throw new IllegalArgumentException("Scope " + scope.getName() + " has no parent");
    }
    return component(parent, type);
  }

  /**
   * Builds the component {@code type} through its Dagger builder ({@code Dagger<Name>.builder()}),
   * giving each of {@code modulesAndDependencies} to the builder method that takes its type.
   */
  public static <T> T createComponent(Class<T> type, List<?> modulesAndDependencies) {
    String simpleName = type.getName().substring(type.getPackage().getName().length() + 1);
    String daggerName = type.getPackage().getName() + ".Dagger" + simpleName.replace('$', '_');
    try {
      Object builder = Class.forName(daggerName, true, type.getClassLoader())
          .getMethod("builder").invoke(null);
      for (Object argument : modulesAndDependencies) {
        builderMethodFor(builder, argument).invoke(builder, argument);
      }
      return type.cast(builder.getClass().getMethod("build").invoke(builder));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create the component " + type.getName(), e);
    }
  }

  private static Method builderMethodFor(Object builder, Object argument) {
    for (Method method : builder.getClass().getMethods()) {
      Class<?>[] parameters = method.getParameterTypes();
      if (parameters.length == 1 && parameters[0] != Object.class
          && parameters[0].isInstance(argument)) {
        method.setAccessible(true);
        return method;
      }
    }
    throw new IllegalArgumentException(
        builder.getClass().getName() + " takes no " + argument.getClass().getName());
  }
}
