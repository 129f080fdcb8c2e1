/*
 * Bridges a Unity game to the third-party SDK and to the system image picker. init must run first:
 * it stores the activity in this class's own unityActivity and in the base class fields, then
 * registers a delegate whose init, login and logout callbacks go to Unity through
 * SendMessageToUnity, which caches them until Unity is ready. SelectPicture asks for storage
 * permissions and launches a pick intent. onActivityResult turns the returned URI into a file
 * path, sends it to Unity, and then passes every result on to the third-party SDK.
 */
package com.jaltalin.u3d;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.jaltalin.base.DynamicPermissionEmitter;
import com.jaltalin.base.DynamicPermissionEntity;
import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import java.util.Iterator;
import java.util.Map;

public class SdkManager extends SdkManagerBase {
	private static String TAG = "YDGame";
	/**
	 * Separate from SdkManagerBase.unityActivity, which it hides inside this class; init sets both
	 * to the same object, and the cast in init requires a FragmentActivity.
	 */
	private static FragmentActivity unityActivity;
	
	public static void init(Context context){
        initActivity(context);
		// Overwrites the raw context that initActivity just stored with the application context,
		// while the base unityActivity keeps the activity.
		unityContext = context.getApplicationContext();

		unityActivity = (FragmentActivity)context;

		ThirdSdkManager.init(unityActivity, new ThirSdkDelegate() {
			@Override
			public void onInitResult(int result) {
				SendMessageToUnity("onInitResult",result+"");
			}
			@Override
			public void onLoginResult(int result, String nickName, String token) {
				// Fields are joined with "|split|", so result 0, nick "abc" and token "t1" give
				// "0|split|abc|split|t1", and the Unity side must split on that marker.
				SendMessageToUnity("onLoginResult",result+"|split|"+nickName+"|split|"+token);
			}
			@Override
			public void onLogoutResult(int result) { SendMessageToUnity("onLogoutResult",result+""); }
			@Override
			public void onPayResult(int orderID, float money, String orderNo) {}
			@Override
			public void onServiceSum(int sum) {}
			@Override
			public void onLogoutResult(int orderID, float money, String orderNo) {}


			@Override
			public void VideoOpen(String adId) {

			}

			@Override
			public void VideoClose(String adId) {

			}

			@Override
			public void VideoSuccess(String adId) {

			}

			@Override
			public void VideoLoadSucceed(String adId) {

			}

			@Override
			public void VideoLoadFail(String adId) {

			}

			@Override
			public void VideoRewardedAdFailed(String adId) {

			}
		});
	}

	/**
	 * Request code that tags the pick intent, so onActivityResult can tell its result apart from
	 * other results the activity receives.
	 */
	private static int RESULT_LOAD_IMAGE = 5910;

	public static void SelectPicture(){
		DynamicPermissionEmitter.getInstance().init(unityActivity);
		DynamicPermissionEmitter.getInstance().emitterPermission(new DynamicPermissionEmitter.ApplyPermissionsCallback() {
			@Override
			public void applyPermissionResult(Map<String, DynamicPermissionEntity> permissionEntityMap) {
				Log.i(TAG,"=======applyPermissionResult:"+permissionEntityMap.size());
				// Starts true, so an empty result map also counts as granted; the loop stops at
				// the first denied permission.
				boolean bApply = true;
				Iterator<Map.Entry<String, DynamicPermissionEntity>> iter = permissionEntityMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, DynamicPermissionEntity> entry = iter.next();
					DynamicPermissionEntity permissionEntity = entry.getValue();
					Log.i(TAG,"permissionEntity "+entry.getKey()+"_"+permissionEntity.isGranted());
					if( !permissionEntity.isGranted()){
						bApply = false;
						break;
					}
				}
				Log.i(TAG,"permissionEntity bApply:"+bApply);
				if(bApply){
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					unityActivity.startActivityForResult(i, RESULT_LOAD_IMAGE);
				}
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = unityActivity.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			if(null != cursor){
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				SdkManagerBase.SendMessageToUnity("SelectPictureCall",picturePath);
			}
		}
		try {
			ThirdSdkManager.onActivityResult( requestCode,  resultCode,  data);
		}
		catch(NoSuchMethodError e){

		}
	}
}
