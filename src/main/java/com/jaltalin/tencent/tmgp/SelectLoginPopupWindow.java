/*
 * Shows an activity styled as a login picker, where the QQ and WeChat buttons start YSDK login on
 * that platform and then close the screen. After the first layout, a posted task scales the whole
 * view tree so a 1138x640 dp design fits the actual size. Touches that reach the activity are
 * consumed, and taps on the content panel are swallowed.
 */
package com.jaltalin.tencent.tmgp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyCompany.Pokemon.uc.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.lang.reflect.Method;

public class SelectLoginPopupWindow extends Activity implements
		View.OnClickListener {
	private LinearLayout layout_pop;
	private RelativeLayout reLayer;
	private Button btn_qq, btn_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_login);

		btn_qq = findViewById(R.id.btn_select_qq);
		btn_weixin = findViewById(R.id.btn_select_weixin);
		layout_pop = findViewById(R.id.pop_layout);
		reLayer = findViewById(R.id.pop_relative_layout);
		// The empty listener makes the panel clickable, so taps inside it stop there.
		layout_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截弹窗内容区域的点击
			}
		});

		btn_qq.setOnClickListener(this);
		btn_weixin.setOnClickListener(this);
		
		// The task is posted so it runs after layout, when getWidth and getHeight return real
		// sizes rather than 0.
		reLayer.post(new Runnable() {
			@Override
			public void run() {
				int originalWidth = 1138;
				int originalHeight= 640;
				
				reLayer.getHeight();
				
				Context context = reLayer.getContext();
	    	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    	    float density = dm.density;
				
				float width = reLayer.getWidth();
				float height = reLayer.getHeight();
				
				// The design size is converted from dp to pixels. Taking the smaller ratio keeps
				// both sides inside the view. For example, at density 2 a 1920x1080 view gives
				// design 2276x1280 and ratios 0.8436 and 0.8438, so scale is 0.8436.
				float designWidth  = originalWidth * density;
				float designHeight = originalHeight * density;
				float scale = Math.min(width/designWidth, height/designHeight);
				
				ScalingUtil.scaleViewAndChildren(reLayer, scale);
				
				Log.i("SelectLoginPopupWindow", "scale = " + scale);
				Log.i("SelectLoginPopupWindow", "width = " + width);
				Log.i("SelectLoginPopupWindow", "height = " + height);
				
				// These logged figures use 569 and 320, not the 1138 and 640 that feed the scale.
				Log.i("SelectLoginPopupWindow", "designWidth = " + (569)*density);
				Log.i("SelectLoginPopupWindow", "designHeight = " + (320)*density);
			}
		});
	}

	/**
	 * Reads the window style through the hidden framework styleable array and asks ActivityInfo,
	 * by reflection, whether it is translucent or floating. Any reflection failure leaves the
	 * result false.
	 */
	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleableRes = (int[]) Class
					.forName("com.android.internal.R$styleable")
					.getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 * Returning true marks every touch not handled by a child view as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_select_qq) {
			YSDKApi.login(ePlatform.QQ);
		} else if (v.getId() == R.id.btn_select_weixin) {
			YSDKApi.login(ePlatform.WX);
		}
		// The popup closes right after the login call starts.
		this.finish();
	}

}
