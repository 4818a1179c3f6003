package com.squareup.ui;

import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.Components;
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
      WithComponent withComponent = key.getClass().getAnnotation(WithComponent.class);
      if (withComponent == null) return null;
      Object parent = Components.component(parentScope, Object.class);
      for (Method method : parent.getClass().getMethods()) {
        if (method.getParameterTypes().length == 0
            && method.getReturnType() == withComponent.value()) {
          try {
            return method.invoke(parent);
          } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + withComponent.value().getName(), e);
          }
        }
      }
      throw new IllegalArgumentException(
          parent.getClass().getName() + " makes no " + withComponent.value().getName());
    }
  }
}
