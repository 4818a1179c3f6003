// Stand-in for Square Coordinators' Coordinator (coordinators 0.x, relocated to shadow.*; no registry serves it).
package shadow.com.squareup.coordinators;

import android.view.View;

/** Runs a view's logic while the view is attached to a window. */
public class Coordinator {
  private boolean attached;

  /** Called when the view is attached. */
  public void attach(View view) {
  }

  /** Called when the view is detached. */
  public void detach(View view) {
  }

  /** Whether the coordinator's view is attached now. */
  public final boolean isAttached() {
    return attached;
  }

  final void setAttached(boolean attached) {
    this.attached = attached;
  }
}
