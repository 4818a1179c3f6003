// Stand-in for Flow's path.PathContainer (flow-path of Flow 0.x, relocated to shadow.flow.path; not
// served). Written from its one subclass, com.squareup.container.SquarePathContainer.
package shadow.flow.path;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;
import shadow.flow.Direction;
import shadow.flow.Traversal;
import shadow.flow.TraversalCallback;

/** Shows one path at a time in a container view; subclasses swap the views. */
public abstract class PathContainer {
  /** The view tag under which the container view keeps the path it shows. */
  private final int tagKey;
  /** The view state of each path left, given back when it shows again. */
  private final Map<Path, SparseArray<Parcelable>> viewStates = new HashMap<>();

  protected PathContainer(int tagKey) {
    this.tagKey = tagKey;
  }

  /** Shows the top of the traversal's destination, in its direction. */
  public final void executeFlowTraversal(ViewGroup containerView, Traversal traversal,
      TraversalCallback callback, PathContext... contexts) {
    setPath(containerView, (Path) traversal.destination.top(), traversal.direction, callback,
        contexts);
  }

  public final void setPath(ViewGroup containerView, Path path, Direction direction,
      TraversalCallback callback, PathContext... contexts) {
    Path from = (Path) containerView.getTag(tagKey);
    containerView.setTag(tagKey, path);
    performTraversal(containerView, new TraversalState(viewStates, from, path), direction, callback, contexts);
  }

  protected abstract void performTraversal(ViewGroup containerView, TraversalState traversalState,
      Direction direction, TraversalCallback callback, PathContext... contexts);

  /** The path left and the path shown. */
  public static final class TraversalState {
    private final Map<Path, SparseArray<Parcelable>> viewStates;
    private final Path fromPath;
    private final Path toPath;

    TraversalState(Map<Path, SparseArray<Parcelable>> viewStates, Path fromPath, Path toPath) {
      this.viewStates = viewStates;
      this.fromPath = fromPath;
      this.toPath = toPath;
    }

    public Path toPath() {
      return toPath;
    }

    /** Keeps the state of the view that showed the path left. */
    public void saveViewState(View view) {
      if (fromPath == null) return;
      SparseArray<Parcelable> state = new SparseArray<>();
      view.saveHierarchyState(state);
      viewStates.put(fromPath, state);
    }

    /** Gives the view for {@link #toPath} the state it had when last left. */
    public void restoreViewState(View view) {
      SparseArray<Parcelable> state = viewStates.remove(toPath);
      if (state != null) view.restoreHierarchyState(state);
    }
  }
}
