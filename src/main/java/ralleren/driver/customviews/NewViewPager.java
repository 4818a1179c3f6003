package ralleren.driver.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the main tabs (its SimpleOnPageChangeListener is ViewPager's). */
public class NewViewPager extends ViewPager {

    public NewViewPager(Context context) {
        super(context);
    }

    public NewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
