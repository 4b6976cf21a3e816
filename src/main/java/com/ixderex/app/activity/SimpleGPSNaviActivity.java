/*
 * Plans a driving route between two points passed in the launching intent and hands off to
 * SimpleNaviActivity once planning succeeds. onCreate builds the start and end points, and
 * initView registers this activity as the AMapNavi listener and starts route calculation, after a
 * spoken prompt when the speech preference is on. The AMapNavi callbacks then drive the rest:
 * success opens the navigation screen and finishes this one, failure speaks a message and finishes
 * after it, and guidance text is spoken through the shared TTSController. onDestroy removes the
 * listener.
 */
package com.ixderex.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.ixderex.app.R;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

import java.util.ArrayList;

public class SimpleGPSNaviActivity extends BaseActivity implements
		AMapNaviListener, AMapNaviViewListener 
{ 
    /**
     * Route calculation takes lists, and initView adds exactly one point to each.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();  
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();  
	
	// 导航起点坐标
	private NaviLatLng mNaviStart;
 
	// 导航终点坐标
	private NaviLatLng mNaviEnd; 
 
	private ProgressDialog mRouteCalculatorProgressDialog;
	
	/**
	 * 初始化 onCreate。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// If the intent carries no extras, getExtras returns null and the call below throws; the
		// exception is logged and the activity closes.
		try
		{
			super.onCreate(savedInstanceState);
	
	        double mStartPoint = getIntent().getExtras().getDouble("mStartPoint"); 
	        double mStartPoint1 = getIntent().getExtras().getDouble("mStartPoint1"); 
	        // The end coordinates are read with getFloat and the start with getDouble, so the
	        // caller must put each under the matching type, because a type mismatch yields 0.0
	        // rather than an error.
	        float mEndPoint = getIntent().getExtras().getFloat("mEndPoint"); 
	        float mEndPoint1 = getIntent().getExtras().getFloat("mEndPoint1"); 
	        
	    	mNaviStart = new NaviLatLng(mStartPoint,mStartPoint1); 
	    	mNaviEnd = new NaviLatLng(mEndPoint,mEndPoint1);
			
			initView(); 
		}
		catch (Exception e)
		{
			MyUtil.outLog(e.toString()); 
			finish();
		}
	}

	private void initView()
	{
		mStartPoints.add(mNaviStart);   
		mEndPoints.add(mNaviEnd);   
		
		mRouteCalculatorProgressDialog = new ProgressDialog(this); 
		mRouteCalculatorProgressDialog.setCancelable(true);  
		
		// Registered before any calculation starts so that the success or failure callback reaches
		// this activity.
		AMapNavi.getInstance(SimpleGPSNaviActivity.this).setAMapNaviListener(
				this); 
		
		
        SharedPreferences mSharedPreferences = getSharedPreferences("com.iflytek.setting",MODE_PRIVATE); 
		// Defaults to true when the flag was never saved, the same default the settings screen
		// uses.
		boolean iSpeech = mSharedPreferences.getBoolean(
				getString(R.string.pref_key_is_speech), true);  
		if(iSpeech)
		{	
			// 播报提示后再开始计算路径
			TTSController.getInstance(SimpleGPSNaviActivity.this).destroy();
			TTSController.getInstance(SimpleGPSNaviActivity.this).playText(
		    		"正在为您规划路径请稍候。。。。",new MySyCallback(){   
					@Override
					public void success()
					{
						AMapNavi.getInstance(SimpleGPSNaviActivity.this).calculateDriveRoute(mStartPoints, mEndPoints,null, AMapNavi.DrivingDefault);  
					}
				       @Override
				       public void speakBegin()
				       {
				           
				       } 
						
						@Override
						public void onSpeakProgress()
						{
							
						}
 
						@Override
						public void event()
						{
							
						}
 
			    });  
 
		}
		else
		{
			// With speech off, planning starts at once.
			AMapNavi.getInstance(SimpleGPSNaviActivity.this).calculateDriveRoute(mStartPoints, mEndPoints,null, AMapNavi.DrivingDefault);
		} 
 
		// Shown in both branches and dismissed in onCalculateRouteSuccess.
		showProgressDialog("正在为您规划路径请稍候...");  
	}
 

	@Override
	public void onCalculateRouteFailure(int arg0)
	{
		// 计算路径失败后会回调此函数
		// 参数：错误码
		MyUtil.outLog("路径计算失败，请检查网络或输入参数");   
		// The activity finishes only from this callback's success method, once the failure message
		// has been spoken.
		TTSController.getInstance(SimpleGPSNaviActivity.this).playText(
				"路径计算失败，请检查网络或输入参数", new MySyCallback(){  
			@Override
			public void success()
			{
				SimpleGPSNaviActivity.this.finish();
			}
 
			      @Override
			      public void speakBegin()
			      {
			          
			      } 
					
					@Override
					public void onSpeakProgress()
					{
						
					}

					@Override
					public void event()
					{
						
					}
			
		}); 
	}

	@Override
	public void onArrivedWayPoint(int arg0)
	{
	}

	@Override
	public void onGpsOpenStatus(boolean arg0)
	{
		// GPS开关状态回调
	}

	@Override
	public void onInitNaviFailure()
	{
		// 导航初始化失败
	}

	@Override
	public void onInitNaviSuccess()
	{
		// 导航初始化成功
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0)
	{
		// 定位点变更回调
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0)
	{
	}
 

	@Override
	public void onArriveDestination()
	{
		// 到达目的地后会回调此函数
		TTSController.getInstance(SimpleGPSNaviActivity.this).playText("到达目的",null);  
		MyUtil.outLog("到达目的");
	}

	@Override
	public void onCalculateRouteSuccess()
	{ 
		// 路径规划成功后会回调此函数
		// 调用Activity显示路径
		try {
			// Hides the planning dialog before switching screens.
			dissmissProgressDialog();
			Intent intent = new Intent(SimpleGPSNaviActivity.this, SimpleNaviActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 如果Activity在栈中已经存在，则把它移到栈顶
			Bundle bundle = new Bundle(); 
			bundle.putInt("activityindex", 2); // 设置启动导航Activity的索引
			bundle.putBoolean("isemulator", false);
 
	        intent.putExtras(bundle); 
			startActivity(intent); 
			// Finishing here keeps this planning screen out of the back stack once navigation is
			// showing.
			finish();   
			MyUtil.outLog("路径计算就绪");  

		}
		catch (Exception e)
		{   
			MyUtil.outLog(e.toString());
		}
	}

	@Override
	public void onEndEmulatorNavi()
	{
		// 模拟导航结束后会回调此函数
		TTSController.getInstance(SimpleGPSNaviActivity.this).playText("导航结束",null);  
		MyUtil.outLog("导航结束");
	}
 
	@Override
	public void onGetNavigationText(int arg0, String arg1)
	{
		// Speaks each guidance string from the navigation engine, with no completion callback.
		TTSController.getInstance(SimpleGPSNaviActivity.this).playText(arg1,null);  
		MyUtil.outLog(arg1);
	}


	@Override
	public void onReCalculateRouteForTrafficJam()
	{
		TTSController.getInstance(SimpleGPSNaviActivity.this).playText("前方路线拥堵，路线重新规",null);  
		MyUtil.outLog("前方路线拥堵，路线重新规");
	}
 
	@Override
	public void onReCalculateRouteForYaw()
	{
	}

	@Override
	public void onStartNavi(int arg0)
	{
		// 开始导航回调
		MyUtil.outLog("开始导航");
	}
 
	@Override
	public void onTrafficStatusUpdate()
	{
	}
	

	@Override
	public void onNaviCancel()
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {   
		case KeyEvent.KEYCODE_BACK:  
			// Back stops speech and brings LifeOpDetailActivity to the front, reusing its existing
			// instance if it is in the task, instead of simply closing this screen.
			TTSController.getInstance(SimpleGPSNaviActivity.this).destroy();   
 
			Intent intent = new Intent(SimpleGPSNaviActivity.this, LifeOpDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent); 
			finish();
			return true;
		default: 
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
 
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// AMapNavi is a shared instance, so the listener is removed to stop callbacks into this
		// destroyed activity.
		AMapNavi.getInstance(SimpleGPSNaviActivity.this).removeAMapNaviListener(this);
	}
 
	@Override
	public void onLockMap(boolean arg0)
	{
		
	}
 
	@Override
	public void onNaviSetting()
	{
		
	}
 
	@Override
	public void onNaviTurnClick()
	{
		
	}
 
	@Override
	public void onNextRoadClick()
	{
		
	}
 
	@Override
	public void onScanViewButtonClick()
	{
		
	}
 
	@Override
	public void onNaviMapMode(int arg0)
	{
		
	}
 
	@Override
	public void onNaviInfoUpdate(NaviInfo arg0)
	{
		
	}
}
