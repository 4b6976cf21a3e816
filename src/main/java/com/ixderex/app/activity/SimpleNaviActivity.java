package com.ixderex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

/**
 * Navigation screen opened by SimpleGPSNaviActivity once the route is calculated. It has no map
 * view: it starts navigation on the route held by AMapNavi (emulated when "isemulator" is true),
 * speaks the guidance and closes on arrival.
 */
public class SimpleNaviActivity extends BaseActivity implements AMapNaviListener
{
	// 启动导航的Activity索引
	private int mActivityIndex;

	// 是否模拟导航
	private boolean mIsEmulatorNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			Bundle bundle = getIntent().getExtras();
			mActivityIndex = bundle.getInt("activityindex");
			mIsEmulatorNavi = bundle.getBoolean("isemulator", false);
			MyUtil.outLog("activityindex:" + mActivityIndex + " isemulator:" + mIsEmulatorNavi);

			// The listener replaces SimpleGPSNaviActivity's and is removed in onDestroy.
			AMapNavi.getInstance(SimpleNaviActivity.this).setAMapNaviListener(this);
			boolean started = AMapNavi.getInstance(SimpleNaviActivity.this).startNavi(
					mIsEmulatorNavi ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
			if (!started)
			{
				// 没有计算好的路径
				MyUtil.outLog("导航启动失败");
				finish();
			}
		}
		catch (Exception e)
		{
			MyUtil.outLog(e.toString());
			finish();
		}
	}

	// Closes the screen once the last prompt has been spoken.
	private MySyCallback mFinishCallback = new MySyCallback() {
		@Override
		public void success()
		{
			SimpleNaviActivity.this.finish();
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
	};

	@Override
	public void onStartNavi(int arg0)
	{
		// 开始导航回调
		MyUtil.outLog("开始导航");
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1)
	{
		// 播报导航信息
		TTSController.getInstance(SimpleNaviActivity.this).playText(arg1, null);
		MyUtil.outLog(arg1);
	}

	@Override
	public void onArriveDestination()
	{
		// 到达目的地后会回调此函数
		TTSController.getInstance(SimpleNaviActivity.this).playText("到达目的地", mFinishCallback);
		MyUtil.outLog("到达目的地");
	}

	@Override
	public void onEndEmulatorNavi()
	{
		// 模拟导航结束后会回调此函数
		TTSController.getInstance(SimpleNaviActivity.this).playText("导航结束", mFinishCallback);
		MyUtil.outLog("导航结束");
	}

	@Override
	public void onCalculateRouteSuccess()
	{
	}

	@Override
	public void onCalculateRouteFailure(int arg0)
	{
	}

	@Override
	public void onArrivedWayPoint(int arg0)
	{
	}

	@Override
	public void onGpsOpenStatus(boolean arg0)
	{
	}

	@Override
	public void onInitNaviFailure()
	{
	}

	@Override
	public void onInitNaviSuccess()
	{
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0)
	{
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0)
	{
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0)
	{
	}

	@Override
	public void onReCalculateRouteForTrafficJam()
	{
	}

	@Override
	public void onReCalculateRouteForYaw()
	{
	}

	@Override
	public void onTrafficStatusUpdate()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops speech and brings LifeOpDetailActivity to the front, as
			// SimpleGPSNaviActivity does.
			TTSController.getInstance(SimpleNaviActivity.this).destroy();

			Intent intent = new Intent(SimpleNaviActivity.this, LifeOpDetailActivity.class);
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
		// AMapNavi is a singleton: stop the guidance and stop calling into this finished screen.
		AMapNavi.getInstance(SimpleNaviActivity.this).stopNavi();
		AMapNavi.getInstance(SimpleNaviActivity.this).removeAMapNaviListener(this);
	}
}
