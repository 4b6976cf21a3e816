/*
 * Shows the home screen with three animated tiles (news, life, mail) and drives them by voice as
 * well as by touch. onResume speaks a greeting. When it ends, mySyCallBack starts recognition with
 * mRecoListener. That listener maps the recognized text to a tile, to a command code from the
 * inherited matchCommand, or to a logged miss followed by a new prompt. Exit commands switch to a
 * second loop, mySyCallBackExit with mRecoListenerExit, that waits for confirmation. Misheard
 * phrases collect in myApp.failMatch, which is cleared on create and uploaded as JSON on destroy.
 * Each speech callback stops or destroys the recognizer when speaking begins, so the prompt is not
 * captured as input.
 */
package com.ixderex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.callback.MyRecCallback;
import com.ixderex.app.callback.MySyCallback;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.IVWController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private ImageView ivMainNews;
    private ImageView ivMainLife;
    private ImageView ivMainMail;
    private Animation animationNews;
    private Animation animationLife;
    private Animation animationMail;
    /**
     * Queried on every mail tap to see whether a mailbox is configured, and released in onDestroy.
     */
    private EmailInfoDao emailInfoDao;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Starts a fresh log of unrecognized phrases for this home session. onDestroy uploads
            // whatever has collected.
            myApp.failMatch.clear();
            // Registers with the inherited activity manager so the finishAllActivity call in
            // onDestroy includes this screen.
            mam.pushOneActivity(MainActivity.this);
            emailInfoDao = new EmailInfoDao(MainActivity.this);
            setContentView(R.layout.activity_main);
            // rbId defaults to news. Taps on an empty tile overwrite it, and the flag == 2 command
            // passes it to RssActivity as the category.
            rbId = R.id.rb_news;
            initView();
            ivBack.setVisibility(View.INVISIBLE);
            animationView();
            animationMail.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {

                }
            });

        } catch (Exception e) {
            MyUtil.outLog(e.toString());
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the home screen restarts the greeting-then-listen cycle.
        startSpeech();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        IVWController.getInstance(MainActivity.this, null).destroy();
        emailInfoDao.release();
        // Uploads only when at least one miss was logged. The server reply is ignored in
        // onPostExecute.
        if (null != myApp.failMatch && myApp.failMatch.size() > 0) {
            // A copy is uploaded, so a new home screen clearing the list cannot change it meanwhile.
            final List<FailMatch> fails = new ArrayList<FailMatch>(myApp.failMatch);
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // The TypeToken keeps the generic element type, so Gson serializes the list as
                    // FailMatch objects.
                    Type type = new TypeToken<List<FailMatch>>() {
                    }.getType();
                    return requestHttp.httpPost(
                    ((url.wordlogAdd())),
                            "json",
                            GsonParser.gsonToJson(fails, type));
                }

                @Override
                protected void onPostExecute(String result) {

                }
            }.execute("");
        }
        // Finishes the activities pushed to mam before the base teardown.
        mam.finishAllActivity();
        super.onDestroy();
        // Runs after super.onDestroy, clearing the tile backgrounds to drop their drawables before
        // a collection is requested.
        ivMainNews.setBackgroundResource(0);
        ivBack.setBackgroundResource(0);
        ivMainLife.setBackgroundResource(0);
        ivMainMail.setBackgroundResource(0);
        cbSpeech.setBackgroundResource(0);
        System.gc();
    }

    /***********************************************
     * 无交互语音设置
     **********************************************/
    private void startSpeech() {
        // Only when speech is enabled. The controller is destroyed first to cut off any current
        // utterance. mySyCallBack then starts listening once the greeting ends.
        if (isSpeech) {
            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(R.string.main_0));
            TTSController.getInstance(MainActivity.this).destroy();
            TTSController.getInstance(MainActivity.this).playText(sb.toString(),
                    mySyCallBack);
        }
    }

    private void animationView() {
        animationNews = AnimationUtils
                .loadAnimation(this, R.anim.animation_news);
        animationLife = AnimationUtils
                .loadAnimation(this, R.anim.animation_life);
        animationMail = AnimationUtils
                .loadAnimation(this, R.anim.animation_mail);
        // The animations from animationView are attached here and run when the tiles are drawn.
        // animationMail must exist before onCreate attaches its listener.
        ivMainNews.setAnimation(animationNews);
        ivMainLife.setAnimation(animationLife);
        ivMainMail.setAnimation(animationMail);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMainNews = (ImageView) findViewById(R.id.iv_main_news);
        ivMainLife = (ImageView) findViewById(R.id.iv_main_life);
        ivMainMail = (ImageView) findViewById(R.id.iv_main_mail);
        cbSpeech = (CheckBox) findViewById(R.id.cb_speech);
    }

    /**
     * Opens the life list only when it is non-null and non-empty. Otherwise it remembers the life
     * category in rbId so a following subscribe command targets it, then prompts.
     */
    public void LifeOnclick(View view) {
        if (null != myApp.getLifeList() && myApp.getLifeList().size() > 0) {
            intent = new Intent(this, LifeActivity.class);
            startActivity(intent);
        } else {
            rbId = R.id.rb_life;
            if (isSpeech) {
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.speech_rss));
                TTSController.getInstance(MainActivity.this).destroy();
                TTSController.getInstance(MainActivity.this).playText(
                        sb.toString(), null);
            }
            Toast.makeText(this, "您还没有订阅！请您点击订阅按钮进行订阅",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rule as LifeOnclick for the news list and category.
     */
    public void NewsOnclick(View view) {
        if (null != myApp.getNewsList() && myApp.getNewsList().size() > 0) {
            intent = new Intent(this, NewsActivity.class);
            startActivity(intent);
        } else {
            rbId = R.id.rb_news;
            if (isSpeech) {
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.speech_rss));
                TTSController.getInstance(MainActivity.this).destroy();
                TTSController.getInstance(MainActivity.this).playText(
                        sb.toString(), null);
            }
            Toast.makeText(this, "您还没有订阅！请您点击订阅按钮进行订阅",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no stored mailbox, it sets rbId to mail and opens AddMailActivity with isMain set to
     * "1". When speech is enabled, it destroys the recognizer before speaking and stops it again
     * when speaking begins.
     */
    public void MailOnclick(View view) {
        if (null != emailInfoDao.queryAll() && emailInfoDao.queryAll().size() > 0) {
            this.intent = new Intent(this, MailActivity.class);
            startActivity(this.intent);
        } else {
            rbId = R.id.rb_mail;
            if (isSpeech) {
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.speech_rss));
                TTSController.getInstance(MainActivity.this).destroy();
                IATController.getInstance(MainActivity.this, null, null)
                        .destroy(R.id.cb_speech);
                TTSController.getInstance(MainActivity.this).playText(
                        "您还没有配置邮箱！请先配置邮箱", new MySyCallback() {
                            @Override
                            public void success() {
                            }

                            @Override
                            public void onSpeakProgress() {
                            }

                            @Override
                            public void event() {
                            }

                            @Override
                            public void speakBegin() {
                                IATController
                                        .getInstance(MainActivity.this, null,
                                        		null)
                                        .stop(R.id.cb_speech);
                            }
                        });
            }
            Intent in = new Intent(this, AddMailActivity.class);
            in.putExtra("isMain", "1");
            startActivity(in);
            Toast.makeText(this, "您还没有配置邮箱！请先配置邮箱", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void SpeechOnclick(View view) {
        // Starts recognition through the inherited speechOnclick with the main listener.
        speechOnclick(this, mRecoListener, null);
    }

    /**
     * Handles recognized text on the home screen. Codes -3 and -2 both lead to the exit prompt.
     * Tile words are tested before codes 2, 3 and 4; for example "打开新闻" contains "新闻" and opens
     * news. Anything else is logged with page "主页", a millisecond timestamp and the device id and
     * type, then a not-understood prompt restarts listening.
     */
    public MyRecCallback mRecoListener = new MyRecCallback() {

        @Override
        public void success(String str) {
            MyUtil.outLog("MainActivity.this mRecoListener");

            // flag is inherited and keeps the last matchCommand result.
            flag = matchCommand(str);

            // Null or empty text does nothing: no prompt is spoken and listening is not restarted.
            if (str != null && !"".equalsIgnoreCase(str)) {
                if (flag == -3 || flag == -2) {
                    playLocalFile(2);
                    StringBuffer sb = new StringBuffer();
                    sb.append(MainActivity.this.getResources().getString(
                            R.string.exit));

                    Toast.makeText(MainActivity.this, sb.toString(),
                            Toast.LENGTH_SHORT).show();
                    if (isSpeech) {
                        TTSController.getInstance(MainActivity.this).destroy();

                        IATController
                                .getInstance(MainActivity.this, null, null)
                                .destroy(R.id.cb_speech);
                        // Speaking with mySyCallBackExit makes the next recognition go to
                        // mRecoListenerExit instead of the main listener.
                        TTSController.getInstance(MainActivity.this).playText(
                                sb.toString(), mySyCallBackExit);
                    }
                } else {
                    if (str.toString().contains("新闻")
                            || str.toString().contains("第一")
                            || str.toString().contains("第1")) {
                        playLocalFile(2);
                        NewsOnclick(ivMainNews);
                    } else if (str.toString().contains("生活")
                            || str.toString().contains("第二")
                            || str.toString().contains("第2")) {
                        playLocalFile(2);
                        LifeOnclick(ivMainLife);
                    } else if (str.toString().contains("邮")
                            || str.toString().contains("第三")
                            || str.toString().contains("第3")) {
                        playLocalFile(2);
                        MailOnclick(ivMainMail);
                    } else {
                        // Codes 2, 3 and 4 open RssActivity with the remembered category, open
                        // SettingsActivity, or replay the greeting. Matched branches play local
                        // file 2 and unmatched ones file 1.
                        if (flag == 2) {
                            playLocalFile(2);
                            Intent in = new Intent(MainActivity.this,
                                    RssActivity.class);
                            in.putExtra("category", rbId);
                            startActivity(in);
                        } else if (flag == 3) {
                            playLocalFile(2);
                            Intent in = new Intent(MainActivity.this,
                                    SettingsActivity.class);
                            startActivity(in);
                        } else if (flag == 4) {
                            playLocalFile(2);
                            startSpeech();
                        } else {
                            playLocalFile(1);
                            myApp.failMatch.add(new FailMatch("主页", str, System
                                    .currentTimeMillis() + "", url.getDeviceID(),
                                    url.getDeviceType()));
                            if (isSpeech) {
                                TTSController.getInstance(MainActivity.this)
                                        .destroy();
                                TTSController.getInstance(MainActivity.this)
                                        .playText(
                                                getResources().getString(
                                                        R.string.understand),
                                                mySyCallBack);
                            }
                        }

                    }
                }

            }
        }

        @Override
        public void fail(String str) {
        }

        @Override
        public void event() {
        }

        @Override
        public void endOfSpeech() {
            // The checkbox shows whether recognition is active: it is cleared when input ends and
            // set when it begins.
            cbSpeech.setChecked(false);
        }

        @Override
        public void beginOfSpeech() {
            playLocalFile(0);
            if (!cbSpeech.isChecked()) {
                cbSpeech.setChecked(true);
            }
            // Stops any ongoing speech once the user starts talking.
            TTSController.getInstance(MainActivity.this).stopSpeaking();
        }
    };

    /**
     * Handles the reply to the exit prompt. Only code -3 destroys speech and finishes the screen.
     * "取消" or -2 plays a sound and ends the loop without listening again. Any other text is logged
     * and the exit prompt is repeated, which keeps the confirmation loop going.
     */
    public MyRecCallback mRecoListenerExit = new MyRecCallback() {

        @Override
        public void success(String str) {
            flag = matchCommand(str);
            if (str != null && !"".equalsIgnoreCase(str)) {
                if (flag == -3) {
                    playLocalFile(2);
                    TTSController.getInstance(MainActivity.this).destroy();
                    IATController.getInstance(MainActivity.this, null, null)
                            .destroy(R.id.cb_speech);
                    MainActivity.this.finish();
                } else {
                    if (str.contains("取消") || flag == -2) {
                        playLocalFile(2);
                    } else {
                        playLocalFile(1);
                        myApp.failMatch.add(new FailMatch("主页", str, System
                                .currentTimeMillis() + "", url.getDeviceID(),
                                url.getDeviceType()));

                        if (isSpeech) {
                            TTSController.getInstance(MainActivity.this)
                                    .destroy();
                            TTSController.getInstance(MainActivity.this)
                                    .playText(
                                            getResources().getString(
                                                    R.string.understand),
                                            mySyCallBackExit);
                        }
                    }
                }
            }
        }

        @Override
        public void fail(String str) {
        }

        @Override
        public void event() {
        }

        @Override
        public void endOfSpeech() {
            cbSpeech.setChecked(false);
        }

        @Override
        public void beginOfSpeech() {
            playLocalFile(0);
            if (!cbSpeech.isChecked()) {
                cbSpeech.setChecked(true);
            }
            TTSController.getInstance(MainActivity.this).stopSpeaking();
        }
    };

    /**
     * Used after the greeting and the not-understood prompt. When speaking ends it starts
     * listening with mRecoListener, and when speaking begins it stops the recognizer.
     */
    private MySyCallback mySyCallBack = new MySyCallback() {

        @Override
        public void success() {
            SpeechOnclick(cbSpeech);
        }

        @Override
        public void onSpeakProgress() {
        }

        @Override
        public void event() {
        }

        @Override
        public void speakBegin() {
            IATController.getInstance(MainActivity.this, null, null).stop(
                    R.id.cb_speech);
        }
    };

    /**
     * Exit variant: it restarts listening with mRecoListenerExit and destroys the recognizer
     * instead of stopping it when speaking begins.
     */
    private MySyCallback mySyCallBackExit = new MySyCallback() {

        @Override
        public void success() {
            speechOnclick(MainActivity.this, mRecoListenerExit, null);
        }

        @Override
        public void onSpeakProgress() {
        }

        @Override
        public void event() {
        }

        @Override
        public void speakBegin() {
            IATController.getInstance(MainActivity.this, null, null).destroy(
                    R.id.cb_speech);
        }
    };
}
