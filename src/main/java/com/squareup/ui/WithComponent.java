package com.squareup.ui;

import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.Components;
import com.squareup.util.Device;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import shadow.mortar.MortarScope;

import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Names the Dagger component of a screen's scope. The component of the parent scope makes it
 * through a method that takes no arguments and returns {@link #value()}.
 */
@Retention(RUNTIME) @Target(TYPE)
public @interface WithComponent {
  Class<?> value();

  /** Makes the component of a screen's scope, for screens whose component takes arguments. */
  interface Factory {
    Object create(MortarScope parentScope, ContainerTreeKey path);
  }

  /** Names the {@link Factory} that makes the component of a screen's scope. */
  @Retention(RUNTIME) @Target(TYPE)
  @interface FromFactory {
    Class<? extends Factory> value();
  }

  /**
   * Names the components of a screen whose phone and tablet layouts have different views; the
   * parent component makes them as it makes a {@link WithComponent}'s.
   */
  @Retention(RUNTIME) @Target(TYPE)
  @interface Responsive {
    Class<?> phone();

    Class<?> tablet();
  }

  final class Helper {
    private Helper() {
    }

    /**
     * The component of {@code key}'s scope, made by the nearest component at or above
     * {@code parentScope}; null when the key names no component.
     */
    public static Object createComponent(MortarScope parentScope, ContainerTreeKey key) {
      FromFactory fromFactory = key.getClass().getAnnotation(FromFactory.class);
      if (fromFactory != null) {
        try {
          return fromFactory.value().getDeclaredConstructor().newInstance()
              .create(parentScope, key);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot make " + fromFactory.value().getName(), e);
        }
      }
      Class<?> componentType;
      Object parent;
      WithComponent withComponent = key.getClass().getAnnotation(WithComponent.class);
      Responsive responsive = key.getClass().getAnnotation(Responsive.class);
      if (withComponent != null) {
        parent = Components.component(parentScope, Object.class);
        componentType = withComponent.value();
      } else if (responsive != null) {
        parent = Components.component(parentScope, Object.class);
        componentType = isTablet(parent) ? responsive.tablet() : responsive.phone();
      } else {
        return null;
      }
      Method maker = noArgMethodReturning(parent, componentType);
      if (maker == null) {
        throw new IllegalArgumentException(
            parent.getClass().getName() + " makes no " + componentType.getName());
      }
      try {
        // Dagger's subcomponent implementations are private classes
        maker.setAccessible(true);
        return maker.invoke(parent);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + componentType.getName(), e);
      }
    }

    /** A tablet if the parent component hands out a {@link Device} that says so; else a phone. */
    private static boolean isTablet(Object parent) {
      Method deviceMethod = noArgMethodReturning(parent, Device.class);
      if (deviceMethod == null) return false;
      try {
        return ((Device) deviceMethod.invoke(parent)).getCurrentScreenSize().isTablet();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot read the device", e);
      }
    }

    private static Method noArgMethodReturning(Object parent, Class<?> type) {
      for (Method method : parent.getClass().getMethods()) {
        if (method.getParameterTypes().length == 0 && method.getReturnType() == type) {
          return method;
        }
      }
      return null;
    }
  }
}
