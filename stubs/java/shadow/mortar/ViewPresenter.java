// Stand-in for Mortar's ViewPresenter (mortar 0.20, relocated to shadow.mortar; no registry serves it).
package shadow.mortar;

import android.view.View;
import shadow.mortar.bundler.BundleService;

/** A presenter of an Android view, using the bundle service of the view's scope. */
public class ViewPresenter<V extends View> extends Presenter<V> {
  @Override protected BundleService extractBundleService(V view) {
    return BundleService.getBundleService(view.getContext());
  }
}
