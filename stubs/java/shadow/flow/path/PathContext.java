// Stand-in for Flow's path.PathContext (flow-path of Flow 0.x, relocated to shadow.flow.path; not
// served).
package shadow.flow.path;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of a path: it keeps the context made for each of the path's elements, outermost
 * first, so that paths that share elements share their contexts. The root one wraps the context
 * made for the root path and holds no elements.
 */
public class PathContext extends ContextWrapper {
  private final Map<Path, Context> contexts;
  private final Context rootContext;

  private PathContext(Context base, Context rootContext, Map<Path, Context> contexts) {
    super(base);
    this.rootContext = rootContext;
    this.contexts = contexts;
  }

  public static PathContext root(Context baseContext) {
    return new PathContext(baseContext, baseContext, Collections.<Path, Context>emptyMap());
  }

  /** The path context that {@code context} is or wraps. */
  public static PathContext get(Context context) {
    Context current = context;
    while (current != null) {
      if (current instanceof PathContext) return (PathContext) current;
      current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
    }
    throw new IllegalArgumentException("Not a path context: " + context);
  }

  /**
   * The context of {@code path}: each element reuses the context that {@code previous} or one of
   * {@code others} holds for it, else {@code factory} makes it below the one made for the element
   * before (the first below the root context).
   */
  public static PathContext create(Path path, PathContextFactory factory, PathContext previous,
      PathContext... others) {
    Map<Path, Context> contexts = new LinkedHashMap<>();
    Context parent = previous.rootContext;
    for (Path element : path.elements()) {
      Context context = previous.contexts.get(element);
      for (int i = 0; context == null && i < others.length; i++) {
        context = others[i].contexts.get(element);
      }
      if (context == null) context = factory.setUpContext(element, parent);
      contexts.put(element, context);
      parent = context;
    }
    return new PathContext(parent, previous.rootContext, contexts);
  }

  /**
   * Tears down, innermost first, the contexts of this path's elements that neither {@code keep}
   * nor any of {@code others} still holds.
   */
  public void destroyNotIn(PathContextFactory factory, PathContext keep, PathContext... others) {
    List<Context> mine = new ArrayList<>(contexts.values());
    Collections.reverse(mine);
    for (Context context : mine) {
      if (holds(keep, context)) continue;
      boolean held = false;
      for (PathContext other : others) held |= other != this && holds(other, context);
      if (!held) factory.tearDownContext(context);
    }
  }

  private static boolean holds(PathContext pathContext, Context context) {
    return pathContext.contexts.containsValue(context);
  }
}
