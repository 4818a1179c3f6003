// Stand-in for androidx.percentlayout (not served by Maven Central): PercentRelativeLayout, used as
// a plain RelativeLayout (the app sets no percent attributes).
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
