package shadow.com.squareup.mortar;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/** A presenter of anything that has a context, using the bundle service of that context's scope. */
public abstract class ContextPresenter<V extends HasContext> extends Presenter<V> {
  @Override protected BundleService extractBundleService(V view) {
    return BundleService.getBundleService(view.getContext());
  }
}
