/*
 * Sends GET requests, or form POSTs with a single field encoded as UTF-8, through a new HttpClient
 * for each call, shutting its connection manager down in finally and decoding the reply as UTF-8
 * text. read stores the response entity in httpentity and reads the body before it checks the
 * status, so a non-200 reply is fully consumed, then logged and returned as null.
 */
package com.ixderex.app.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TING APP
 * 网络请求类
 * The fields hold the request in flight and the last response entity, so BaseActivity's timeout
 * can abort them. Both requests return the body, or null on any failure.
 */
public class RequestHttp {

    public HttpEntity httpentity;
    public HttpGet httpGet;
    public HttpPost httpPost;

    // GET请求
    public String httpGet(String url) {
        HttpClient client = new DefaultHttpClient();
        try {
            httpGet = new HttpGet(url);
            return read(client.execute(httpGet));
        } catch (Exception e) {
            MyUtil.outLog("httpGet:" + url + " " + e.toString());
            return null;
        } finally {
            // Shutting down the manager after each call releases its connections; read has already
            // drained the entity into a String, so the returned body is still usable afterwards.
            client.getConnectionManager().shutdown();
        }
    }

    // POST请求, 一个表单字段, UTF-8
    public String httpPost(String url, String paramName, String value) {
        HttpClient client = new DefaultHttpClient();
        try {
            httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(paramName, value));
            // The body is sent as application/x-www-form-urlencoded, for example field "json" with
            // value {"a":1} becomes json=%7B%22a%22%3A1%7D, and Chinese text is percent-encoded as
            // its UTF-8 bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return read(client.execute(httpPost));
        } catch (Exception e) {
            MyUtil.outLog("httpPost:" + url + " " + e.toString());
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    // 读取返回内容, 非200返回null
    private String read(HttpResponse response) throws Exception {
        httpentity = response.getEntity();
        // A 200 response with no entity returns null, the same result as a failure.
        String body = httpentity == null ? null : EntityUtils.toString(httpentity, "UTF-8");
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            MyUtil.outLog("http status:" + response.getStatusLine().getStatusCode());
            return null;
        }
        return body;
    }
}
