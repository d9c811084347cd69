package com.privorix.qx.app;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class to handle permission-protected tasks in the {@link BaseActivity} class.
 *
 * Generated code, please DO NOT edit.
 *
 * @see BaseActivity
 */
final class BaseActivityPermissionsDispatcher {
  private static final int REQUEST_INITPERMISSION = 0;

  private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private BaseActivityPermissionsDispatcher() {
  }

  static void initPermissionWithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
        target.errorPermissions(new BaseActivityInitPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(BaseActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
          target.showNeverAskForCamera();
        } else {
          target.whyPermissions();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class BaseActivityInitPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityInitPermissionPermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
