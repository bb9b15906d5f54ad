/*
 * Base activity that checks runtime permissions and reports each permission's outcome through an
 * optional callback set with setPremissionsCallback. requestPermissions reports already-granted
 * permissions right away and asks the system only for the rest. onRequestPermissionsResult then
 * reports each answer for this class's request code. The callback must be set before requesting,
 * or those outcomes are only logged.
 */
package com.ellerel.zyzy.mi;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lorriria.driverlibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends Activity {

    private static final String TAG = "zyzy_permission";
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; results for other
     * codes are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private PremissionsCallback mPremissionsCallback;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    //判断权限是否全部已授权
    public boolean checkPermission(String[] permissions) {
        // A null array counts as all granted. An empty array also returns true, since the loop
        // never runs.
        if (permissions == null) {
            return true;
        }
        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已授权的权限立即回调成功，其余的向用户申请。
     */
    public void requestPermissions(String explain, String[] permissions) {
        LogUtil.i(TAG, "申请权限：" + explain);
        // A null array returns without any callback or system request.
        if (permissions == null) {
            return;
        }
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            // Already-granted permissions get premissionSuccess synchronously, before any system
            // dialog appears.
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                if (mPremissionsCallback != null) {
                    mPremissionsCallback.premissionSuccess(permission);
                }
            } else {
                needRequest.add(permission);
            }
        }
        // When every permission is already granted, the system is not asked at all.
        if (!needRequest.isEmpty()) {
            requestPermissions(needRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissions == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing result entry counts as denied. For example, if grantResults is empty
            // because the request was interrupted, each permission is reported as failed.
            boolean granted = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            LogUtil.i(TAG, (granted ? "授权成功：" : "授权失败：") + permissions[i]);
            // The log line above is still written when no callback is set.
            if (mPremissionsCallback == null) {
                continue;
            }
            if (granted) {
                mPremissionsCallback.premissionSuccess(permissions[i]);
            } else {
                mPremissionsCallback.premissionFailed(permissions[i]);
            }
        }
    }
}
