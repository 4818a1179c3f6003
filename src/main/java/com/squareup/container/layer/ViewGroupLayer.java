/*
 * Routes navigation keys to a ViewGroup by layer annotation and shows the chosen key through its
 * own SquarePathContainer. Instances are immutable: defaultLayer, withAnnotation, plus and
 * isVisibleWith each build a new layer, and every annotation type must itself carry @Layer.
 * dispatchLayer finds the topmost key this layer should show, runs the traversal as given when
 * that key is the destination's top or a REPLACE to it otherwise, toggles touch and accessibility,
 * and asks the Exposer to show or hide the layout. The container and exposer callbacks are both
 * taken from one TraversalCallbackSet built on the caller's callback.
 */
package com.squareup.container.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.ParcelableTester;
import com.squareup.container.SquarePathContainer;
import com.squareup.container.TraversalCallbackSet;
import com.squareup.util.Preconditions;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import shadow.flow.Direction;
import shadow.flow.History;
import shadow.flow.Traversal;
import shadow.flow.TraversalCallback;
import shadow.flow.path.PathContext;
import shadow.flow.path.PathContextFactory;

public final class ViewGroupLayer implements ContainerLayer {
  /**
   * Lets the history search continue past unannotated keys this layer does not own, so lower keys
   * can still show behind them.
   */
  private final boolean isBackground;
  private final boolean isDefault;
  private final Set<Class<? extends Annotation>> annotationTypes;
  /**
   * When it owns the destination's top key, this layer stays touchable and visible to
   * accessibility even while showing a lower key.
   */
  private final @Nullable ContainerLayer visibilityPartner;
  private final ViewGroup layout;
  private final SquarePathContainer pathContainer;
  private final Exposer exposer;
  private final PathContextFactory contextFactory;

  /**
   * Changes no visibility and completes straight away.
   */
  public final static ViewGroupLayer.Exposer NULL_EXPOSER = (visible, animate, onComplete) -> onComplete.onTraversalCompleted();

  public static ViewGroupLayer defaultLayer(PathContextFactory contextFactory, ViewGroup layout, Exposer exposer) {
    return new ViewGroupLayer(contextFactory, layout, exposer, true, true, Collections.emptyList(), null);
  }

  public static ViewGroupLayer withAnnotation(PathContextFactory contextFactory, ViewGroup layout, boolean isBackground, Exposer exposer, Class<? extends Annotation> annotationType) {
    return new ViewGroupLayer(contextFactory, layout, exposer, isBackground, false, annotationTypeList(annotationType), null);
  }

  /**
   * A null type yields an empty list, which validateAnnotationTypes rejects for a non-default
   * layer.
   */
  private static List<Class<? extends Annotation>> annotationTypeList(@Nullable Class<? extends Annotation> annotationType) {
    List<Class<? extends Annotation>> empty = Collections.emptyList();
    List<Class<? extends Annotation>> singletonList = Collections.singletonList(annotationType);
    return annotationType != null ? singletonList : empty;
  }

  private ViewGroupLayer(PathContextFactory contextFactory, ViewGroup layout, Exposer exposer, boolean isBackground, boolean isDefault, Collection<Class<? extends Annotation>> annotationTypes, @Nullable ContainerLayer visibilityPartner) {
    this.visibilityPartner = visibilityPartner;

    validateAnnotationTypes(isDefault, annotationTypes);
    // The LinkedHashSet drops duplicate types while keeping their order for toString.
    this.annotationTypes = Collections.unmodifiableSet(new LinkedHashSet<>(annotationTypes));

    this.contextFactory = contextFactory;

    this.exposer = exposer;
    this.isBackground = isBackground;
    this.isDefault = isDefault;
    this.layout = layout;
    // Each instance, including copies from plus and isVisibleWith, gets its own container, so
    // transition state is not shared between them.
    this.pathContainer = new SquarePathContainer(contextFactory);
  }

  @CheckResult public ViewGroupLayer isVisibleWith(ContainerLayer visibilityPartner) {
    return new ViewGroupLayer(contextFactory, layout, exposer, isBackground, isDefault, annotationTypes, visibilityPartner);
  }

  @CheckResult public ViewGroupLayer plus(Class<? extends Annotation> annotationType) {
    Class<? extends Annotation> newAnnotationType = annotationType;
    validateAnnotationType(newAnnotationType);
    List<Class<? extends Annotation>> newList = new ArrayList<>(annotationTypes);
    newList.add(newAnnotationType);

    return new ViewGroupLayer(contextFactory, layout, exposer, isBackground, isDefault, newList, visibilityPartner);
  }

  public Context getVisibleContext() {
    // Needs a child in the layout; during a transition the incoming view's context is returned.
    if (!isShowing()) throw new AssertionError("Cannot be called while not showing.");
    return pathContainer.getActiveChild(layout).getContext();
  }


  @Override public @Nullable ContainerTreeKey findTopmostScreenToShow(History history) {
    final Iterable<ContainerTreeKey> keys = history.framesFromTop();
    // Example for a non-default layer owning @BottomBar, with history key3 (unannotated) above
    // key2 (@BottomBar): key3 is not owned and is unannotated, so a plain layer returns null,
    // while a background layer moves on and returns key2.
    for (ContainerTreeKey next : keys) {
      if (owns(next)) {
        return next;
      } else if (isBackground || isDefault || !isUnannotated(next)) {
        // Background screens may allow screens further down the stack to show as well.
        // | <-- key3 ()
        // | <-- key2 (@BottomBar)
        // | <-- key1 (@BottomBar, @TopBar)

        // Default layers will also show all unannotated screens.
        // | <-- key2 (@BottomBar)
        // | <-- key1 (@BottomBar, @TopBar)

        // Continue looking.
        continue;
      }

      // An unannotated screen covers this layer.
      return null;
    }

    return null;

  }

  public void cleanUp() {
    pathContainer.forceFinishTraversal();
  }

  public boolean isDefault() {
    return isDefault;
  }

  public boolean isShowing() {
    return layout.getChildCount() > 0;
  }

  public void dispatchLayer(Traversal traversal, TraversalCallback callback, PathContext... destroy) {
    final TraversalCallbackSet callbackSet =
        new TraversalCallbackSet(Preconditions.nonNull(callback, "callback"));
    Preconditions.nonNull(traversal, "traversal");

    // Compared by identity below to tell whether this layer shows the very screen being navigated
    // to.
    ContainerTreeKey oldKey = (ContainerTreeKey) traversal.destination.top();
    ContainerTreeKey key = findTopmostScreenToShow(traversal.destination);

    // Same key: the traversal runs with its own direction. A different key is set with REPLACE.
    // With no key, nothing is sent to the container.
    if (key == oldKey) {
      ParcelableTester.assertScreenCanBeParceled(Preconditions.nonNull(key, "showMe"));
      pathContainer.executeFlowTraversal(layout, traversal, callbackSet.add(), destroy);
    } else if (key != null) {
      ParcelableTester.assertScreenCanBeParceled(key);
      pathContainer.setPath(layout, key.asPath(), Direction.REPLACE, callbackSet.add(), destroy);
    }
    // Example: the destination's top key belongs to the visibility partner while this layer shows
    // a lower key, so it stays accessible; if the top key belongs to neither, this layer is
    // covered and goes inaccessible.
    if (key != oldKey && (visibilityPartner == null || !visibilityPartner.owns(oldKey)) ) {
      makeInaccessible();
    } else {
      makeAccessible();
    }

    TraversalCallback cleanupCallback = new TraversalCallback() {
      @Override public void onTraversalCompleted() {
        // With nothing to show, a leftover child's context is destroyed against the last destroy
        // entry and the layout emptied, so isShowing turns false once the exposer reports
        // completion.
        boolean requestCleanup = key == null;
        if (requestCleanup && layout.getChildCount() > 0) {
          // Nothing to show here: destroy the remaining view's context and clear the layout.
          if (destroy.length > 0) {
            PathContext context = PathContext.get(layout.getChildAt(0).getContext());
            context.destroyNotIn(contextFactory, destroy[destroy.length - 1], destroy);
          }
          layout.removeAllViews();
        }
      }
    };

    // Animated unless replacing, when this layer owns the new or the old top key.
    boolean animate = traversal.direction != Direction.REPLACE && (owns(oldKey) || owns((ContainerTreeKey) traversal.origin.top()));
    // A layer with no key to show is hidden.
    exposer.setVisible(key != null, animate, callbackSet.add(cleanupCallback));

    callbackSet.release();
  }

  public boolean is(Class<?> klass) {
    // Checks only the first child, which during a transition can still be the outgoing view.
    return isShowing() && klass.isInstance(layout.getChildAt(0));
  }

  public <T> T as(Class<T> klass) {
    // Casts the first child without checking isShowing; a mismatched type makes klass.cast throw
    // ClassCastException.
    return klass.cast(layout.getChildAt(0));
  }

  public String toString() {
    return annotationTypes.toString() + (isDefault ? " (default)" : "");
  }

  private static void validateAnnotationTypes(boolean isDefault, Collection<Class<? extends Annotation>> annotationTypes) {
    // Only the default layer may have no annotation types, since it owns unannotated keys instead.
    if (!isDefault) Preconditions.nonEmpty(annotationTypes, "annotationTypes");

    for (Class<? extends Annotation> annotationType : annotationTypes) {
      validateAnnotationType(annotationType);
    }
  }

  private static void validateAnnotationType(Class<? extends Annotation> annotationType) {
    if (annotationType.getAnnotation(Layer.class) == null) {
      throw new IllegalArgumentException("Layer annotations must be annotated with @"
          + Layer.class.getSimpleName());
    }
  }

  public boolean owns(ContainerTreeKey currentKey) {
    // Owned when this is the default layer and the key has no layer annotation, or when any
    // annotation on the key's class is one of this layer's types.
    return defaultAcceptsUnannotatedKey(currentKey) || hasMyAnnotation(currentKey);
  }


  private boolean defaultAcceptsUnannotatedKey(ContainerTreeKey currentKey) {
    return isDefault && isUnannotated(currentKey);
  }

  private boolean isUnannotated(ContainerTreeKey currentKey) {
    return !Layers.hasLayerAnnotation(currentKey);
  }

  private boolean hasMyAnnotation(ContainerTreeKey currentKey) {
    boolean found = false;
    final Annotation[] annotations = currentKey.getClass().getAnnotations();
    LinkedHashSet<Annotation> unique = new LinkedHashSet<>(Arrays.asList(annotations));
    for (Annotation annotation : unique) {
      Class<? extends Annotation> type = annotation.annotationType();
      found |= annotationTypes.contains(type);
    }
    return found;
  }

  private void makeAccessible() {
    ViewCompat.setImportantForAccessibility(layout, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    layout.setClickable(true);
    // Clickable again, with the touch-swallowing listener removed.
    layout.setOnTouchListener(null);
  }

  /**
   * Hides this layer from accessibility and swallows its touches.
   */
  @SuppressLint("ClickableViewAccessibility") private void makeInaccessible() {
    ViewCompat.setImportantForAccessibility(layout, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    layout.setClickable(false);
    // Touches that reach the layout itself are consumed, so they do not fall through to views
    // behind it.
    layout.setOnTouchListener((view1, motionEvent) -> true);
  }

  /** Makes the parent aware of visibility transitions. Can delay completion for a custom animation. */
  public interface Exposer {
    void setVisible(boolean visible, boolean animated, TraversalCallback onComplete);
  }
}
