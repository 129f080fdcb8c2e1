/*
 * Static bridge between Unity and Android: Unity calls these methods, and results go back through
 * SendMessageToUnity to the "SdkManagerRoot" object. Messages sent before initSdk are cached by
 * name, keeping only the latest data for each name, and initSdk sets canSendUnityMsg and flushes
 * the cache. initActivity must run before the methods that use unityActivity or unityContext.
 * Lifecycle and input hooks are forwarded to ThirdSdkManager, in several cases swallowing
 * NoSuchMethodError when that class lacks the hook. Dialogs, toasts, links, statistics, device
 * info and reflective share calls are handled here.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.base.SCBase;
import com.jaltalin.base.scUpdateApk;
import com.jaltalin.base.scWebwiew;
import com.jaltalin.notchlib.INotchScreen;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManagerBase {
    /**
     * Set by initActivity and then replaced with the application context by SdkManager.init;
     * dialogs use unityActivity instead.
     */
    public static Context unityContext;
    public static Activity unityActivity;
    public static String TAG = "YDGame";
    /**
     * Cached device id, filled lazily by getOpenUDID; null means it has not been resolved yet.
     */
    public static String openUDID = null;
    // unity是否可以发包(bridge脚本未启用之前，不能向unity发消息)
    public static boolean canSendUnityMsg = false;
    // 等待发送到unity的hash表
    public static HashMap<String, String> cacheSendMsg = new HashMap<>();
    /**
     * Exit dialog texts used by OnBackProcess and replaced by SetExitShowText; exitTxt starts
     * empty, which suppresses the dialog until it is set.
     */
    public static String exitTitle = "提示";
    public static String exitTxt = "";
    public static String exitCancelButtonTxt = "取消";
    public static String exitSureButtonTxt = "确定";
    /**
     * JSON built by setNotchInfo; it stays empty until a notch report arrives, and also when
     * building the JSON fails.
     */
    private static String notchInfo = "";

    /**
     * Before initSdk the message is stored by name instead of sent, and a later message with the
     * same name replaces the earlier one: two onPause calls before Unity is ready leave one
     * pending onPause. Because the cache is a HashMap, messages with different names are not
     * flushed in the order they were sent.
     */
    public static void SendMessageToUnity(String msgName, String msgData){
        Log.i(TAG,"canSendUnityMsg is "+canSendUnityMsg+" msgName is "+msgName);
        if(canSendUnityMsg){
            UnityPlayer.UnitySendMessage("SdkManagerRoot", msgName, msgData);
        }else{
            if(cacheSendMsg.containsKey(msgName)){
                cacheSendMsg.remove(msgName);
            }
            cacheSendMsg.put(msgName, msgData);
        }
    }

    public static void initActivity(Context context ){
        unityContext = context;
        // Throws ClassCastException unless the context is an Activity.
        unityActivity = (Activity)context;
        Log.i(TAG,"初始化成功");
    }

    /**
     * DES is always off here. Result 0 is logged as success, and any other value is logged as an
     * error.
     */
    public static void initStatistics( String pid, String appkey, String url, String urlList, String typeList ){
        boolean isDes = false;
        SCStatistics.sharedInstance().init(unityActivity, pid, appkey, url, urlList, typeList, isDes, new SCStsDelegate() {
            @Override
            public void SCStsInitResult(int result) {
                switch (result) {
                    case 0:
                        System.out.println("scsts init success ");
                        break;
                    case 1:
                        System.out.println("gb________ scsts init error");
                        break;
                    default:
                        System.out.println("gb________ scsts init error");
                        break;
                }
            }

            @Override
            public void SCStsSendResult(int result) {
            }
        });
    }

    /**
     * buttonTxt1 becomes the confirm button, which ends the process in OnBackProcess, and
     * buttonTxt2 becomes the cancel button.
     */
    public static void SetExitShowText(String title, String content, String buttonTxt1, String buttonTxt2){
        exitTitle = title;
        exitTxt = content;
        exitSureButtonTxt = buttonTxt1;
        exitCancelButtonTxt = buttonTxt2;
    }

    public static void ShowToastMsg( final String showMsg){
        int duration = Toast.LENGTH_LONG;
        // Posted to the UI thread so that callers on other threads can still show the toast.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(unityContext, showMsg, duration).show();
            }
        });
    }

    /**
     * jsonButtons is an object that maps a key to a label, such as {"ok":"Yes","no":"No"}. The
     * first key from keys() becomes the positive button and each later key a negative button. Each
     * click dismisses the dialog and sends that button's key to Unity as SystemMessageCall.
     */
    public static void ShowSystemMessage(final String title, final String message, final String jsonButtons){
        unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                        builder.setMessage(message);
                        builder.setTitle(title);
                        JSONObject buttons = new JSONObject(jsonButtons);
                        final Iterator<String> iterator = buttons.keys();
                        boolean isFirst = true;
                        while (iterator.hasNext()){
                            final String key = iterator.next();
                            final String value = buttons.getString(key);
                            if(isFirst){
                                isFirst = false;
                                builder.setPositiveButton(value, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SendMessageToUnity("SystemMessageCall",key);
                                    }
                                });
                            }else{
                                // AlertDialog.Builder keeps one negative button, so each call
                                // replaces the last one; with three keys the dialog shows the
                                // first key's button and the third key's button.
                                builder.setNegativeButton(value, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SendMessageToUnity("SystemMessageCall",key);
                                    }
                                });
                            }
                        }
                        builder.create().show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        );
    }
    /**
     * Both branches send the event to ThirdSdkManager.Statistics; only when isUseThirdsdk is false
     * is it also submitted to SCStatistics.
     */
    public static void scStatistics(String eventId,String label, boolean useUnityUid, boolean isUseThirdsdk){
        if(isUseThirdsdk)
        {
            ThirdSdkManager.Statistics(eventId, label, useUnityUid);
        }
        else
        {
            ThirdSdkManager.Statistics(eventId, label, useUnityUid);
            SCStatistics.sharedInstance().submitStatistics(eventId, label, useUnityUid);
        }
    }

    public static void permissionRefusedSts(){

        try{
            JSONObject js = new JSONObject();

            // getOpenUDID resolves and caches the device id as a side effect of this call.
            String uid = getOpenUDID();
            js.put("open_udid", uid);
            js.put("refused",1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getDeviceModel() {
        return SCBase.getDeviceModel(unityActivity);
    }

    /**
     * Serializes the report as
     * {"hasNotch":true,"rects":[{"bottom":80,"left":0,"right":300,"top":0}]}, with one rect object
     * per notch area; if anything throws, the previously stored string is kept.
     */
    public static void setNotchInfo(INotchScreen.NotchScreenInfo notchInfo){
        JSONArray jsonArray;
        JSONObject rectInfo;
        try {
            JSONObject ret = new JSONObject();
            ret.put("hasNotch", notchInfo.hasNotch);
            jsonArray = new JSONArray();
            for (Rect rect : notchInfo.notchRects){
                rectInfo = new JSONObject();
                rectInfo.put("bottom", rect.bottom);
                rectInfo.put("left", rect.left);
                rectInfo.put("right", rect.right);
                rectInfo.put("top", rect.top);
                jsonArray.put(rectInfo);
            }
            ret.put("rects", jsonArray);
            SdkManagerBase.notchInfo = ret.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNotchInfo(){
        return SdkManagerBase.notchInfo;
    }

    /**
     * Returns ten fields joined by "|split|" in this order: two RAM values, two ROM values, two SD
     * card values, the CPU name, the current CPU frequency and two CPU usage values. Each SCBase
     * array must hold at least two entries, or indexing throws.
     */
    public static String getPerformsInfo(){
        long[] memSize = SCBase.getRamMemorySize(unityActivity);
        long[] romSize = SCBase.getRomMemorySize();
        long[] sdcardSize = SCBase.getSDCardMemorySize();
        float[] cpuUsedRate = SCBase.getCpuRate();
        String cpuType = SCBase.getCpuName();
        String cpufreq = SCBase.getCurCpuFreq();
        return memSize[0] + "|split|" + memSize[1] + "|split|"
                + romSize[0]+ "|split|"+romSize[1]
                + "|split|"+sdcardSize[0]+"|split|"+sdcardSize[1]
                + "|split|"+cpuType+"|split|"+cpufreq+"|split|"+cpuUsedRate[0]
                + "|split|"+cpuUsedRate[1];
    }


    /**
     * Resolves the id once and reuses it. OpenUDID_manager is synced first, and its id is used if
     * it initialized. Otherwise SCBase.getUniqueID supplies the id, which is written to the
     * "openudid" key of "openudid_prefs" with commit, a synchronous write.
     */
    public static String getOpenUDID()
    {
        if (openUDID == null ) {



            OpenUDID_manager.sync(unityActivity);

            if(OpenUDID_manager.isInitialized()){
                openUDID = OpenUDID_manager.getOpenUDID();
                Log.i(TAG,"OpenUDID_manager:"+openUDID);
            }else {
                openUDID = SCBase.getUniqueID(unityActivity);

                SharedPreferences sharedPreferences = unityActivity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("openudid", openUDID);
                editor.commit();

                Log.i(TAG,"getUniqueID:"+openUDID);
            }

        }
        return openUDID;
    }

		
	public static void InstallApk(String apkPath){
        scUpdateApk.upDateApk(unityActivity, apkPath);
	}
	
	public static void OpenUrl(String url){

        // URLs containing that host go to OpenFacebookPage and skip the in-app web view; a null
        // url throws here.
        if(url.contains("www.facebook.com"))
        {
            OpenFacebookPage(unityActivity,url);
            return;
        }
		scWebwiew.scOpenWebwiew(unityActivity, url);
	}

    private static boolean checkApkExist(Context context, String packageName) {
        // Null or empty package names count as not installed, without asking the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // NameNotFoundException from this lookup is the not-installed signal.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean checkFacebookExist(Context context) {
        return checkApkExist(context, "com.facebook.katana");
    }
    public static void OpenFacebookPage(Context context, String pageUrl) {

        if (!checkFacebookExist(context))
        {

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(pageUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        }
        else {


            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.VIEW");
            intent2.setData(Uri.parse(getFacebookPageURL(context,pageUrl)));
            context.startActivity(intent2);


        }
    }

    private static String getFacebookPageURL(Context context,String profile) {
        // Fixed page id; the profile argument is returned only on the fallback path.
        String FACEBOOK_PAGE_ID = "100000000000000";
        PackageManager packageManager = context.getPackageManager();
        try {
            // throws when the Facebook app is missing, which falls back to the web url
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://page/"+FACEBOOK_PAGE_ID;
        } catch (PackageManager.NameNotFoundException e) {
            return profile;
        }
    }

	public static void OpenUrlWithWebview(String url){
        // Html5Activity receives its options inside a nested Bundle stored under the "bundle"
        // extra, with backClose set to true.
        Intent intent = new Intent(unityActivity, Html5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",  url);
        bundle.putBoolean("backClose", true);
        intent.putExtra("bundle", bundle);
        unityActivity.startActivity(intent);
	}
	
	public static void sentPushData(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Only the "stamp" field is forwarded; a missing field or malformed JSON is printed,
			// and nothing reaches Unity.
			SendMessageToUnity("onPushCallback",jsonObject.getString("stamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public static boolean IsRunBackground() {
        return SCBase.isBackground(unityContext);
    }
    
    /**
     * Returns the third-party result, or "" when ThirdSdkManager lacks CallPlatformMethod and
     * NoSuchMethodError is thrown.
     */
    public static String CallPlatformMethod(String tabName, String param){
    	String retVal = "";
    	try{
    		retVal = ThirdSdkManager.CallPlatformMethod(tabName, param);
			if(tabName.equals("msgPushBinding")){

			}
			else if(tabName.equals("inAppEvaluate"))
			{

			}

    	}catch (NoSuchMethodError e) { }
    	return retVal;
    }

	public static void onCreate(){
		ThirdSdkManager.onCreate();

	}
	 public static void onStart(){
		 ThirdSdkManager.onStart();
		 SendMessageToUnity("onStart","");
		 Log.i(TAG,"onStart");
		 // The screen unlock flag is set to 1 here and back to 0 in onStop.
		 SCBase.setScreenUnlock(unityActivity,1);
	 }
	
	
	 public static void onPause(){
		 // onPause and onResume notify statistics first, then Unity, then the third-party SDK.
		 SCStatistics.sharedInstance().onPause();
		 SendMessageToUnity("onPause","");
		 ThirdSdkManager.onPause();

	 }
	 
	 public static void onResume(){
		 SCStatistics.sharedInstance().onResume();
		 SendMessageToUnity("onResume","");
		 ThirdSdkManager.onResume();

	}
	
	 public static void onStop(){
		// Any exception from these steps is printed rather than thrown out of the lifecycle call.
		try {
			SendMessageToUnity("onStop", "");
			ThirdSdkManager.onStop();

			SCBase.setScreenUnlock(unityActivity, 0);
		}catch (Exception e) {
			e.printStackTrace();
		}

	 }

    public static void onRestart()
    {
        SendMessageToUnity("onRestart","");
		ThirdSdkManager.onRestart();
    }
    
    public static void onDestroy()
    {
		SendMessageToUnity("onDestroy","");
		ThirdSdkManager.onDestroy();

    }

	public static void onSaveInstanceState(Bundle outState)
	{
		try {
			ThirdSdkManager.onSaveInstanceState( outState);
		}
		catch(NoSuchMethodError e){

		}
	}

	/**
	 * Returns false, meaning the press was not handled, when ThirdSdkManager lacks this hook;
	 * onKeyUp and onKeyDown follow the same rule.
	 */
	public static boolean onBackPressed()
	{
		try {
			return ThirdSdkManager.onBackPressed();
		}
		catch(NoSuchMethodError e){

		}
		return false;
	}


	public static void onWindowFocusChanged(boolean hasFocus)
	{
		try {
			ThirdSdkManager.onWindowFocusChanged(hasFocus);
		}
		catch(NoSuchMethodError e){
		}
	}


	public static boolean onKeyUp(int keyCode, KeyEvent event)
	{
		try {
			return ThirdSdkManager.onKeyUp( keyCode,  event);
		}
		catch(NoSuchMethodError e){
		}
		return false;
	}
	public static boolean onKeyDown(int keyCode,KeyEvent event)
	{
		try {
			return ThirdSdkManager.onKeyDown( keyCode,  event);
		}
		catch(NoSuchMethodError e){
		}
		return false;
	}

	public static void onNewIntent(Intent e) { ThirdSdkManager.onNewIntent(e); }

	public static void onConfigurationChanged(Configuration e) { ThirdSdkManager.onConfigurationChanged(e); }

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		try{
			ThirdSdkManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}catch(NoSuchMethodError e){

		}
	}



	public static void OnBackProcess()
	{
		// A true result from ThirdSdkManager.OnBackProcess means the SDK handled the back action
		// and nothing else happens; otherwise the exit dialog appears only if exitTxt is
		// non-empty.
		if(!ThirdSdkManager.OnBackProcess())
		{
			//退出游戏提示
			if(!exitTxt.isEmpty()){
				unityActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
						builder.setMessage(exitTxt);
						builder.setTitle(exitTitle);
						builder.setPositiveButton(exitSureButtonTxt, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Confirming finishes the activity and then kills the process, so
								// nothing after these calls runs.
								unityActivity.finish();
								System.gc();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
						builder.setNegativeButton(exitCancelButtonTxt, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
			}
		}
	}

	public static void LoginSuccess()
	{
		ThirdSdkManager.LoginSuccess();
	}

	public static void initSdk(){

		// The flag must be set before the loop, because each call then sends directly; with the
		// flag still false, the remove-and-put in SendMessageToUnity would change the map while it
		// is being iterated.
		canSendUnityMsg = true;
		for (Map.Entry<String,String> entry : cacheSendMsg.entrySet()) {
			SendMessageToUnity(entry.getKey(), entry.getValue());
		}

		ThirdSdkManager.initSdk();
	}

	public static void loadADVideo(String name){
	}
	public static void playADVideo(String name){

	}
	public static void login(){
        ThirdSdkManager.login();
	}

	public static void switchAccount(){
        ThirdSdkManager.switchAccount();
	}
	public static void logout(){
        ThirdSdkManager.logout();
	}
	
	public static void charge(float amount,String chargeMsg){
        ThirdSdkManager.charge( amount, chargeMsg);
	}

	private void checkNotifySetting(){
	}

    public static void OnLoginAccServerSuccess(String user_id, String token) {

    }


    /**
     * Runs once: isInit is set only after both reflective calls succeed, so a failure leaves it
     * false and a later call retries. initjson needs the string fields initType, APPID and
     * extData, and initType must parse as an int. Any failure, including a missing class, is
     * printed and ignored.
     */
    public static void initShare(String initjson) {
        if(isInit)
            return;
        try {
            Log.i(scfenxiang,"sdkmanage initShare");

            JSONObject js = new JSONObject(initjson);
            String initType = js.getString("initType");
            String appid = js.getString("APPID");
            String extData = js.getString("extData");


            // The share class gets the activity through initActivity before initShare is invoked.
            Class clazz = Class.forName("com.ydgame.share.SCShare");
            Method m1 = clazz.getMethod("initActivity", new Class[]{Activity.class});
            m1.invoke(null, new Object[]{unityActivity});

            Method m = clazz.getMethod("initShare", new Class[]{int.class,String.class,String.class});
            m.invoke(null, new Object[]{Integer.parseInt(initType),appid,extData});
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static boolean isInit = false;
    private static final String scfenxiang = "scfenxiang";

    /**
     * All seven keys are read before branching, so each one must be present even when shareType is
     * 7. That type passes only subShareType, imgUrl and the activity to a different SCShare class,
     * while other types pass all seven values. Missing keys or classes are printed and ignored.
     */
    public static void doShare(String sconfig) {
        try {
            Log.i(scfenxiang,"sdkmanage doShare");
            JSONObject js = new JSONObject(sconfig);
            int shareType = js.getInt("shareType");
            String imgUrl = js.getString("imgUrl");
            String url = js.getString("url");
            String title = js.getString("title");
            String content = js.getString("Content");
            String appName = js.getString("appName");
            int subShareType = js.getInt("subShareType");
            Log.i(scfenxiang,"imgUrl,"+imgUrl);
            if( shareType == 7)
            {
                Class c = Class.forName("com.sc.share.SCShare");
                Method m = c.getMethod("doShare", new Class[]{int.class,String.class,Activity.class});
                m.invoke(null, new Object[]{subShareType,imgUrl,unityActivity});
            }
            else{

                Class c = Class.forName("com.ydgame.share.SCShare");
                Method m = c.getMethod("doShare", new Class[]{int.class, String.class,String.class,String.class,String.class,String.class, int.class});
                m.invoke(null, new Object[]{shareType, imgUrl,url,title,content,appName,subShareType});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
