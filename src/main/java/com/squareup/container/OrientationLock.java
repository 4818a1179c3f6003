/*
 * Locks and unlocks the activity's requested orientation to suit the current path. A path
 * implementing LocksOrientation names one orientation for phones and one for tablets. Any other
 * path, or any device reporting Android O with a bad aspect ratio, stays unlocked. The presenter
 * acts only while a ContainerActivity is attached, and it is shared as a scope service registered
 * with addToScope and read with get.
 */
package com.squareup.container;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import com.squareup.util.Device;

import shadow.com.squareup.workflow.WorkflowViewFactory.Orientation;
import shadow.flow.path.Path;
import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;
import shadow.timber.log.Timber;

@SuppressWarnings({ "PointlessBooleanExpression", "ConstantConditions" })
public class OrientationLock extends Presenter<ContainerActivity> {
  private final Device device;

  private static final String SERVICE_NAME = OrientationLock.class.getName();

  public static void addToScope(MortarScope.Builder scopeBuilder, OrientationLock orientationLock) {
    scopeBuilder.withService(SERVICE_NAME, orientationLock);
  }

  public static OrientationLock get(MortarScope scope) {
    return scope.getService(SERVICE_NAME);
  }

  OrientationLock(Device device) {
    this.device = device;
  }

  @Override
  protected BundleService extractBundleService(ContainerActivity view) {
    return view.getBundleService();
  }

  /**
   * Locks the orientation required by the given path.
   * @return true if the activity is running and the device has to rotate to honor the lock.
   */
  boolean requestLock(Path path) {
    // Returns true only when a lock was newly applied, the activity is running, and the device
    // currently faces the other way.
    return lock(getOrientationForPath(path));
  }

  /** @return true if this will attempt to override the device rotation. */
  boolean shouldLock(Path path) {
    // Uses the same resolution as requestLock, so a bad-aspect-ratio device or a path without
    // LocksOrientation gives false.
    return getOrientationForPath(path) != Orientation.UNLOCKED;
  }

  /**
   * Removes any orientation lock.
   */
  void requestUnlockOrientation() {
    // Orientation is never changed on Android O devices with a bad aspect ratio.
    if (device.isAndroidOWithBadAspectRatio()) return;

    if (hasView()) {
      ContainerActivity containerActivity = getView();

      Timber.d("unlock");
      // UNLOCKED maps to SCREEN_ORIENTATION_UNSPECIFIED, which hands rotation back to the system.
      int requestedOrientation = getRequestedOrientation(Orientation.UNLOCKED);
      containerActivity.setRequestedOrientation(requestedOrientation);
    }
  }

  Orientation getOrientationForPath(Path path) {
    // See the comment in requestUnlockOrientation.
    if (device.isAndroidOWithBadAspectRatio()) {
      return Orientation.UNLOCKED;
    }

    Orientation orientation;
    if (!(path instanceof LocksOrientation)) {
      orientation = Orientation.UNLOCKED;
    } else {
      LocksOrientation locksOrientation = (LocksOrientation) path;
      if (device.isPhone()) {
        orientation = locksOrientation.getOrientationForPhone();
      } else if (device.isTablet()) {
        orientation = locksOrientation.getOrientationForTablet();
      } else {
        // A device that reports neither phone nor tablet fails with IllegalStateException.
        throw new IllegalStateException("Device is somehow neither a phone nor a tablet.");
      }
    }
    return orientation;
  }

  /** @return true if the activity is running and the device has to rotate to honor the lock. */
  private boolean lock(Orientation orientation) {
    if (orientation == Orientation.UNLOCKED) {
      Timber.d("already unlocked");
      return false;
    }

    // Only LANDSCAPE and SENSOR_LANDSCAPE count as landscape; every other locked value is treated
    // as portrait.
    boolean landscape =
        orientation == Orientation.LANDSCAPE || orientation == Orientation.SENSOR_LANDSCAPE;

    // Without an attached activity, locking does nothing.
    if (!hasView()) return false;

    ContainerActivity containerActivity = getView();
    int currentOrientation = containerActivity.getRequestedOrientation();
    // If the activity already requests an orientation in the same family, nothing changes; a
    // SENSOR_LANDSCAPE lock while REVERSE_LANDSCAPE is requested returns false. Unspecified or
    // other values fall through and are replaced.
    switch (currentOrientation) {
      case SCREEN_ORIENTATION_LANDSCAPE:
      case SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
      case SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
        if (landscape) {
          Timber.d("already %s: landscape(%s)", orientation, currentOrientation);
          return false;
        }
        break;
      }
      case SCREEN_ORIENTATION_PORTRAIT:
      case SCREEN_ORIENTATION_SENSOR_PORTRAIT:
      case SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
        if (!landscape) {
          Timber.d("already %s: portrait(%s)", orientation, currentOrientation);
          return false;
        }
        break;
      }
    }

    Timber.d("lock: %s", orientation);

    int requestedOrientation = getRequestedOrientation(orientation);
    containerActivity.setRequestedOrientation(requestedOrientation);

    // The new orientation is requested even when the activity isn't running; only the return value
    // depends on that.
    if (!containerActivity.isRunning()) {
      return false;
    }

    // Locking PORTRAIT while LANDSCAPE is requested sets SCREEN_ORIENTATION_PORTRAIT and returns
    // true if the device is landscape now, meaning a rotation is coming.
    return landscape ? device.isPortrait() : device.isLandscape();
  }

  private int getRequestedOrientation(Orientation orientation) {
    switch (orientation) {
      case PORTRAIT:
        return SCREEN_ORIENTATION_PORTRAIT;
      case SENSOR_PORTRAIT:
        return SCREEN_ORIENTATION_SENSOR_PORTRAIT;
      case LANDSCAPE:
        return SCREEN_ORIENTATION_LANDSCAPE;
      case SENSOR_LANDSCAPE:
        return SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      // UNLOCKED and any value not listed above map to UNSPECIFIED.
      default:
        return SCREEN_ORIENTATION_UNSPECIFIED;
    }
  }
}
