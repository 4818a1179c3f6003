package shadow.com.squareup.mortar;

import android.os.Bundle;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/** A {@link Bundler} under the given key that does nothing; callers override what they need. */
public class BundlerAdapter implements Bundler {
  private final String mortarBundleKey;

  public BundlerAdapter(String mortarBundleKey) {
    this.mortarBundleKey = mortarBundleKey;
  }

  @Override public String getMortarBundleKey() {
    return mortarBundleKey;
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onLoad(Bundle savedInstanceState) {
  }

  @Override public void onSave(Bundle outState) {
  }

  @Override public void onExitScope() {
  }
}
