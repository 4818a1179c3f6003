/*
 * Turns screen keys into views and dialogs. Views are inflated from the layout a key declares,
 * using the wide tablet layout on landscape long tablets. A view is bound to coordinators when its
 * scope carries the CoordinatorProvider that ContainerTreeKey.buildScope registers. Dialogs come
 * from the DialogFactory class named in the key's dialog annotation; it is created once per key
 * class and kept in a static map.
 */
package com.squareup.container;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.container.layer.DialogCardScreen;
import com.squareup.container.layer.DialogScreen;
import com.squareup.util.Device;
import com.squareup.util.Preconditions;

import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.com.squareup.coordinators.Coordinators;
import shadow.com.squareup.workflow.DialogFactory;
import shadow.mortar.MortarScope;

public class ContainerTreeKeyViewFactory implements ContainerViewFactory {
  /**
   * Sentinel cached for classes that yield no factory, so the lookup isn't repeated;
   * getDialogFactory turns it into null.
   */
  private static final DialogFactory NO_DIALOG_FACTORY = context -> {
    throw new UnsupportedOperationException("Should never be called");
  };
  private static final Map<Class, DialogFactory> dialogFactoryByPathClass =
      new LinkedHashMap<>();

  @Override public boolean canRender(@NonNull Object path) {
    return path instanceof LayoutScreen
        || path instanceof HasWideTabletLayout
        || ContainerTreeKey.isDialogScreen(path);
  }

  @NonNull
  @Override
  public View viewForKey(@NonNull Object path, @NonNull Context context,
      @NonNull ViewGroup container) {
    final Device device = ContainerKt.getDevice(context);
    final int layoutId = getLayoutId(device, path);

    final LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The cloned inflater works with this context, so inflated views see the screen's scope.
    LayoutInflater inflater = layoutInflater.cloneInContext(context);
    View view = inflater.inflate(layoutId, container, false);

    MortarScope scope = MortarScope.getScope(context);
    if (scope.hasService(ContainerTreeKey.COORDINATOR_SERVICE_NAME)) {
      // Coordinators from the provider are attached to the inflated view.
      CoordinatorProvider provider = scope.getService(ContainerTreeKey.COORDINATOR_SERVICE_NAME);
      Coordinators.bind(view, provider);
    }

    return view;
  }

  @NonNull
  @Override
  public Single<? extends Dialog> dialogForKey(@NonNull Object path, @NonNull Context context) {
    // A null factory fails here instead of at create.
    DialogFactory dialogFactory = getDialogFactory(path);
    //noinspection ConstantConditions
    return Preconditions.nonNull(dialogFactory, "getDialogFactory").create(context);
  }

  @LayoutRes private static int getLayoutId(Device device, Object path) {
    // A key implementing both interfaces gets wideTabletLayout on a landscape long tablet and
    // screenLayout elsewhere. One implementing only HasWideTabletLayout throws
    // IllegalArgumentException on any other device.
    if (device.isLandscapeLongTablet() && path instanceof HasWideTabletLayout) {
      return ((HasWideTabletLayout) path).wideTabletLayout();
    } else if (path instanceof LayoutScreen) {
      return ((LayoutScreen) path).screenLayout();
    }
    throw new IllegalArgumentException(
        String.format("@%s must implement %s or %s.", path.getClass().getName(),
            LayoutScreen.class.getSimpleName(),
            HasWideTabletLayout.class.getSimpleName()));
  }

  @SuppressWarnings("unchecked")
  @Nullable @VisibleForTesting static DialogFactory getDialogFactory(Object path) {
    Class pathClass = Preconditions.nonNull(path, "path").getClass();
    // The cache is keyed by class, so each key class resolves its factory once; the map is static
    // and shared across all instances.
    DialogFactory dialogFactory = dialogFactoryByPathClass.get(pathClass);
    if (dialogFactory == null) {
      Annotation dialogAnnotation = getDialogAnnotation(path);
      if (dialogAnnotation != null) {
        dialogFactory = getDialogFactoryFromAnnotation(dialogAnnotation);
      } else {
        dialogFactory = NO_DIALOG_FACTORY;
      }
      dialogFactoryByPathClass.put(pathClass, dialogFactory);
    }

    if (dialogFactory == NO_DIALOG_FACTORY) {
      return null;
    }
    return dialogFactory;
  }

  @Nullable private static Annotation getDialogAnnotation(Object path) {
    DialogScreen screen = path.getClass().getAnnotation(DialogScreen.class);
    DialogCardScreen cardScreen = path.getClass().getAnnotation(DialogCardScreen.class);
    // Exactly one of the two annotations must be present; both or neither fails the check.
    Preconditions.checkState(screen != null ^ cardScreen != null,
        "Expected exactly one dialog annotation on %s, found %s, %s", path, screen, cardScreen);

    return screen != null ? screen : cardScreen;
  }

  @NonNull
  private static DialogFactory getDialogFactoryFromAnnotation(Annotation annotation) {
    try {
      // Reads the annotation's value() reflectively as a DialogFactory class and creates it
      // through its no-argument constructor; any failure is rethrown unchecked by
      // Exceptions.propagate.
      Method value = Preconditions.nonNull(annotation.getClass().getDeclaredMethod("value"),
          "value() method");
      @SuppressWarnings("unchecked") Class<DialogFactory> factoryClass =
          (Class<DialogFactory>) value.invoke(annotation);
      return factoryClass.newInstance();
    } catch (Exception e) {
      throw Exceptions.propagate(e);
    }
  }
}
