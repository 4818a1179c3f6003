/*
 * Defines the base key for screens as a tree path. Each key names a parent through getParentKey,
 * and build walks that chain up to a private root marker, so the elements run from the outermost
 * ancestor down to this key. Keys compare and hash by concrete class name and expose their
 * elements for scope checks. In buildScope a key installs itself in a Mortar child scope, adding
 * coordinator and registration services when it implements those interfaces. Parceling writes the
 * saved view state before subclass data, and PathCreator reads them back in that same order.
 */
package com.squareup.container;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.layer.DialogCardScreen;
import com.squareup.container.layer.DialogScreen;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import shadow.com.squareup.coordinators.CoordinatorProvider;
import shadow.flow.path.Path;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Base type for all paths.
 */
public abstract class ContainerTreeKey extends Path implements TreeKeyLike {
  /**
   * Service key under which buildScope registers a key that is also a CoordinatorProvider; the
   * view factory reads it to bind coordinators.
   */
  static final String COORDINATOR_SERVICE_NAME = CoordinatorProvider.class.getName();
  public static final String SERVICE_NAME = ContainerTreeKey.class.getName();
  /**
   * Marker returned by the default getParentKey; reaching it ends the parent chain.
   */
  private static final Object TREE_ROOT = new Object();

  public static <T extends ContainerTreeKey> T get(final MortarScope scope) {
    return scope.getService(SERVICE_NAME);
  }

  /**
   * The key of the scope {@code context} belongs to. Declared as {@link Path#get} is, so that it
   * hides that one.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Path> T get(final Context context) {
    return (T) get(MortarScope.getScope(context));
  }

  public static boolean hasKey(final MortarScope scope) {
    return scope.hasService(SERVICE_NAME);
  }

  public static boolean isDialogScreen(Object screen) {
    return Objects.isAnnotated(screen, DialogScreen.class)
        || Objects.isAnnotated(screen, DialogCardScreen.class);
  }

  /**
   * Recurses up to the root before appending, so ancestors come first. For C whose parent is B,
   * whose parent is A with the default parent, the builder receives A, then B, then C. A parent
   * that is neither a TreeKeyLike nor the root marker fails with an AssertionError.
   */
  private static void buildTreePath(TreeKeyLike key, Builder builder) {
    Object parentKey = key.getParentKey();
    if (parentKey instanceof TreeKeyLike) {
      buildTreePath((TreeKeyLike) parentKey, builder);
    } else if (parentKey != TREE_ROOT) {
      throw new AssertionError(
          String.format("All paths should lead to TREE_ROOT. %s doesn't", key));
    }
    builder.append((Path) key);
  }

  private SparseArray<Parcelable> viewState;

  public ContainerTreeKey() {
    // Every concrete key must implement Parcelable or MaybePersistent, and this is checked as soon
    // as it is constructed.
    Preconditions.checkState(this instanceof Parcelable || this instanceof MaybePersistent,
        "%s must implement either Parcelable or MaybePersistent", getClass());
  }

  /** The FQCN of the concrete Path type. */
  public String getName() {
    return getClass().getName();
  }

  @Deprecated
  public final boolean isAppRoot() {
    // Needs at least two elements, and compares this key with the second one.
    return equals(elements().get(1));
  }

  public List<Path> getElements() {
    return elements();
  }

  /**
   * The superclass build runs first, then the chain from the root down to this key is appended.
   */
  @CallSuper @Override public final void build(Builder pathBuilder) {
    super.build(pathBuilder);
    buildTreePath(this, pathBuilder);
  }

  @Override public Object getParentKey() {
    return TREE_ROOT;
  }

  /**
   * Creates a child scope. Call super for hierarchical scoping.
   */
  @CallSuper public MortarScope.Builder buildScope(MortarScope root) {
    // Registering this key under SERVICE_NAME is what lets get(MortarScope) and hasKey find it
    // later.
    MortarScope.Builder scopeBuilder = root.buildChild().withService(SERVICE_NAME, this);
    if (this instanceof CoordinatorProvider) {
      scopeBuilder.withService(COORDINATOR_SERVICE_NAME, this);
    }
    // The name is built per concrete class, so a key class a.B gives "a.B-registers-in-scope".
    final String registersInScopeName =
        String.format("%s-registers-in-scope", getClass().getName());
    if (this instanceof RegistersInScope) {
      // Registration runs when this Scoped service enters the new scope; nothing is done on exit.
      scopeBuilder.withService(registersInScopeName, new Scoped() {
        @Override public void onEnterScope(MortarScope scope) {
          ((RegistersInScope) ContainerTreeKey.this).register(scope);
        }

        @Override public void onExitScope() {
        }
      });
    }
    return scopeBuilder;
  }

  @Override public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Equality depends only on the concrete class, so any two instances of one key class are equal
    // whatever their fields hold, and hashCode follows the same name.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ContainerTreeKey key = (ContainerTreeKey) o;

    return getName().equals(key.getName());
  }

  @Override public final int hashCode() {
    return getName().hashCode();
  }

  @CallSuper @Override @NonNull public String toString() {
    return getName();
  }

  @CallSuper public void writeToParcel(Parcel dest, int flags) {
    // View state is written before subclass data, and PathCreator.createFromParcel reads in that
    // order, so doWriteToParcel and doCreateFromParcel must mirror each other.
    dest.writeSparseArray(viewState);
    doWriteToParcel(dest, flags);
  }

  protected void doWriteToParcel(Parcel dest, int flags) {
    // Does nothing by default.
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Returns the first value from {@link #getElements} that is an instance of the specified {@code
   * type}, or null.
   */
  @Nullable public <T> T elementOfType(Class<T> type) {
    for (Path element : elements()) {
      if (type.isInstance(element)) {
        return type.cast(element);
      }
    }
    return null;
  }

  /**
   * Convenience method for {@code elementOfType(key) != null}.
   */
  public boolean isInScopeOf(Class<?> type) {
    return elementOfType(type) != null;
  }

  /**
   * Returns true at the first element that is an instance of any allowed type; with no types given
   * it returns false.
   */
  public boolean isInScopeOf(Class... allowed) {
    for (Path element : getElements()) {
      for (Class allowedType : allowed) {
        if (allowedType.isInstance(element)) {
          return true;
        }
      }
    }
    return false;
  }

  public <T extends ContainerTreeKey> void assertInScopeOf(Class<T> expected) {
    if (!isInScopeOf(expected)) {
      throw new AssertionError(String.format(
          "Unexpected screen. Found %s but needed %s",
          getClass().getName(),
          expected.getName()
      ));
    }
  }

  /**
   * With an empty array this always throws, since isInScopeOf then returns false.
   */
  public void assertInScopeOf(Class... expected) {
    if (!isInScopeOf(expected)) {
      throw new AssertionError(String.format(
          "Unexpected screen. Found %s but needed one of %s",
          getClass().getName(),
          Arrays.asList(expected).toString()
      ));
    }
  }

  public <T extends ContainerTreeKey> void assertNotInScopeOf(Class<T> forbidden) {
    if (isInScopeOf(forbidden)) {
      throw new AssertionError(String.format(
          "Unexpected screen. Already on %s",
          getClass().getName()
      ));
    }
  }

  /** Returns true if any element is a {@link MaybePersistent} that isn't persistent. */
  public boolean anyElementsNotPersistent() {
    // Elements that don't implement MaybePersistent are skipped.
    for (Path element : elements()) {
      if (element instanceof MaybePersistent) {
        if (!((MaybePersistent) element).isPersistent()) {
          return true;
        }
      }
    }
    return false;
  }

  @Deprecated public void setViewState(SparseArray<Parcelable> viewState) {
    this.viewState = viewState;
  }

  @Deprecated public SparseArray<Parcelable> getViewState() {
    return viewState;
  }

  public Path asPath() {
    return this;
  }

  public static abstract class PathCreator<T extends ContainerTreeKey> implements Parcelable.Creator<T> {
    @Override public final T createFromParcel(Parcel in) {
      // Reads the view state first, matching writeToParcel, then lets the subclass read the rest.
      SparseArray<Parcelable> viewState = in.readSparseArray(getClassLoader());
      T path = doCreateFromParcel(in);
      path.setViewState(viewState);

      return path;
    }

    protected ClassLoader getClassLoader() {
      return ContainerTreeKey.class.getClassLoader();
    }

    protected abstract T doCreateFromParcel(Parcel in);

    /**
     * Every unparcel returns the same given instance, and its view state is replaced by the one
     * just read.
     */
    @NonNull public static <T extends ContainerTreeKey> PathCreator<T> forSingleton(final T path) {
      return new PathCreator<T>() {
        @Override public T[] newArray(int size) {
          //noinspection unchecked
          return (T[]) Array.newInstance(path.getClass(), size);
        }

        @Override protected T doCreateFromParcel(Parcel in) {
          return path;
        }
      };
    }

    @NonNull public static <T extends ContainerTreeKey> PathCreator<T> fromParcel(ParcelFunc<T> ctor) {
      return new ParceledPathCreator<>(ctor);
    }

    private static class ParceledPathCreator<T extends ContainerTreeKey> extends PathCreator<T> {
      private final ParcelFunc<T> parcel;
      private final Class<T> parceledType;

      /**
       * Finds invoke(Parcel) on the function's runtime class and keeps its declared return type
       * for newArray; a missing method is rethrown as a RuntimeException.
       */
      private ParceledPathCreator(ParcelFunc<T> ctor) {
        this.parcel = ctor;

        try {
          Method invoke = ctor.getClass().getMethod("invoke", Parcel.class);
          //noinspection unchecked
          parceledType = (Class<T>) invoke.getReturnType();
        } catch (NoSuchMethodException ex) {
          throw new RuntimeException(ex);
        }
      }

      @Override protected T doCreateFromParcel(Parcel in) {
        return parcel.invoke(in);
      }

      @Override public T[] newArray(int size) {
        //noinspection unchecked
        return (T[]) Array.newInstance(parceledType, size);
      }
    }

    public interface ParcelFunc<T> {
      T invoke(Parcel parcel);
    }
  }
}
