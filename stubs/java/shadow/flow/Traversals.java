// Stand-in for the Flow fork's public Traversal(origin, destination, direction) constructor: the
// served Flow 1.0 alpha (in the shaded jar) keeps its constructor package-private and takes the
// KeyManager of a running Flow. A redirected traversal made here has no KeyManager, so only its
// origin, destination and direction may be read.
package shadow.flow;

public final class Traversals {
  public static Traversal create(History origin, History destination, Direction direction) {
    return new Traversal(origin, destination, direction, null);
  }

  private Traversals() {
  }
}
