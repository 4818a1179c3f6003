// Stand-in for Mortar's Scoped (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar;

/** Told when it is registered in a scope and when that scope is destroyed. */
public interface Scoped {
  void onEnterScope(MortarScope scope);

  void onExitScope();
}
