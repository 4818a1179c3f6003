// Stand-in for Square Coordinators' Coordinators (coordinators 0.x, relocated to shadow.*; no registry serves it).
package shadow.com.squareup.coordinators;

import android.view.View;

public final class Coordinators {
  private Coordinators() {
  }

  /**
   * Gives {@code view} the coordinator {@code provider} makes for it (if any), attached while the
   * view is attached to a window; at once when it already is.
   */
  public static void bind(View view, CoordinatorProvider provider) {
    Coordinator coordinator = provider.provideCoordinator(view);
    if (coordinator == null) return;
    View.OnAttachStateChangeListener binding = new View.OnAttachStateChangeListener() {
      @Override public void onViewAttachedToWindow(View v) {
        if (coordinator.isAttached()) return;
        coordinator.setAttached(true);
        coordinator.attach(v);
      }

      @Override public void onViewDetachedFromWindow(View v) {
        if (!coordinator.isAttached()) return;
        coordinator.setAttached(false);
        coordinator.detach(v);
      }
    };
    view.addOnAttachStateChangeListener(binding);
    if (view.isAttachedToWindow()) binding.onViewAttachedToWindow(view);
  }
}
