/*
 * OrmLite open helper for a local SQLite database that holds the EmailInfo table. The table is
 * created on first open and rebuilt when the version changes.
 */
package com.ixderex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.util.MyUtil;

public class DButil extends OrmLiteSqliteOpenHelper{
	private static final String DATABASE_NAME = "TingTing_db_V1.1.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which drops the table.
	 */
	private static final int DATABASE_VERSION = 2;

	public DButil(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try{
			TableUtils.createTable(connectionSource, EmailInfo.class);
			MyUtil.outLog("表已创建");
		}catch(Exception e){
			MyUtil.outLog("createTable:"+e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The drop ignores a missing table, and the table is then recreated empty, so stored
			// rows do not survive an upgrade. Errors are only logged.
			TableUtils.dropTable(connectionSource, EmailInfo.class, true);
			MyUtil.outLog("表已删除");
			onCreate(sqliteDatabase, connectionSource);
		} catch(Exception e){
			MyUtil.outLog("onUpgrade:"+e.toString());
		}
	}
	
}
