/*
 * A singleton that must be given a FragmentActivity through init before emitterPermission is
 * called. Each request finds or adds a fragment with no UI under one tag, stores the callback on
 * it and asks for the permissions through it. The system's answer therefore comes back to that
 * fragment, which maps each permission to an entity and hands the whole map to the stored
 * callback.
 */
package com.jaltalin.base;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for runtime permissions through a headless fragment of the activity and answers the
 * callback with one entity per permission.
 */
public class DynamicPermissionEmitter {
    private static final String FRAGMENT_TAG = "DynamicPermissionFragment";
    private static DynamicPermissionEmitter s_instance = null;
    private FragmentActivity activity;

    public interface ApplyPermissionsCallback {
        void applyPermissionResult(Map<String, DynamicPermissionEntity> permissionEntityMap);
    }

    public static DynamicPermissionEmitter getInstance() {
        if (s_instance == null) {
            s_instance = new DynamicPermissionEmitter();
        }
        return s_instance;
    }

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    public void emitterPermission(ApplyPermissionsCallback callback, String... permissions) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment at once, so it is already attached when
            // requestPermissions runs below; a fragment that is not attached cannot request
            // permissions.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // The fragment holds only one callback, so a second request made before the first answer
        // arrives replaces the earlier callback.
        fragment.callback = callback;
        fragment.requestPermissions(permissions, 1);
    }

    public static class PermissionFragment extends Fragment {
        ApplyPermissionsCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // LinkedHashMap keeps the permissions in the order they were requested.
            Map<String, DynamicPermissionEntity> result = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                // Each entry is granted only when its result equals PERMISSION_GRANTED; any other
                // value counts as denied.
                result.put(permissions[i], new DynamicPermissionEntity(grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            callback.applyPermissionResult(result);
        }
    }
}
