/*
 * An immutable flag, set once from grantResults for each permission in PermissionFragment.
 */
package com.jaltalin.base;

/** The answer for one requested permission. */
public class DynamicPermissionEntity {
    private final boolean granted;

    public DynamicPermissionEntity(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
