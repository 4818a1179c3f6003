/*
 * Carries a view's own Bundle alongside its superclass's saved state through a Parcel.
 * writeToParcel writes the super state and then the bundle, and the Parcel constructor reads them
 * back in that same order, so the two must stay in step.
 */
package shadow.com.squareup.mortar;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

/** A view's saved state: its superclass state plus a bundle of its own. */
public class BundleSavedState extends View.BaseSavedState {
  @Nullable public final Bundle bundle;

  public BundleSavedState(Parcelable superState, @Nullable Bundle bundle) {
    super(superState);
    this.bundle = bundle;
  }

  private BundleSavedState(Parcel source) {
    super(source);
    // Sets this class's loader on the bundle read back, and a null bundle comes back as null.
    bundle = source.readBundle(BundleSavedState.class.getClassLoader());
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeBundle(bundle);
  }

  public static final Parcelable.Creator<BundleSavedState> CREATOR =
      new Parcelable.Creator<BundleSavedState>() {
        @Override public BundleSavedState createFromParcel(Parcel source) {
          return new BundleSavedState(source);
        }

        @Override public BundleSavedState[] newArray(int size) {
          return new BundleSavedState[size];
        }
      };
}
