/*
 * Shared with ThirdSdkManager.onActivityResult, which matches on this code to clear the
 * anti-addiction execute state.
 */
package com.jaltalin.thirdsdk;

public class Const {
    /** Request code of the anti-addiction DialogActivity. */
    public static final int BASE_DIALOG_TYPE = 1001;
}
