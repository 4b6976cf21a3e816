/*
 * Shows a looping banner carousel above three side-by-side pages (news, life and mail), and a tab
 * radio group picks which page is shown. onCreate builds the pages and the banner, then an
 * AsyncTask fetches two channel trees, falling back to cached copies in shared preferences. It
 * fills the news and life lists and then scrolls to the tab named in the intent. Auto-advance runs
 * on a single-thread scheduled executor that onResume creates and onPause stops; each tick bumps
 * currentItem and hands the page change to a main-thread Handler. The mail page is reloaded from
 * the local DAO on every resume.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.adapter.pageViewAdapter;
import com.ixderex.app.adapter.rssLifeAdapter;
import com.ixderex.app.adapter.rssMailAdapter;
import com.ixderex.app.adapter.rssNewsAdapter;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.widget.FixedSpeedScroller;
import com.ixderex.app.widget.PageView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One onCheckedChanged serves both the banner dot group and the tab group, told apart by comparing
 * the group to rgVp.
 */
public class RssActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	private ViewPager vpRss;
	public RadioGroup rgVp;
	private RadioGroup rgRss;
	private PageView mPageView;
	public RadioButton rbCate;
	/**
	 * A shut-down executor cannot be reused, so a new one is created in onResume and again after
	 * each user drag.
	 */
	private ScheduledExecutorService scheduledExecutorService;       
	private LayoutInflater inflater;
	private ExpandableListView elvRssNews,elvRssLife;
	private ListView lvRssMail;
	private rssNewsAdapter newsAdp;
	private rssLifeAdapter lifeAdp;
	private rssMailAdapter mailAdp;
	private pageViewAdapter pageadapter;
	/**
	 * Banner drawable ids as strings, with one wrap copy at each end. Entry 0 repeats the last
	 * real image and the final entry repeats the first, so the real pages sit at indices 1 to
	 * arr.length - 2 (1 to 3 for five entries).
	 */
	private String[] arr;
	/**
	 * Written by the executor thread in ViewPagerTask and by the UI thread in onPageSelected,
	 * hence volatile.
	 */
	private volatile int currentItem;
	/**
	 * False while the user drags the banner; ticks that see false do not advance.
	 */
	private volatile boolean isScroll = true;  
	/**
	 * Set when a drag starts, so the next non-dragging state restarts the timer exactly once.
	 */
	private boolean isScrollAfter = false;
	private EmailInfoDao emailInfoDao;
	private FixedSpeedScroller scroller;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_rss);
			emailInfoDao=new EmailInfoDao(this);
			// rbId must be set before initView, which looks up the tab button by this id. If the
			// intent has no extras, the call throws, and the outer catch finishes the activity.
			rbId=getIntent().getExtras().getInt("category");
			initView();
			// btnLogin and tvTitle are assigned in initView, so these calls must come after it.
			btnLogin.setVisibility(View.INVISIBLE);
			tvTitle.setText(getResources().getString(R.string.rss));
			rgRss.setOnCheckedChangeListener(this);
			inflater = LayoutInflater.from(this);
			LinearLayout clNews = (LinearLayout) inflater.inflate(
					R.layout.activity_rss_news, null);
			// Pages are added in the order news, life, mail. onCheckedChanged relies on this order
			// when it scrolls to 0, one and two screen widths.
			mPageView.addPage(clNews);
			
			LinearLayout clLife = (LinearLayout) inflater.inflate(
					R.layout.activity_rss_life, null);
			mPageView.addPage(clLife);
			
			LinearLayout clMail = (LinearLayout) inflater.inflate(
					R.layout.activity_rss_mail, null);
			mPageView.addPage(clMail);
			
			// Reading it as real pages 1..3 gives rss_banner_1, rss_banner_2, rss_banner_3. Index
			// 0 copies banner 3 and index 4 copies banner 1.
			arr = new String[]{R.drawable.rss_banner_3 + "", R.drawable.rss_banner_1 + "", R.drawable.rss_banner_2 + "",
					R.drawable.rss_banner_3 + "", R.drawable.rss_banner_1 + ""};
			pageadapter=new pageViewAdapter(this,arr);
			try{
				Field mScroller;
				// Replaces the pager's private scroller so page changes animate over 600 ms with
				// an accelerating curve. If the field cannot be found or set, the error is logged
				// and the default scroller stays.
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				scroller=new FixedSpeedScroller(vpRss.getContext(),new AccelerateInterpolator());
				mScroller.set(vpRss, scroller);
				scroller.setmDuration(600);
				
			}catch (Exception e) {
				MyUtil.outLog(e.toString());
			}
			
			// position is the page's offset from the current page in page widths: 0 is centred, -1
			// is one page to the left, 1 is one page to the right.
			vpRss.setPageTransformer(true, new ViewPager.PageTransformer() {
				private static final float MIN_SCALE = 0.75f;
				@Override
				@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void transformPage(View view, float position) { 
		            int pageWidth = view.getWidth(); 
		            
		            if (position < -1) { // [-Infinity,-1) 
		                // This page is way off-screen to the left. 
		            	view.setAlpha(0);  
		            } else if (position <= 0) { // [-1,0] 
		                // Use the default slide transition when moving to the left page 
		            	view.setAlpha(1);  
		            	view.setTranslationX(0); 
		            	view.setScaleX(1); 
		            	view.setScaleY(1); 
		            } else if (position <= 1) { // (0,1] 
		                // Fade the page out. 
		            	view.setAlpha(1 - position);  // Counteract the default slide transition 
		            	// The translation cancels the pager's own horizontal shift, so the
		            	// entering page stays in place while it fades and shrinks.
		            	view.setTranslationX(pageWidth * -position); 
		                // Scale the page down (between MIN_SCALE and 1) 
		                float scaleFactor = MIN_SCALE 
		                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
		                // Example: at position 0.5, alpha is 0.5 and scaleFactor is 0.75 + 0.25 ×
		                // 0.5 = 0.875.
		                view.setScaleX(scaleFactor); 
		                view.setScaleY(scaleFactor); 
		            } else { // (1,+Infinity] 
		                // This page is way off-screen to the right. 
		            	view.setAlpha(0);  
            
		           } 
		        } 
		    });  
			vpRss.setAdapter(pageadapter);

			// Needs arr already filled, because one dot is created per banner entry.
			addRadioButton();//添加RadioButton
		    ((RadioButton) rgVp.getChildAt(0)).setChecked(true);//RadioButton默认选定第0个
		    vpRss.setOnPageChangeListener(this);
		    // Dot ids equal page indices (see addRadioButton), so the checked id can be passed
		    // straight to setCurrentItem. Setting this listener after checking dot 0 keeps that
		    // first check from moving the pager.
		    rgVp.setOnCheckedChangeListener(this);
		    // Index 0 is only a wrap copy, so the carousel starts on the first real page. The
		    // resulting onPageSelected checks dot 1 and sets currentItem to 1.
		    vpRss.setCurrentItem(1, false);//从第二个广告开始滚动
		    showProgressDialog("数据加载中...");
		    // The network work runs in doInBackground. The lists it fills are fields of this task,
		    // read later in onPostExecute on the UI thread.
		    new AsyncTask<String, Integer, String>(){
				List<SubTreesResBean.CategoryRes.PlateRes> plateNews=new ArrayList<SubTreesResBean.CategoryRes.PlateRes>(),plateLife=new ArrayList<SubTreesResBean.CategoryRes.PlateRes>();
				List<TtChannel> newsList=new ArrayList<TtChannel>(),lifeList=new ArrayList<TtChannel>();
				Type typeTree= new TypeToken<SubTreesResBean>() {}.getType();
				
				@Override
				protected String doInBackground(String... params) {
					try{
						
						String resultNews = requestHttp.httpGet(url.getTreeByCateId(1));
						String resultLife = requestHttp.httpGet(url.getTreeByCateId(2));
						// A null response falls back to the cached copy from an earlier fetch.
						// Otherwise only a response longer than 50 characters replaces the cache;
						// a shorter one is still parsed but not stored.
						if(resultNews==null){
							resultNews=mSharedPreferences.getString("rss_tree_news", null);
						}else{
							if(resultNews.length()>50){
								SharedPreferences.Editor editor=mSharedPreferences.edit();
								editor.putString("rss_tree_news", resultNews);
								editor.commit();
								MyUtil.outLog("rss_tree_news"+mSharedPreferences.getString("rss_tree_news", null));
							}
						}
						if(resultLife==null){
							resultLife=mSharedPreferences.getString("rss_tree_life", null);
						}else{
							if(resultLife.length()>50){
								SharedPreferences.Editor editor=mSharedPreferences.edit();
								editor.putString("rss_tree_life", resultLife);
								editor.commit();
								MyUtil.outLog("rss_tree_life"+mSharedPreferences.getString("rss_tree_life", null));
							}
						}
						// Any failure while parsing or walking the trees is caught below. In that
						// case the lists keep their empty starting values, or at most only
						// newsList is filled, and onPostExecute skips an empty list.
						SubTreesResBean subNews=(SubTreesResBean) GsonParser.gsonparser(resultNews, typeTree);
						SubTreesResBean subLife=(SubTreesResBean) GsonParser.gsonparser(resultLife, typeTree);
						// Takes the plates of the category whose id is 1. If several match, the
						// last one wins; if none match, the empty list remains.
						for(SubTreesResBean.CategoryRes p : subNews.getCategorys()){
							if(p.getId()==1){
								plateNews=p.getPlates();
							}
						}
						for(SubTreesResBean.CategoryRes p : subLife.getCategorys()){
							if(p.getId()==2){
								plateLife=p.getPlates();
							}
						}
						// Unlike the plate selection above, the channel lists gather channels from
						// every category in the tree.
						newsList=getParserList(subNews);
						lifeList=getParserList(subLife);
					}catch(Exception e){
						MyUtil.outLog("doInBackground:"+e.toString());
						return null;
					}
					// onPostExecute does not read the result; it decides only from the list sizes.
					return "";
				}
				
				@Override
				protected void onPostExecute(String result) {
					try{
						// Dismissed first, so the dialog closes even when both lists end up empty
						// or a later step throws.
						dissmissProgressDialog();
						if(newsList!=null&&newsList.size()>0){
							// Found through mPageView, because the list layouts were inflated
							// separately and added to it as pages.
							elvRssNews=(ExpandableListView) mPageView.findViewById(R.id.elv_rss_news);
							newsAdp=new rssNewsAdapter(mPageView.getContext(), plateNews,newsList);
							elvRssNews.setAdapter(newsAdp);
							// Every group is expanded so that all channels show without a tap.
							for(int i=0; i<newsAdp.getGroupCount(); i++)
							{
								elvRssNews.expandGroup(i);
							}
						}
						if(lifeList!=null&&lifeList.size()>0){
							elvRssLife=(ExpandableListView) mPageView.findViewById(R.id.elv_rss_life);
							lifeAdp=new rssLifeAdapter(mPageView.getContext(), plateLife,lifeList);
							elvRssLife.setAdapter(lifeAdp);
							for(int i=0; i<lifeAdp.getGroupCount(); i++)
							{
								elvRssLife.expandGroup(i);
							}
						}
						// Checking the tab named by the intent lets onCheckedChanged scroll to its
						// page. If it is already checked, no change event fires, and the direct
						// setRbId call still records it.
						rbCate.setChecked(true);
						mPageView.setRbId(rbId);
						
						
						
					}catch(Exception e){
						MyUtil.outLog("onPostExecute:"+e.toString());
					}
				}
		    }.execute("");

		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			// Any failure during setup closes the activity instead of showing a half-built screen.
			this.finish();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first tick comes 5 s after resume. The fixed delay then puts 5 s between the end of
		// one tick and the start of the next.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5L, 5L, TimeUnit.SECONDS);//5秒切换到下一张图片
		// Reloaded on every resume, so a mailbox added in AddMailActivity appears on return. The
		// adapter is replaced only when the query returns at least one entry.
		List<EmailInfo> emailList=emailInfoDao.queryAll();
		if(emailList!=null&&emailList.size()>0){
			mailAdp=new rssMailAdapter(mPageView.getContext(), emailList,emailInfoDao);
			lvRssMail=(ListView) mPageView.findViewById(R.id.lv_rss_mail);
			lvRssMail.setAdapter(mailAdp);
		}
		
	}
	@Override
	protected void onPause(){
		// Stops auto-advance while the activity is not in front. onResume creates a new executor.
		scheduledExecutorService.shutdown();
		// Drops advance messages already queued, so the pager does not move after the pause.
		handler.removeMessages(0);
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		rbCate=null;
		rgVp=null;
		// On the way out, fetches the subscription tree once more to refresh the sub_tree cache.
		// Only a response longer than 50 characters is stored.
		new AsyncTask<String, Integer, String>(){
			@Override
			protected String doInBackground(String... params) {
				return requestHttp.httpGet(url.getSubTree());
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(result==null){
					result=mSharedPreferences.getString("sub_tree", null);
				}else{
					if(result.length()>50){
						SharedPreferences.Editor editor=mSharedPreferences.edit();
						editor.putString("sub_tree", result);
						editor.commit();
					}
				}
			}
		}.execute("");
		emailInfoDao.release();
		System.gc();
		super.onDestroy();
		
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK: 
        	// Stops auto-advance before finishing; the later onPause shutdown on the same executor
        	// then has no further effect.
        	scheduledExecutorService.shutdown();
            finish();  
            return true;  
       default:  
            return super.onKeyDown(keyCode, event);   
        }  
    } 
	private void initView() {
		vpRss=(ViewPager) findViewById(R.id.vp_rss);
		rgVp=(RadioGroup)findViewById(R.id.rg_vp);
		mPageView=(PageView) findViewById(R.id.pageview);
		// rbId is the view id of one of the tab buttons in rgRss, taken from the intent.
		rbCate=(RadioButton) findViewById(rbId);
		btnLogin=(Button)findViewById(R.id.btn_login);
		tvTitle=(TextView)findViewById(R.id.tv_title);
		rgRss=(RadioGroup)findViewById(R.id.rg_rss);
		elvRssNews=(ExpandableListView) findViewById(R.id.elv_rss_news);
		elvRssLife=(ExpandableListView) findViewById(R.id.elv_rss_life);
		lvRssMail=(ListView) findViewById(R.id.lv_rss_mail);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For the banner dots, the checked id is the page index.
		if(group==rgVp){
			vpRss.setCurrentItem(checkedId, true);
		}else{
			// Tabs map to horizontal scroll offsets of one screen width each. On a 1080 px wide
			// screen: news 0, life 1080, mail 2160. The base scroll value is kept in step with
			// each scrollTo.
			mPageView.setRbId(checkedId);
			switch(checkedId){
			case R.id.rb_news:
				mPageView.post(new Runnable() {
					@Override
					public void run() {
						mPageView.scrollTo(0, 0);
						mPageView.setBaseScrollX(0);
					}
				});
				break;
			case R.id.rb_life:
				mPageView.post(new Runnable() {
					@Override
					public void run() {
						mPageView.scrollTo(url.getDeviceScreenWidth(), 0);
						mPageView.setBaseScrollX(url.getDeviceScreenWidth());
					}
				});
				break;
			case R.id.rb_mail:
				mPageView.post(new Runnable() {
					@Override
					public void run() {
						mPageView.scrollTo(url.getDeviceScreenWidth() * 2,0);
						mPageView.setBaseScrollX(url.getDeviceScreenWidth() * 2);
					}
				});
				break;
			}
		}
		
	}
	
	/**
	 * Flattens all channels of all plates of all categories into one list, in tree order.
	 */
	private List<TtChannel> getParserList(SubTreesResBean sub){
		List<TtChannel> list=new ArrayList<TtChannel>();
		for(SubTreesResBean.CategoryRes c : sub.getCategorys()){
			for(SubTreesResBean.CategoryRes.PlateRes p : c.getPlates()){
				for(TtChannel t :  p.getChannels()){
					list.add(t);
				}
			}
		}
		
		return list;
	}
	/**
	 * Opens the screen for adding a mailbox; the mail list picks up the change in onResume.
	 */
	public void AddMailOnclick(View view){
		Intent in=new Intent(this,AddMailActivity.class);
		startActivity(in);
	}
	/**
	 * Creates one dot per banner entry, with its id set to the entry's index. The two wrap copies
	 * get hidden dots, so five entries show three dots, with ids 1 to 3.
	 */
	private void addRadioButton() {
	    LayoutInflater inflater = LayoutInflater.from(this);
	    for (int i = 0; i < arr.length; i++) {
	        RadioButton radioButton = (RadioButton) inflater.inflate(
	                R.layout.rb_activity_rss_img, null);
	        radioButton.setId(i);
	        if(i==0||i==arr.length-1){
	        	radioButton.setVisibility(View.GONE);
	        }
	        rgVp.addView(radioButton);
	    }
	    
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		try{
			MyUtil.outLog(position+"arg1:");
			// On the leading copy, jump without animation to the last real page (arr.length - 2). On
			// the trailing copy, jump without animation to the first real page.
			if(position==0){
				// Example with five entries: landing on 0 jumps to 3, and landing on 4 jumps to 1.
				// The jump selects a real page, which comes back through the else branch.
				vpRss.setCurrentItem(arr.length-2, false);
			}else if(position==arr.length-1){
				vpRss.setCurrentItem(1, false);
			}else{
				((RadioButton) rgVp.getChildAt(position)).setChecked(true);
	        	// Recording the shown page makes the next timer tick advance from here rather than
	        	// from where the timer last was.
	        	currentItem=position;
			}
        } catch (Exception e) {
			MyUtil.outLog(e.toString());
        	
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging pauses the ticks. A later settling or idle state replaces the executor, so the
		// next auto-advance comes a full 5 s after the user's swipe.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {  
            isScroll = false;  
            isScrollAfter = true;
       } else {  
            if (isScrollAfter) {  
                // shutdownNow also stops a tick in progress before the new schedule starts.
                scheduledExecutorService.shutdownNow();  
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
                scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5L, 5L, TimeUnit.SECONDS);  
                isScrollAfter = false;  
            }  
            isScroll = true;  
        }  
		
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there, where
	 * the ViewPager may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
		  
        @Override  
        public void handleMessage(Message msg) {  
            // When the tick has reached the trailing copy, the pager jumps without animation to
            // page 1, so the copy is never shown by the timer. Other values animate to the page.
            if (currentItem==arr.length - 1) {
            	vpRss.setCurrentItem(1,false);
            }else{
            	vpRss.setCurrentItem(currentItem);
            }
        }  
    };

	private class ViewPagerTask implements Runnable {  
        @Override  
        public void run() {  
            if (isScroll) {  
                // Runs on the executor thread and only updates the index; the pager itself is
                // changed by the handler. Example with five entries: 3 becomes 4, and the handler
                // then jumps to 1.
                currentItem = (currentItem + 1)%arr.length;  
                handler.sendEmptyMessage(0);  
                handler.obtainMessage().sendToTarget();//send
            }  
        }  
    }
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
