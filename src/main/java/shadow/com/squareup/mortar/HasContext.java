package shadow.com.squareup.mortar;

import android.content.Context;

/** A presented thing that is not an Android view but has the context of its mortar scope. */
public interface HasContext {
  Context getContext();
}
