package shadow.com.squareup.mortar;

import android.os.Bundle;
import androidx.annotation.Nullable;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/**
 * Keeps what a {@link Popup} shows, so that a new popup view (after a rotation) shows it again;
 * the popup's result comes back to {@link #onPopupResult}.
 */
public abstract class PopupPresenter<D, R> extends Presenter<Popup<D, R>> {
  private final String customStateKey;
  private D whatToShow;

  public PopupPresenter() {
    this(null);
  }

  public PopupPresenter(String customStateKey) {
    this.customStateKey = customStateKey;
  }

  public D showing() {
    return whatToShow;
  }

  public void show(D info) {
    whatToShow = info;
    Popup<D, R> view = getView();
    if (view != null) view.show(info, true, this);
  }

  public void dismiss() {
    if (whatToShow == null) return;
    whatToShow = null;
    Popup<D, R> view = getView();
    if (view != null && view.isShowing()) view.dismiss();
  }

  /** Called by the popup when it goes away, with its result. */
  public void onDismissed(R result) {
    whatToShow = null;
    Popup<D, R> view = getView();
    if (view != null && view.isShowing()) view.dismiss();
    onPopupResult(result);
  }

  @Override public void dropView(Popup<D, R> view) {
    if (view == getView() && view.isShowing()) view.dismiss();
    super.dropView(view);
  }

  @Override protected BundleService extractBundleService(Popup<D, R> view) {
    return BundleService.getBundleService(view.getContext());
  }

  @Override protected String getMortarBundleKey() {
    return customStateKey != null ? customStateKey : super.getMortarBundleKey();
  }

  @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
    Popup<D, R> view = getView();
    if (whatToShow != null && view != null && !view.isShowing()) {
      view.show(whatToShow, false, this);
    }
  }

  protected abstract void onPopupResult(R result);
}
