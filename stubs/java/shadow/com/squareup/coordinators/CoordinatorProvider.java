// Stand-in for Square Coordinators' CoordinatorProvider (coordinators 0.x, relocated to shadow.*; no registry serves it).
package shadow.com.squareup.coordinators;

import android.view.View;
import androidx.annotation.Nullable;

/** Gives the coordinator of a view, or null for a view without one. */
public interface CoordinatorProvider {
  @Nullable Coordinator provideCoordinator(View view);
}
