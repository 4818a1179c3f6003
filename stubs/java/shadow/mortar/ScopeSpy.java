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

  /** The names of the scopes at the bottom of the tree under root: the screens showing now. */
  public static String visibleScreens(MortarScope root) {
    java.util.List<String> names = new java.util.ArrayList<>();
    addLeafNames(root, names);
    return String.join(", ", names);
  }

  private static void addLeafNames(MortarScope scope, java.util.List<String> names) {
    if (!scope.hasChildren()) {
      names.add(scope.getName());
      return;
    }
    for (MortarScope child : scope.children()) addLeafNames(child, names);
  }
}
