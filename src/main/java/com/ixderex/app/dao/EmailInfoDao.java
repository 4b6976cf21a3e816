/*
 * Wraps an OrmLite DAO for EmailInfo rows keyed by String, taken from the shared helper. Every
 * operation catches its exception, logs it and returns a failure value: null for createOrUpdate,
 * query and queryAll, and -1 for insert and delete. After release, or if the DAO could not be
 * obtained, each call hits a null DAO and so returns that failure value.
 */
package com.ixderex.app.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.util.MyUtil;

import java.util.List;

public class EmailInfoDao{
	private DButil utilDB = null;
	private Dao<EmailInfo, String> emaildao=null;
	
	public EmailInfoDao(Context context){
		// The field is always null here, so the helper is always acquired; each instance holds one
		// reference that release must give back.
		if(emaildao==null){
			utilDB=OpenHelperManager.getHelper(context, DButil.class);
			try {
				emaildao=utilDB.getDao(EmailInfo.class);
			} catch (Exception e) {
				MyUtil.outLog("EmailInfoDao初始化失败："+e.toString());
			} 
		}
	}
	
	public Dao.CreateOrUpdateStatus createOrUpdate(EmailInfo emailInfo){
		Dao.CreateOrUpdateStatus ret=null;
		try {
			ret=emaildao.createOrUpdate(emailInfo);
			MyUtil.outLog("CreateOrUpdateStatus:是否是插入"+ret.isCreated());
		} catch (Exception e) {
			MyUtil.outLog("CreateOrUpdateStatusException:"+e.toString());
		}
		return ret;
	}
	
	public int insert(EmailInfo emailInfo){
		int ret=-1;
		try{
			ret=emaildao.create(emailInfo);
	    }catch(Exception e){
	    	MyUtil.outLog("insert:"+e.toString());
	    }
		return ret;
	}
	
	public int delete(EmailInfo emailInfo){
		int ret=-1;
		try{
			ret=emaildao.delete(emailInfo);
	    }catch(Exception e){
	    	MyUtil.outLog("delete:"+e.toString());
	    }
		return ret;
	}
	
	/**
	 * Matches the emailName column exactly and returns the first row, or null if none match.
	 */
	public EmailInfo query(String emailName){
		EmailInfo emailInfo=null;
		try{
			List<EmailInfo> list=emaildao.query(emaildao.queryBuilder()
					.where()
					.eq("emailName", emailName)
					.prepare());
			if(list!=null&&list.size()>0){
				emailInfo=list.get(0);
			}
	    }catch(Exception e){
	    	MyUtil.outLog("query:"+e.toString());
	    }
		return emailInfo;
	}
	
	public List<EmailInfo> queryAll(){
		List<EmailInfo> ret=null;
		try{
			ret=emaildao.queryForAll();
	    }catch(Exception e){
	    	MyUtil.outLog("queryAll:"+e.toString());
	    }
		return ret;
	}
	
	public void release(){
		// The helper is released once for the getHelper call, even if the DAO was not obtained.
		if(utilDB!=null){
			OpenHelperManager.releaseHelper();
		}
		// Clearing both fields makes a repeated release do nothing.
		utilDB=null;
		emaildao=null;
	}
}
