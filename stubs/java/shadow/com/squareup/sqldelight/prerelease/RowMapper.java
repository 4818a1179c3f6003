// Stand-in for SQLDelight 0.9's prerelease runtime RowMapper (relocated to shadow.*; no registry serves it).
package shadow.com.squareup.sqldelight.prerelease;

import android.database.Cursor;
import androidx.annotation.NonNull;

/** Makes a value of the row the cursor is on. */
public interface RowMapper<T> {
  @NonNull T map(@NonNull Cursor cursor);
}
