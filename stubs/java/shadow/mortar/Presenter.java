// Stand-in for Mortar's Presenter (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar;

import android.os.Bundle;
import androidx.annotation.Nullable;
import shadow.mortar.bundler.BundleService;
import shadow.mortar.bundler.Bundler;

/**
 * Logic that outlives its view: {@link #takeView} registers it with the view's {@link BundleService}
 * (so it enters the scope once and loads its state), {@link #dropView} lets the view go.
 */
public abstract class Presenter<V> {
  private V view;

  private final Bundler registration = new Bundler() {
    @Override public String getMortarBundleKey() {
      return Presenter.this.getMortarBundleKey();
    }

    @Override public void onEnterScope(MortarScope scope) {
      Presenter.this.onEnterScope(scope);
    }

    @Override public void onLoad(@Nullable Bundle savedInstanceState) {
      if (hasView()) Presenter.this.onLoad(savedInstanceState);
    }

    @Override public void onSave(Bundle outState) {
      Presenter.this.onSave(outState);
    }

    @Override public void onExitScope() {
      Presenter.this.onExitScope();
    }
  };

  public final void takeView(V view) {
    if (view == null) throw new NullPointerException("view must not be null");
    if (this.view == view) return;
    if (this.view != null) dropView(this.view);
    this.view = view;
    extractBundleService(view).register(registration);
  }

  public void dropView(V view) {
    if (view == null) throw new NullPointerException("dropped view must not be null");
    if (view == this.view) this.view = null;
  }

  protected final V getView() {
    return view;
  }

  public final boolean hasView() {
    return view != null;
  }

  protected abstract BundleService extractBundleService(V view);

  protected String getMortarBundleKey() {
    return getClass().getName();
  }

  protected void onEnterScope(MortarScope scope) {
  }

  protected void onLoad(@Nullable Bundle savedInstanceState) {
  }

  protected void onSave(Bundle outState) {
  }

  protected void onExitScope() {
  }
}
