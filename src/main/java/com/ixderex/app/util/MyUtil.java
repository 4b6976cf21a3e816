/*
 * Groups stateless static helpers: a logger that swallows its own failures, which the other
 * helpers in this package call to report caught exceptions; Android lookups that need a Context
 * for a system service; and string transforms that turn Chinese text, HTML and raw text into forms
 * for matching or reading aloud. The log tag is the only state shared between calls.
 */
package com.ixderex.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TING APP
 * 工具类
 */
public class MyUtil {

    private static final String TAG = "TING";

    // 输出日志
    public static void outLog(String msg) {
        // Catching Throwable means a failing Log call, such as the stub android.jar throwing on a
        // plain JVM, never breaks the caller; the + "" turns a null message into "null".
        try {
            Log.i(TAG, msg + "");
        } catch (Throwable e) {
            // 日志不影响流程
        }
    }

    /**
     * 前台任务的顶层Activity, 形如 "ComponentInfo{com.ixderex.app/com.ixderex.app.activity.MainActivity}"
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Precondition: the task list has at least one entry; with none, get(0) throws
        // IndexOutOfBoundsException to the caller.
        return manager.getRunningTasks(1).get(0).topActivity.toString();
    }

    /**
     * 汉字转拼音(小写, 无声调), 非汉字原样保留
     */
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // A character with no pinyin (Latin letters, digits, punctuation) makes the library return
        // null, so it is copied as is; a character with several readings uses only the first.
        // WITH_V writes ü as v, so "绿2" becomes "lv2".
        for (char c : src.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                outLog(e.toString());
            }
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // 去掉标点和符号(含中文标点)
    public static String replaceAllSign(String src) {
        // \p{P} and \p{S} are the Unicode punctuation and symbol categories, so full-width marks
        // such as ， and 。 are removed along with ASCII ones, while letters, digits and whitespace
        // stay.
        return src.replaceAll("[\\p{P}\\p{S}]", "");
    }

    // 毫秒时间转 yyyy-MM-dd
    public static String dateParser(Long time) {
        // Formats in the device's default time zone; a null time fails with NullPointerException
        // when it is unboxed.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    // 是否有可用网络
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * HTML邮件正文转文本: 去掉head/style/script和注释, 其余标签和实体交给Html.fromHtml
     */
    public static String HtmlParser(String html) {
        // (?is) lets . span line breaks and ignores case; the lazy .*? stops at the first closing
        // tag, and \1 makes the closing tag name match the opening one, so the CSS or script text
        // inside is dropped rather than left in fromHtml's output.
        String s = html.replaceAll("(?is)<!--.*?-->", "")
                .replaceAll("(?is)<(head|style|script|title)[^>]*>.*?</\\1\\s*>", "");
        return Html.fromHtml(s).toString();
    }

    /**
     * 文本整理成可朗读的内容: 去掉图片占位符和不可见字符, 合并空白
     */
    public static String generateTextWord(String text) {
        return text.replaceAll("[\\uFFFC\\u00A0\\u3000\\u200B]", " ")
                .replaceAll("\\s*\\n\\s*", "\n")
                .replaceAll("[ \\t\\x0B\\f\\r]+", " ")
                .trim();
    }
}
