/*
 * Holds state shared for the life of the process: plate and channel lists for news and local life,
 * life details, mail session objects, and a few navigation and news fields. The lazy getters
 * create an empty list on first access, or after a setter stored null, so they never return null.
 * They return the stored list itself, so callers that add or remove entries change the shared
 * cache. Mail fields are static and are shared even without an instance.
 */
package com.ixderex.app.application;

import android.app.Application;

import com.amap.api.navi.model.NaviLatLng;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.entity.FailMatch;
import com.ixderex.app.entity.LifeDetail;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.entity.bean.MailInfo;
import com.ixderex.app.entity.controller.SubTreesResBean;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Session;
import javax.mail.Store;

public class MyApplication extends Application {

	private List<SubTreesResBean.CategoryRes.PlateRes> plateNews;//新闻订阅的板块
	private List<TtChannel> newsList;//新闻缓存
	private List<SubTreesResBean.CategoryRes.PlateRes> plateLife;//本地生活订阅的板块
	private List<TtChannel> lifeList;//本地生活缓存
	private static Store store;//邮件操作对象
	private List<LifeDetail> lifeDetailList;
	public List<TtNewsContent> newsContent;
	public List<FailMatch> failMatch = new ArrayList<>();
	public String url;
	//存放当前新闻的id
	public int news_id;
	/**
	 * Fixed at 500 slots; any index of 500 or above throws.
	 */
	public int[] new_id = new int[500];
	public static int mailCount = 0;

	public static Session session = null;
	public static MailInfo info = new MailInfo();
	public static EmailInfo selectInfo;
	public boolean isMailBack = false;
	public String mailToSave = "";
	public NaviLatLng mStartPoint;


	public static Store getStore() {
		return store;
	}

	public static void setStore(Store store) {
		MyApplication.store = store;
	}

	public List<LifeDetail> getLifeDetailList(){
		if(lifeDetailList==null){
			lifeDetailList=new ArrayList<LifeDetail>();
		}
		return lifeDetailList;
	}
	
	public void setLifeDetailList(List<LifeDetail> lifelist){
		this.lifeDetailList=lifelist;
	}

	/**
	 * The adapter edits this list in place to add or drop subscribed channels.
	 */
	public List<TtChannel> getNewsList() { // 向应用提供新闻缓存
		if (newsList == null)
			newsList = new ArrayList<>();
		return newsList;
	}

	public List<SubTreesResBean.CategoryRes.PlateRes> getPlateNews() { // 新闻板块
		if (plateNews == null)
			plateNews = new ArrayList<>();
		return plateNews;
	}

	public void setPlateNews(List<SubTreesResBean.CategoryRes.PlateRes> plateNews) {
		this.plateNews = plateNews;
	}

	public List<SubTreesResBean.CategoryRes.PlateRes> getPlateLife() { // 本地生活板块
		if (plateLife == null)
			plateLife = new ArrayList<>();
		return plateLife;
	}

	public void setPlateLife(List<SubTreesResBean.CategoryRes.PlateRes> plateLife) {
		this.plateLife = plateLife;
	}

	public void setNewsList(List<TtChannel> newsList) {
		this.newsList = newsList;
	}

	public List<TtChannel> getLifeList() { // 向应用提供本地生活缓存
		if (lifeList == null)
			lifeList = new ArrayList<>();
		return lifeList;
	}

	public void setLifeList(List<TtChannel> lifeList) {
		this.lifeList = lifeList;
	}


}
