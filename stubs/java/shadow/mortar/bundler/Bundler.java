// Stand-in for Mortar's Bundler (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar.bundler;

import android.os.Bundle;
import androidx.annotation.Nullable;
import shadow.mortar.MortarScope;

/** Keeps state in a Bundle under its key, through the {@link BundleService} of a scope. */
public interface Bundler {
  String getMortarBundleKey();

  void onEnterScope(MortarScope scope);

  /** With the state saved under the key, or null when there is none. */
  void onLoad(@Nullable Bundle savedInstanceState);

  void onSave(Bundle outState);

  void onExitScope();
}
