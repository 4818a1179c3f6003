package shadow.com.squareup.mortar;

import android.content.Context;

/**
 * A popup a {@link PopupPresenter} drives: shows the presenter's info, reports back through
 * {@link PopupPresenter#onDismissed}.
 */
public interface Popup<D, R> {
  void show(D info, boolean withFlourish, PopupPresenter<D, R> presenter);

  boolean isShowing();

  void dismiss();

  Context getContext();
}
