// Stand-in for the Flow fork's public Flow(History) constructor: the served Flow 1.0 alpha (in the
// shaded jar) keeps its constructor and KeyManager package-private. The flow made here has no
// services factories, so a traversal's createContext and getState are not for use.
package shadow.flow;

import java.util.Collections;

public final class FlowInstances {
  /** A flow that starts at {@code history}; it dispatches once a dispatcher is set. */
  public static Flow create(History history) {
    return new Flow(new KeyManager(Collections.<ServicesFactory>emptyList()), history);
  }

  private FlowInstances() {
  }
}
