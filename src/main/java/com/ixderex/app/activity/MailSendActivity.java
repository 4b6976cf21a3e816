/*
 * Lets the user type one or more recipients, checks and cleans them, and sends a text mail in the
 * background while an icon spins. onCreate builds the views, restores the recipients saved by
 * onPause and speaks an input prompt. A tap calls sendMailOnclick, which starts the spin and calls
 * sendMail. sendMail splits and checks the recipients, stores them on MyApplication.info and runs
 * HttpUtil.sendTextMail on an AsyncTask. The field flag carries the send result from the
 * background thread to onPostExecute, which reports it and stops the spin.
 */
package com.ixderex.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.dao.EmailFormatUtil;
import com.ixderex.app.dao.HttpUtil;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.widget.EmailAutoComleteTextView;

/**
 * <p>
 * Description: 发送邮件界面(自定义标题栏)
 * </p>
 */
public class MailSendActivity extends BaseActivity {

    private Button btnMailHead;
    private ObjectAnimator anim;
    private ImageView ivAnim;

    private EmailAutoComleteTextView etMailTo;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread.
     * It holds the outcome of the latest send.
     */
    boolean flag;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen is logged and the activity finishes, so a
        // half-built screen is never shown.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_mail_send);
            // Must run before tvTitle and btnMailHead are used below, or those fields are still
            // null.
            initView();
            tvTitle.setText("发送邮件");
            btnMailHead.setVisibility(View.INVISIBLE);


            //旋转图片动画
            anim = ObjectAnimator.ofFloat(ivAnim, "rotation", 0, 2 * 360 * 10);
            // Rotates 2 * 360 * 10 = 7200 degrees (20 turns) every 32500 ms, repeating until
            // cancelled. The running animation doubles as the "sending" flag, so every outcome of
            // a send must cancel it.
            anim.setDuration(3250 * 10);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setRepeatMode(ValueAnimator.RESTART);

            TTSController.getInstance(this).playText(
                    "请您手动输入收件人，多个收件人请用逗号或分号分隔！", null);
            // Restores the recipient text that onPause stored on the shared application object, so
            // typed input survives leaving and returning.
            etMailTo.setText(myApp.mailToSave);
        } catch (Exception e) {
            MyUtil.outLog(e.toString());
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        myApp.mailToSave = etMailTo.getText().toString();
        // Stops speech output when the screen is hidden, so the prompt does not go on playing
        // behind another screen.
        TTSController.getInstance(this).destroy();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // isFinish is inherited and is set before the base class tears down.
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes this screen and consumes the key, so it never falls through to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        btnMailHead = (Button) findViewById(R.id.btn_mail_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivAnim = (ImageView) findViewById(R.id.iv_anim);
        etMailTo = (EmailAutoComleteTextView) findViewById(R.id.et_mail_to);
    }

    @SuppressLint("NewApi")
    public void sendMailOnclick(View view) {
        MyUtil.outLog(anim.isRunning() + "");
        // A second tap while the spin runs only shows a toast, so two sends never overlap.
        if (!anim.isRunning()) {
            anim.start();
            sendMail();
        } else {
            Toast.makeText(this, "正在发送中，请不要进行其他操作！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false at the first element EmailFormatUtil rejects, and true only when every element
     * passes.
     */
    public boolean formatEmail(String[] str) {
        for (String string : str) {
            if (!EmailFormatUtil.emailFormat(string)) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void sendMail() {
        // 判断收件人
        String er = etMailTo.getText().toString().trim();
        er = er.replaceAll(",", ";");
        er = er.replaceAll("，", ";");
        er = er.replaceAll("；", ";");
        final String[] str = er.split(";");

        // The empty check uses the raw text. Every failure branch cancels the animation, which
        // re-enables sending.
        if (TextUtils.isEmpty(etMailTo.getText().toString().trim())) {
            Toast.makeText(this, "收件人不能为空", Toast.LENGTH_SHORT).show();
            anim.cancel();
        } else if (formatEmail(str)) {
            for (int i = 0; i < str.length; i++) {
                MyUtil.outLog("收件人：" + str[i]);
                if (str[i].startsWith("<") && str[i].endsWith(">")) {
                    str[i] = str[i].substring(str[i].lastIndexOf("<") + 1,
                            str[i].lastIndexOf(">"));
                }
            }
            // doInBackground sends this shared info object together with MyApplication.session.
            MyApplication.info.setReceivers(str);
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    HttpUtil util = new HttpUtil();
                    flag = util.sendTextMail(MyApplication.info,
                            MyApplication.session);
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        dissmissProgressDialog();
                        if (flag) {
                            Toast.makeText(MailSendActivity.this, "发送成功",
                                    Toast.LENGTH_SHORT).show();
                            // The animation is cancelled before finish so the guard is cleared.
                            // isMailBack records the successful send on the application object.
                            anim.cancel();
                            finish();
                            myApp.isMailBack = true;
                        } else {
                            anim.cancel();
                            TTSController.getInstance(MailSendActivity.this).playText("发送失败", null);
                            Toast.makeText(MailSendActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Even if reporting throws, the animation is cancelled so a new send can
                        // start.
                        anim.cancel();
                    }
                }
            }.execute("");
        } else {
            TTSController.getInstance(this).playText(
                    "请您手动输入收件人，多个收件人请用逗号或分号分隔！", null);
            Toast.makeText(this, "收件人格式不正确,多个收件人请用逗号或分号隔开！",
                    Toast.LENGTH_SHORT).show();
            anim.cancel();
        }
    }

}
