// Stand-in for Flow's path.Path (the flow-path API of Flow 0.x, relocated to shadow.flow.path; the
// served flow 1.0.0-alpha has no path package).
package shadow.flow.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A screen key that lists the chain of paths it lives in, outermost first, ending with itself. */
public abstract class Path {
  private List<Path> elements;

  /** Appends the elements of this path to the builder; the base appends nothing. */
  public void build(Builder builder) {
  }

  public final List<Path> elements() {
    if (elements == null) {
      Builder builder = new Builder();
      build(builder);
      elements = Collections.unmodifiableList(builder.elements);
    }
    return elements;
  }

  /**
   * A factory that sets up the context of a path by giving each of its elements, outermost first,
   * to {@code elementFactory}, each below the context made for the one before.
   */
  public static PathContextFactory contextFactory(final PathContextFactory elementFactory) {
    return new PathContextFactory() {
      @Override public android.content.Context setUpContext(Path path,
          android.content.Context parentContext) {
        android.content.Context context = parentContext;
        for (Path element : path.elements()) {
          context = elementFactory.setUpContext(element, context);
        }
        return context;
      }

      @Override public void tearDownContext(android.content.Context context) {
        elementFactory.tearDownContext(context);
      }
    };
  }

  public static final class Builder {
    private final List<Path> elements = new ArrayList<>();

    public void append(Path path) {
      elements.add(path);
    }
  }
}
