// Stand-in for Mortar's MortarScopeDevHelper (mortar 0.20, relocated to shadow.mortar; no registry
// serves it): written from the tree's one call, scopeHierarchyToString(scope).
package shadow.mortar;

/** Writes a scope tree as text, for logs and crash reports. */
public final class MortarScopeDevHelper {
  private MortarScopeDevHelper() {
  }

  /** "Mortar Hierarchy:" then one line per scope, from the root down, indented by depth. */
  public static String scopeHierarchyToString(MortarScope scope) {
    MortarScope root = scope;
    while (root.parent() != null) root = root.parent();
    StringBuilder text = new StringBuilder("Mortar Hierarchy:\n");
    append(root, 0, text);
    return text.toString();
  }

  private static void append(MortarScope scope, int depth, StringBuilder text) {
    for (int i = 0; i < depth; i++) text.append("  ");
    text.append(scope.getName()).append('\n');
    for (MortarScope child : scope.children()) append(child, depth + 1, text);
  }
}
