/*
 * Provides a shared base for the app's screens: lifecycle handling for the iFlytek speech,
 * synthesis and wake-up controllers, a blocking progress dialog with a 60-second timeout,
 * image-loader setup, key handling, click handlers, and voice-command matching. Each onCreate
 * builds the HTTP helper, preferences, URL helper and image loader that later methods rely on, so
 * subclasses must call super.onCreate first. showProgressDialog starts a Handler countdown that,
 * when it runs out, aborts requestHttp's pending request and sets isFinish. dissmissProgressDialog
 * reads isFinish and throws, so a late result is dropped. onResume can fetch and split the
 * category tree into the four MyApplication lists, and the match methods resolve spoken text
 * against item lists by reflection.
 */
package com.ixderex.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ixderex.app.R;
import com.ixderex.app.application.MyActivityManager;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.IVWController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.service.MailHelper;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.IntStringConvert;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.util.RequestHttp;
import com.ixderex.app.util.UrlParams;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用基类，提供按钮得监听类以及一些公用得方法。
 */
public class BaseActivity extends Activity implements AMap.OnMapClickListener {
    // 初始化界面按钮，以及顶部得标题
    public TextView tvTitle;//显示标题
    public ImageView ivBack;//返回按钮
    public Button btnLogin;//登录按钮
    public CheckBox cbSpeech;// 语音按钮

    public SharedPreferences mSharedPreferences;//用于存储配置信息

    private ProgressDialog mProgressDialog;//对话框

    private Resources mresources;//用于动画

    public AnimationDrawable animationdraw;//动画

    public MyActivityManager mam;//activity管理器 管理栈

    public MyApplication myApp;//全局Application

    public RequestHttp requestHttp;//Http网络请求类

    public UrlParams url;//链接类

    public DisplayImageOptions options;//图片显示参数

    public ImageLoaderConfiguration configuration;//ImageLoader配置

    public ImageLoader mImageLoader;//imageLoader类

    public ImageLoadingListenerImpl mImageLoadingListenerImpl;// imageLoader 实现类

    public LocationManagerProxy mLocationManger;// 高德地图的定位对象

    public int rbId = R.id.rb_news;// 当前选中的栏目id

    private MediaPlayer mMediaPlayer;//音频播放类

    /**
     * Indexed by the status argument of playLocalFile, so only 0, 1 and 2 are valid there.
     */
    private int[] music = {R.raw.start, R.raw.success, R.raw.cancel};//音频得IDs

    public boolean isSpeech = true;//  是否讯飞读

    public boolean isWake = true;//  是否唤醒

    /**
     * Forwarded to MailLetterActivity as the "To" extra only when the header button reads "回复".
     */
    public String To;// 邮件的收件人

    public String title;// 邮件的标题

    /**
     * Cleared in onPause, so anything a subclass collects here lasts only while the screen is in
     * the foreground.
     */
    public List<Object> matchObj = new ArrayList<Object>();//存放文章公用得类

    int flag = 0;

    /**
     * Set by the countdown's timeout branch and by onDestroy, and cleared by showProgressDialog;
     * dissmissProgressDialog throws while it is true.
     */
    public boolean isFinish; //标识 是否因超时终止流程

    /**
     * Remaining ticks of the progress-dialog countdown, one per second, reset to 60 by
     * showProgressDialog and after a timeout.
     */
    private int timeCount = 60;

    /**
     * Time in milliseconds of the last Back press that showed the exit prompt; 0 means none yet.
     */
    private long lastTime = 0;//判断是否退出标识

    /**
     * Runs the countdown on message 0, reposting itself once a second. Trace: showProgressDialog
     * posts at t=0 with 60 and each tick lowers it by one, so the tick at about t=59s sees 1 and
     * takes the timeout branch.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyUtil.outLog("timeCount:" + timeCount);
            if (timeCount > 1) {
                timeCount--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Timeout path: the dialog is closed, mail work is released, and the live HTTP
                // entity and requests are consumed or aborted.
                Toast.makeText(BaseActivity.this, "网络连接超时!", Toast.LENGTH_SHORT).show();
                try {
                    // isFinish is still false here, so this call only dismisses the dialog and
                    // restarts wake-up; the catch covers anything it throws.
                    dissmissProgressDialog();
                } catch (Exception e) {
                    MyUtil.outLog(e.toString());
                }
                MailHelper.getInstance(BaseActivity.this).releaseMail();
                if (requestHttp.httpentity != null) {
                    try {
                        requestHttp.httpentity.consumeContent();
                    } catch (Exception e) {
                        MyUtil.outLog(e.toString());
                    }
                }
                // The abort calls are guarded because requestHttp holds a GET or POST object only
                // once such a request has been built.
                if (requestHttp.httpGet != null) // 终止请求
                    requestHttp.httpGet.abort();
                if (requestHttp.httpPost != null) // 终止请求
                    requestHttp.httpPost.abort();
                System.gc(); // 回收不再使用的引用
                // isFinish is set after the dialog is gone, so the caller's own
                // dissmissProgressDialog call, made when its response finally arrives, sees it and
                // throws.
                timeCount = 60;
                isFinish = true;
            }
        }

    };

    @Override // 走活动流程
    protected void onCreate(Bundle savedInstanceState) {
        // Any recognition left running is destroyed, and speech being read is paused rather than
        // destroyed, so reading can carry over into the new screen.
        super.onCreate(savedInstanceState);
        // 销毁语音识别
        IATController.getInstance(BaseActivity.this, null, null).destroy(R.id.cb_speech);
        // 判断tts语音是否播放
        if (TTSController.getInstance(BaseActivity.this).isSpeaking()) {
            TTSController.getInstance(BaseActivity.this).pauseSpeaking();
        } else {
            TTSController.getInstance(BaseActivity.this).destroy();
        }
        // FLAG_KEEP_SCREEN_ON applies only to this window, so it ends when the activity's window
        // goes away.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕保持常亮 设置之后屏幕将会一直保持常亮直到界面被销毁
        // The speech utility is configured with the app id before any recognizer or synthesizer is
        // created through readText or speech.
        SpeechUtility.createUtility(BaseActivity.this, "appid="
                + getResources().getString(R.string.app_id));//配置appid
        requestHttp = new RequestHttp();// 网络请求类
        // The same preferences file holds the speech settings read in onResume, readText and
        // speech, and the cached "sub_tree" response.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Activity.MODE_PRIVATE);// 共享访问数据类
        mresources = getResources();// 动画
        animationdraw = (AnimationDrawable) mresources
                .getDrawable(R.drawable.animationdraw_speech);
        // The cast works only if the manifest names MyApplication as the application class.
        myApp = (MyApplication) getApplicationContext();//全局变量
        // Must run before any subclass displays images, because it fills options, mImageLoader and
        // mImageLoadingListenerImpl.
        imageload();//设置图片单位
        url = new UrlParams(BaseActivity.this);// 全局url
        mam = MyActivityManager.getInstance();//管理栈
    }

    @Override
    // 页面已经获取调用，表示页面已经作为活动向掉在前台显示了
    protected void onResume() {

        // The category tree is loaded only when all four lists in MyApplication are empty and the
        // top activity is not WelcomeActivity. The name is the text between the first "/" and the
        // first "}" of getTopActivity's result, so "a/b.C}" yields "b.C".
        if (myApp.getPlateLife().size() == 0 && myApp.getPlateNews().size() == 0 && myApp.getNewsList().size() == 0 && myApp.getLifeList().size() == 0
                && !MyUtil.getTopActivity(BaseActivity.this).substring(MyUtil.getTopActivity(BaseActivity.this).indexOf("/") + 1, MyUtil.getTopActivity(BaseActivity.this).indexOf("}")).equalsIgnoreCase("com.ixderex.app.activity.WelcomeActivity")) {
            showProgressDialog("正在为你配置初始信息...");
            // 异步任务下载配置信息
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // Runs off the main thread, and a failed request can come back as null, which
                    // onPostExecute treats as "use the cache".
                    return requestHttp.httpGet(url.getSubTree());
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // If the countdown already timed out, this throws, and the outer catch
                        // skips all parsing, so a late response is ignored.
                        dissmissProgressDialog();
                        // null falls back to the last cached response. Only responses longer than
                        // 50 characters replace the cache, so a short error body is parsed but
                        // never stored.
                        if (result == null) {
                            result = mSharedPreferences.getString("sub_tree", null);
                        } else if (result.length() > 50) {
                            SharedPreferences.Editor edit = mSharedPreferences.edit();

                            edit.putString("sub_tree", result);

                            edit.commit();
                        }
                        try {
                            // A TypeToken keeps the generic type information for Gson. A failure
                            // to parse shows the "try again later" toast and leaves the
                            // MyApplication lists unchanged.
                            Type type = new TypeToken<SubTreesResBean>() {
                            }.getType();
                            SubTreesResBean sub = (SubTreesResBean) GsonParser.gsonparser(result, type);
                            List<SubTreesResBean.CategoryRes.PlateRes> plateNews = new ArrayList<SubTreesResBean.CategoryRes.PlateRes>();//新闻板块数据结构
                            List<SubTreesResBean.CategoryRes.PlateRes> plateLife = new ArrayList<SubTreesResBean.CategoryRes.PlateRes>();//生活板块数据结构
                            List<TtChannel> newsList = new ArrayList<TtChannel>();//新闻频道结构
                            List<TtChannel> lifeList = new ArrayList<TtChannel>(); //生活频道结构
                            try {
                                // Plates are routed by their category id: 1 goes to news, 2 goes
                                // to life, and any other id is logged and dropped.
                                for (SubTreesResBean.CategoryRes category : sub.getCategorys()) { //开始收集配置信息 即根据category 放到对应的各个对象中
                                    for (SubTreesResBean.CategoryRes.PlateRes tp : category.getPlates()) {
                                        switch (tp.getCategoryId()) {
                                            case 1: {
                                                plateNews.add(tp);
                                                break;
                                            }
                                            case 2: {
                                                plateLife.add(tp);
                                                break;
                                            }
                                            default: {
                                                MyUtil.outLog("error");
                                                break;
                                            }
                                        }
                                    }

                                    // A second pass over the same plates routes each channel by
                                    // its own cateId, which can differ from its plate's id.
                                    for (SubTreesResBean.CategoryRes.PlateRes p : category.getPlates()) {
                                        for (TtChannel t : p.getChannels()) {
                                            switch (t.getCateId()) {
                                                case 1: {
                                                    newsList.add(t);
                                                    break;
                                                }
                                                case 2: {
                                                    lifeList.add(t);
                                                    break;
                                                }
                                                default: {
                                                    MyUtil.outLog("error");
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                MyUtil.outLog(e.toString());
                            }
                            // The lists are stored even when the inner loop failed partway or
                            // found nothing. Empty lists make the next onResume fetch again.
                            myApp.setPlateLife(plateLife);
                            myApp.setPlateNews(plateNews);
                            myApp.setLifeList(lifeList);
                            myApp.setNewsList(newsList);
                        } catch (Exception e) {
                            Toast.makeText(BaseActivity.this, "获取数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        MyUtil.outLog(e.toString());
                    }
                }
            }.execute("");
        }
        // The speech and wake-up flags are read again on every resume, so changes made in
        // SettingsActivity take effect when the user comes back.
        super.onResume();
        // 获取语音设置参数
        isSpeech = mSharedPreferences.getBoolean(
                getString(R.string.pref_key_is_speech), true);
        isWake = mSharedPreferences.getBoolean(
                getString(R.string.pref_key_is_wake_up), true);
    }

    @Override
    // 当系统即将启动其他活动之前调用此方法
    protected void onPause() {
        // 销毁语音识别
        IATController.getInstance(BaseActivity.this, null, null).destroy(R.id.cb_speech);
        super.onPause();
        // 判断语音唤醒是否在监听 如果不是则重新开启唤醒
        if (!IVWController.getInstance(BaseActivity.this, null).isListening()) {
            IVWController.getInstance(BaseActivity.this, null).destroy();
            IVWController.getInstance(BaseActivity.this, null).startIvw();
        }
        // The collected match objects are dropped on pause, so a subclass must rebuild them when
        // it resumes.
        if (matchObj != null) {
            matchObj.clear();
        }
    }

    @Override
    // 当页面不再此活动中可见的时候调用此方法
    protected void onStop() {
        super.onStop();
    }

    @Override
    //最后一次调用 即当活动被终结时调用
    protected void onDestroy() {

        super.onDestroy();
        // Pending countdown ticks are removed so the handler does not fire its timeout against a
        // destroyed activity. isFinish is set so any later dissmissProgressDialog throws.
        handler.removeMessages(0);
        isFinish = true;
        MyUtil.outLog("baseActivity destroy");
        // Only the shared memory cache is cleared; the disc cache configured in imageload stays.
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }
    }

    @Override
    // 手机物理键的监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Two Back presses within 3000 ms exit. Example: presses at t=0 and t=2500 give an
                // interval of 2500, so the screen finishes; a press at t=4000 after the first
                // shows the prompt again and resets lastTime.
                long cur = System.currentTimeMillis();
                long interval = cur - lastTime;
                if (lastTime == 0 || interval > 3000) {
                    lastTime = cur;
                    Toast.makeText(BaseActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
                    return true;

                } else {
                    // The exit path breaks out of the switch and still reaches super.onKeyDown,
                    // which gets the Back event as well.
                    TTSController.getInstance(BaseActivity.this).destroy();
                    IATController.getInstance(BaseActivity.this, null, null).destroy(R.id.cb_speech);
                    finish();
                    break;
                }
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Volume keys change the media stream by one step and consume the event; at 0 or
                // at the maximum nothing changes, but the key is still consumed.
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
                MyUtil.outLog("getStreamcurrentVolume:" + currentVolume);
                if (currentVolume != 0) {
                    currentVolume--;
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
                MyUtil.outLog("getStreamcurrentVolume:" + currentVolume + ":" + maxVolume);
                if (currentVolume != maxVolume) {
                    currentVolume++;
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //设置模块点击监听类
    public void SettingOnclick(View view) {
        Intent in = new Intent(BaseActivity.this, SettingsActivity.class);
        startActivity(in);
    }

    //Rss模块点击监听类
    public void RssOnclick(View view) {
        Intent in = new Intent(BaseActivity.this, RssActivity.class);
        // rbId tells RssActivity which column is selected; it defaults to the news button's id
        // until a subclass changes it.
        in.putExtra("category", rbId);
        startActivity(in);
    }

    //返回键监听类
    public void BackOnclick(View view) {
        //首先杀死语音
        TTSController.getInstance(BaseActivity.this).destroy();
        finish();
    }

    //登陆与注册 监听跳转到登陆界面与注册界面
    public void LoginOnclick(View view) {//登录注册
        // The screen is chosen by the button's label text, so changing the label strings in the
        // layouts changes where it goes.
        Button btn1 = (Button) findViewById(view.getId());
        if (btn1.getText().equals("注册")) {
            Intent in = new Intent(BaseActivity.this, RegisterActivity.class);
            startActivity(in);
        } else {
            Intent in = new Intent(BaseActivity.this, LoginActivity.class);
            startActivity(in);
        }

    }

    //跳转邮件模块
    public void BtnMailHeadOnclick(View view) {//发送 邮件
        Button btn = (Button) findViewById(view.getId());
        // "发送" only shows the blocking dialog, which starts the timeout countdown. "回复" passes the
        // current To and title, and any other label opens an empty letter.
        if (btn.getText().equals("发送")) {
            showProgressDialog("邮件发送中...");
        } else {
            Intent in = new Intent(BaseActivity.this, MailLetterActivity.class);
            if (btn.getText().equals("回复")) {
                in.putExtra("To", To);
                in.putExtra("title", title);
            } else {
                in.putExtra("To", "");
                in.putExtra("title", "");
            }
            startActivity(in);
        }

    }

    //语音click监听 语音入口
    public void speechOnclick(Context context, MyRecCallback myRecCallback, String VAD_EOS) {
        // 如果语音识别处于没被使用的状态，开启
        if (!IATController.getInstance(context, myRecCallback, VAD_EOS).isListening()) {
            // When idle, any old recognizer session is destroyed before a new one starts. When
            // listening, a second click stops it and plays the success sound at index 1.
            IATController.getInstance(context, myRecCallback, VAD_EOS).destroy(R.id.cb_speech);
            IATController.getInstance(context, myRecCallback, VAD_EOS).startListening();
        } else if (IATController.getInstance(context, myRecCallback, VAD_EOS).isListening()) {
            IATController.getInstance(context, myRecCallback, VAD_EOS).stop(R.id.cb_speech);
            playLocalFile(1);
        }
    }

    //播放本地提示音
    public void playLocalFile(int status) {//0开始，1成功，2取消
        try {
            // The previous player is released before a new one is created, so only one prompt
            // sound plays at a time.
            if (mMediaPlayer != null)
                mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, music[status]);
        } catch (Exception e) {
            MyUtil.outLog("playLocalFile:" + e.toString());
        }
        // 播放结束后释放播放器
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // The completion listener releases the finished player and clears the field, so the
            // next call does not release it a second time.
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
                mMediaPlayer = null;
            }
        });
        mMediaPlayer.start();
    }

    //设置图片的存储参数
    public void imageload() {
        // The memory cache is a 5 MB LRU, and images kept in memory are limited to 400x800. The
        // disc cache allows 20 MB and 100 files with MD5-hashed names. LIFO order loads the most
        // recently requested images first.
        configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(400, 800)   //缩略图 宽高   内存中图片缓存的情况
                .threadPoolSize(5)                     //线程池线程 数量  基础参数设置结束
                .threadPriority(Thread.NORM_PRIORITY - 1)  //线程优先级
                .denyCacheImageMultipleSizesInMemory()   //确保任何处理和显示的时候内存共享大小的图像只使用一个尺寸
                .memoryCache(new LruMemoryCache(
                        5 * 1024 * 1024))            //内存管理的方式
                .memoryCacheSize(5 * 1024 * 1024)  //内存管理大小
                .discCacheSize(20 * 1024 * 1024)   //硬盘缓存大小
                .tasksProcessingOrder(QueueProcessingType.LIFO)  //设置加载显示图片队列进程
                .discCacheFileCount(100)   //缓存的文件数量
                .discCacheFileNameGenerator(new Md5FileNameGenerator())  //将保存的时候的URI名称用MD5 命名
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout(5s), readTimeout(30s)超时时间  存入基础数据
                .writeDebugLogs().build(); //输出日志
        // Default display options for subclasses: ic_load is shown while loading, for an empty URI
        // and on failure. RGB_565 uses 2 bytes per pixel instead of 4, and both the memory and
        // disc caches are on.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_load) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_load) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .delayBeforeLoading(100)
                .build();
        // ImageLoader is a process-wide singleton, so each activity's onCreate calls init on the
        // same instance.
        mImageLoader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(configuration);
        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
    }

    //页面进度条
    public void showProgressDialog(String message) {
        // Each call restarts the 60-second countdown, dropping a running one, and stops wake-up
        // listening. dissmissProgressDialog restarts listening.
        isFinish = false;
        // Resetting the counter and removing queued ticks before sending a new one keeps exactly
        // one countdown running, even when a dialog is already showing.
        timeCount = 60;
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        //关闭语音唤醒
        IVWController.getInstance(BaseActivity.this, null).destroy();


        // A fresh view is inflated each time, and the single ProgressDialog is reused for it.
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.include_dialog, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_dialog);
        tv.setText(message);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        // Neither the Back key nor an outside touch can close it, so only dissmissProgressDialog
        // or the timeout does.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // setContentView runs after show(), replacing the dialog's own layout with the inflated
        // one.
        mProgressDialog.setContentView(convertView);
    }

    //进度条 带文字
    public void showProgressDialogNotAsk(String message) {
        // No countdown starts and wake-up is left running. Because setCancelable is not called,
        // the dialog keeps whatever cancelable setting the shared instance already had.
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.include_dialog, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_dialog);
        tv.setText(message);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        mProgressDialog.setContentView(convertView);
    }

    //关闭进度条
    public void dissmissProgressDialogNotAsk() {
        // Only dismisses the dialog; it does not stop a countdown or restart wake-up, so it pairs
        // with showProgressDialogNotAsk.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //关闭进度条  超时后抛出异常以终止调用方的后续流程
    public void dissmissProgressDialog() throws Exception {
        // The countdown is stopped and wake-up restarted before any timeout check, so both happen
        // even when the method then throws.
        handler.removeMessages(0);
        // 开启语音唤醒
        IVWController.getInstance(BaseActivity.this, null).startIvw();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Callers wrap this call in try blocks and stop their own follow-up work when it
            // throws, so the steps after the throw in this branch are not reached.
            if (isFinish) {
                MyUtil.outLog("isFinish");
                @SuppressWarnings("unused")
                int num = 9 / 0;
                isFinish = false;
            }

        }
    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    //合成
    public SpeechSynthesizer readText(Context context) {
        // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, null);
        // 2.合成参数设置，详见《MSC Reference Manual》SpeechSynthesizer 类
        String sp = mSharedPreferences.getString("voice_name", "xiaoyu");
        // Each call builds a new synthesizer from the saved preferences. All values are passed as
        // strings, with defaults used when a key was never saved.
        mTts.setParameter(SpeechConstant.VOICE_NAME, sp); // 设置发音人
        mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed", "50"));// 设置语速
        mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume", "50"));// 设置音量，范围0~100
        mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch", "50"));// 设置音调
        mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_type", "3"));//播放器音频流类型
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);// 设置引擎类型
        return mTts;
    }

    //语音识别
    public SpeechRecognizer speech(Context context) {

        // 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, null);
        // 2.设置听写参数，详见《MSC Reference Manual》SpeechConstant类
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // "en_us" selects English. Any other saved value sets Chinese and is passed as the accent,
        // so the default "mandarin" becomes the accent.
        String lag = mSharedPreferences.getString("language", "mandarin");// 设置语言
        // 设置引擎类型
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        if (lag.equals("en_us")) {

            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {

            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "5000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "2000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "0"));

        return mIat;
    }

    //匹配预结构化得模块，为下一步得识别内容作准备 返回类 包含类本生id 以及类中的tag的内容 采用反射得原理避免过于冗余得代码
    public <T> T matchChannel(String strInput, List<Object> list, Class<T> t, String tag) {

        // Ordinal check: the first run of digits in the text is compared with the size of the
        // searched list. Example: "第12条" against 10 items gives 12 > 10, so null is returned
        // before any matching.
        if (strInput.indexOf("第") != -1) {
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(strInput);
            if (m.find() && Integer.parseInt(m.group(1))
                    > ((List) list.get(0)).size()) {
                return null;
            }
        }
        //语音识别出纯数字时补充内容，避免误匹配
        if (strInput != null && strInput.length() > 0 && IntStringConvert.isNum(strInput)) {
            // A purely numeric input such as "5" becomes "5零十零" before matching.
            strInput += "零十零";
        }
        // The result of newInstance is discarded; failures are only logged and matching goes on.
        try {
            t.newInstance();
            MyUtil.outLog("newInstance");
        } catch (InstantiationException e) {
            MyUtil.outLog(e.toString());
        } catch (IllegalAccessException e) {
            MyUtil.outLog(e.toString());
        }
        Method m = null;
        try {
            // tag must name a public getter that takes no arguments; its return value, turned into
            // a string, is what the input is compared with.
            m = t.getMethod(tag);//利用反射得到tag对应的取值方法
            MyUtil.outLog(m.getName());
        } catch (NoSuchMethodException e) {
            MyUtil.outLog(e.toString());
        }

        if (list != null) {
            // Only element 0 of list is searched, and it must itself be a List of T. Going from
            // last to first means "第12" matches item 12 before the shorter "第1" could match item
            // 1.
            for (int i = ((List) list.get(0)).size() - 1; i >= 0; i--) {//从最后一个移动
                T mobject = (T) ((List) list.get(0)).get(i);
                try {
                    // A value containing "/" holds aliases: any alias found in the input matches.
                    // Otherwise the ordinal "第"+(i+1), in digits or in IntStringConvert.conver
                    // form, matches; for i=2 that is "第3".
                    if (strInput != null && (m.invoke(mobject) + "").indexOf("/") != -1) {
                        String[] str = (m.invoke(mobject) + "").split("/");
                        for (String st : str) {
                            if (strInput.contains(st)) {
                                return mobject;
                            }
                        }
                        if (strInput != null && (strInput.contains("第" + (i + 1))
                                || (strInput.contains("第" + IntStringConvert.conver("" + (i + 1)))))) {
                            return mobject;
                        }
                    } else {
                        MyUtil.outLog("strInput:"
                                + strInput + "第" + IntStringConvert.conver("" + (i + 1)) + m.invoke(mobject));
                        // Inputs shorter than 6 characters must contain the value; longer ones
                        // must be contained in the value after MyUtil.replaceAllSign. Example:
                        // value "体育" matches "体育新闻" (length 4), but a 10-character sentence
                        // matches only through the value or an ordinal.
                        if (m.invoke(mobject).toString().length() > 0 &&
                                strInput != null && (
                                ((strInput.length() < 6) ? strInput.contains("" + m.invoke(mobject))
                                        : (m.invoke(mobject) + "").contains
                                        (MyUtil.replaceAllSign(strInput.toString())))
                                        || strInput.contains("第" + IntStringConvert.conver("" + (i + 1)))
                                        || strInput.contains("第" + (i + 1)))
                                ) {
                            return mobject;
                        }
                    }
                } catch (Exception e) {
                    // An exception for one item is logged and the loop goes on to the next item.
                    MyUtil.outLog("matchChannel Exception:" + e.toString());
                }
            }
        }
        return null;
    }

    //匹配邮件列表的模块 采用反射得原理避免过于冗余得代码
    public <T> int matchEmail(String strInput, List<Object> list, Class<T> t, String tag) {

        // Same range check as matchChannel, but -1 is returned instead of null when the spoken
        // number exceeds the list size.
        if (strInput.indexOf("第") != -1) {
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(strInput);
            if (m.find() && Integer.parseInt(m.group(1))
                    > ((List) list.get(0)).size()) {
                return -1;
            }
        }
        if (strInput != null && strInput.length() > 0 && IntStringConvert.isNum(strInput)) {
            strInput += "零十零";
        }
        try {
            t.newInstance();
            MyUtil.outLog("newInstance");
        } catch (InstantiationException e) {
            MyUtil.outLog(e.toString());
        } catch (IllegalAccessException e) {
            MyUtil.outLog(e.toString());
        }
        Method m = null;
        try {
            m = t.getMethod(tag);//利用反射得到tag对应的取值方法
            MyUtil.outLog(m.getName());
        } catch (NoSuchMethodException e) {
            MyUtil.outLog(e.toString());
        }

        if (list != null) {
            // Returns the index of the match instead of the object. Searching from the end gives
            // later items priority over earlier ones when both match.
            for (int i = ((List) list.get(0)).size() - 1; i >= 0; i--) {//从最后一个移动
                T mobject = (T) ((List) list.get(0)).get(i);
                try {
                    if (strInput != null && (m.invoke(mobject) + "").indexOf("/") != -1) {
                        String[] str = (m.invoke(mobject) + "").split("/");
                        for (String st : str) {
                            if (strInput.contains(st)) {
                                return i;
                            }
                        }
                        if (strInput != null && (strInput.contains("第" + (i + 1))
                                || (strInput.contains("第" + IntStringConvert.conver("" + (i + 1)))))) {
                            return i;
                        }
                    } else {
                        // Unlike matchChannel, containment is tried in both directions whatever
                        // the input's length: the input contains the value, or the value contains
                        // the cleaned input.
                        if (m.invoke(mobject).toString().length() > 0 &&
                                strInput != null && (
                                (strInput.contains("" + m.invoke(mobject))
                                        || (m.invoke(mobject) + "").contains
                                        (MyUtil.replaceAllSign(strInput.toString())))
                                        || strInput.contains("第" + IntStringConvert.conver("" + (i + 1)))
                                        || strInput.contains("第" + (i + 1)))) {
                            return i;
                        }
                    }
                } catch (Exception e) {
                    MyUtil.outLog(e.toString());
                }
            }
        }
        return -1;
    }

    //辅助模块 用于区分点击邮件列表后 需要哪些操作
    int matchCommand(String strInput)
    {
        int intRes = 0;
        // null or empty input gives 0, the same code as "no command recognized".
        if (strInput == null || strInput.equals("")) {
            MyUtil.outLog("intRes:" + intRes);
            return intRes;
        }
        // The checks run in order and the first hit wins. Most use MyUtil.getPingYin forms, so
        // words that convert to the same text also match; the "下" and "后" checks and the home-page
        // checks compare the raw characters.
        if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("上"))
                || MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("前"))) {
            intRes = -1;
        } else if (strInput.contains("下")
                || (strInput.contains("后"))) {
            intRes = 1;
        } else if (strInput.contains("返回首页")
                || strInput.contains("返回主页")
                || strInput.contains("首页")
                || strInput.contains("主页")) {
            // The home-page test comes before the general "返"/"回" test. Otherwise "返回首页" would
            // give -2 instead of -4.
            intRes = -4;
        } else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("回复"))
                || MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("写信"))) {
            // "回复" is checked before the single "回", so "回复" gives 5 instead of -2.
            intRes = 5;
        } else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("返"))
                || MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("回"))) {
            // Any input containing the converted form of "返" or "回" ends here, so later commands
            // such as "退出" are reached only without them.
            intRes = -2;
        } else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("退出")))
            intRes = -3;
        else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("订阅"))) {
            intRes = 2;
        } else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("设置"))) {
            intRes = 3;
        } else if (MyUtil.getPingYin(strInput).contains(MyUtil.getPingYin("重播"))) {
            intRes = 4;
        }

        MyUtil.outLog("intRes:" + intRes);
        return intRes;
    }

    // 图片加载监听 首次显示时淡入
    public static class ImageLoadingListenerImpl extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener and screen in the process. A
         * URI fades in only the first time it is shown.
         */
        public static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The fade lasts 500 ms. Later loads of the same URI, from any screen, appear
                // without it.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                    MyUtil.outLog("===> loading " + imageUri);
                }
            }
        }
    }

}
