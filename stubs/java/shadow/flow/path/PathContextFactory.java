// Stand-in for Flow's path.PathContextFactory (flow-path of Flow 0.x, relocated to shadow.flow.path;
// not served).
package shadow.flow.path;

import android.content.Context;

/** Makes the context a path's views are inflated in, and takes it down again. */
public interface PathContextFactory {
  Context setUpContext(Path path, Context parentContext);

  void tearDownContext(Context context);
}
