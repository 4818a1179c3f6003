/*
 * A FrameLayout that adds nothing to its parent; both constructors pass straight through, the
 * second one serving inflation from layout XML.
 */
package ralleren.driver.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The navigation drawer's root frame. */
public class ScrimInsetsFrameLayout extends FrameLayout {

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
