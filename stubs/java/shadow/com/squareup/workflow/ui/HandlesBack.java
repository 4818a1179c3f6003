// Stand-in for the workflow-ui library's HandlesBack (relocated to shadow.com.squareup.workflow.ui;
// not served). Written from the built callers.
package shadow.com.squareup.workflow.ui;

import android.view.View;

import androidx.annotation.Nullable;

import kotlin.Unit;

/** A view that takes the back button while it shows. */
public interface HandlesBack {
  /** Returns true when the press was handled here. */
  boolean onBackPressed();

  final class Helper {
    /** Sets what back does while {@code view} shows; null for the container's default. */
    public static void setBackHandler(View view, @Nullable Runnable handler) {
      BackHandlersKt.setBackHandler(view, handler == null ? null : () -> {
        handler.run();
        return Unit.INSTANCE;
      });
    }

    private Helper() {
    }
  }
}
