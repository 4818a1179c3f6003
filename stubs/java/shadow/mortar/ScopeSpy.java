// Stand-in for Mortar's ScopeSpy (mortar 0.20 test helper, relocated to shadow.mortar; no registry serves it).
package shadow.mortar;

/** Looks at a scope's place in the tree. */
public final class ScopeSpy {
  private ScopeSpy() {
  }

  /** The parent scope, or null for a root. */
  public static MortarScope parentScope(MortarScope scope) {
    return scope.parent();
  }

  public static boolean hasChildren(MortarScope scope) {
    return scope.hasChildren();
  }
}
