// Stand-in for Flow's path.PathContext (flow-path of Flow 0.x, relocated to shadow.flow.path; not
// served).
package shadow.flow.path;

import android.content.Context;
import android.content.ContextWrapper;

/** The context of a path; the root one wraps the context made for the root path. */
public class PathContext extends ContextWrapper {
  private PathContext(Context base) {
    super(base);
  }

  public static PathContext root(Context baseContext) {
    return new PathContext(baseContext);
  }
}
