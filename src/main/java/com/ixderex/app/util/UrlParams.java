/*
 * Builds the server API's request URLs from a Context. Every URL starts with the prefix built by
 * url(), which looks up the device id, the model and the app version again on each call; the
 * public methods then append their own query parameters. String parameters pass through encode,
 * and numeric ids are appended as their decimal text.
 */
package com.ixderex.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.Map;

/**
 * TING APP
 * 接口地址
 * Each URL is the base address, the method's own name, then deviceId, deviceType and version, then
 * its own parameters, every value URL-encoded. The base is the system property "api.base".
 */
public class UrlParams {

    private Context context;

    public UrlParams(Context context) {
        this.context = context;
    }

    // 基础地址, 以"/"结尾
    private String base() {
        return System.getProperty("api.base", "http://www.ting-app.com/ting-api/");
    }

    // 接口地址加设备参数
    private String url(String method) {
        // Example: method "getSubTree" on a device with id "abc", model "A 1" and version "1.0"
        // gives base + "getSubTree?deviceId=abc&deviceType=A+1&version=1.0"; URLEncoder writes a
        // space as "+".
        return base() + method + "?deviceId=" + encode(getDeviceID())
                + "&deviceType=" + encode(getDeviceType())
                + "&version=" + encode(getAppVersionName());
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter rather than the text "null"; UTF-8 is always
            // supported, so the catch is only a fallback.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            MyUtil.outLog(e.toString());
            return "";
        }
    }

    // 用户订阅的资讯树
    public String getSubTree() {
        return url("getSubTree");
    }

    // 用户登录
    public String userlogin() {
        return url("userlogin");
    }

    // 启动日志
    public String userlogAdd() {
        return url("userlogAdd");
    }

    // 检查更新
    public String isNeedUpdate() {
        return url("isNeedUpdate");
    }

    // 类别下的全部资讯树(含订阅状态)
    public String getTreeByCateId(int cateId) {
        return url("getTreeByCateId") + "&cateId=" + cateId;
    }

    // 订阅频道
    public String subscribe(Long channelId) {
        // A null channelId is appended as the text "null", since string concatenation doesn't
        // unbox it.
        return url("subscribe") + "&channelId=" + channelId;
    }

    // 取消订阅频道
    public String unSubscribe(Long channelId) {
        return url("unSubscribe") + "&channelId=" + channelId;
    }

    // 邮箱类型列表
    public String emailGetAll() {
        return url("emailGetAll");
    }

    // 邮箱配置日志
    public String emaillogAdd(String emailTypeName, String receiveHost, String receivePort,
                              String sendHost, String sendPort) {
        return url("emaillogAdd") + "&emailTypeName=" + encode(emailTypeName)
                + "&receiveHost=" + encode(receiveHost)
                + "&receivePort=" + encode(receivePort)
                + "&sendHost=" + encode(sendHost)
                + "&sendPort=" + encode(sendPort);
    }

    // 未匹配语音日志(POST, 表单字段json)
    public String wordlogAdd() {
        return url("wordlogAdd");
    }

    // 意见反馈
    public String feedBack(String contact, String content) {
        return url("feedBack") + "&contact=" + encode(contact) + "&content=" + encode(content);
    }

    // 频道下的新闻列表
    public String getByChannelId(int channelId) {
        return url("getByChannelId") + "&channelId=" + channelId;
    }

    // 新闻详情
    public String getById(int id) {
        return url("getById") + "&id=" + id;
    }

    // 周边商户搜索
    public String getFindBusinesses(Map<String, String> params) {
        // Each key and value is encoded and appended in the map's own iteration order, so a
        // HashMap gives no fixed parameter order; an empty map yields just the common prefix.
        StringBuilder sb = new StringBuilder(url("getFindBusinesses"));
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("&").append(encode(e.getKey())).append("=").append(encode(e.getValue()));
        }
        return sb.toString();
    }

    // 设备编号, 取不到IMEI时用ANDROID_ID
    public String getDeviceID() {
        String id = null;
        try {
            // getDeviceId throws SecurityException without the phone-state permission and can
            // return null on a device with no telephony; both cases fall through to ANDROID_ID.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            MyUtil.outLog(e.toString());
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    // 设备型号
    public String getDeviceType() {
        return Build.MODEL;
    }

    // 屏幕宽度(像素)
    public int getDeviceScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 版本名称
    public String getAppVersionName() {
        try {
            // If the package lookup fails, the version parameter is sent empty instead of the
            // request failing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            MyUtil.outLog(e.toString());
            return "";
        }
    }
}
