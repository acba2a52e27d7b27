/*
 * Drives the location permission flow for MainActivity. If both location permissions are held, the
 * feature runs at once; otherwise the activity either shows a rationale or the system dialog
 * opens. The activity must forward its permission result here, where request code 0 maps the
 * outcome to a grant, plain denial or never-ask-again handler.
 */
package com.dorvobex.very.oremolla;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_NEEDSPERMISSIONLOCATION = 0;

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * Runs needsPermissionLocation directly only when every listed permission is already granted; a
   * rationale goes through a request object that the activity later proceeds with or cancels.
   */
  static void needsPermissionLocationWithPermissionCheck(MainActivity target) {
    String[] PERMISSIONS = PERMISSION_NEEDSPERMISSIONLOCATION;
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.needsPermissionLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
        target.onShowRationaleLocation(new MainActivityNeedsPermissionLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_NEEDSPERMISSIONLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needsPermissionLocation();
        } else {
          // After a denial, no rationale means the user chose not to be asked again, so that case
          // gets its own handler.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
            target.onNeverAskAgainLocation();
          } else {
            target.onPermissionDeniedLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a pending rationale does not keep it alive; proceed and cancel do
   * nothing once it is gone.
   */
  private static final class MainActivityNeedsPermissionLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private MainActivityNeedsPermissionLocationPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDeniedLocation();
    }
  }
}
