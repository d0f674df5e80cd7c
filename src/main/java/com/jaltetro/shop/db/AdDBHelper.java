package com.jaltetro.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetro.shop.model.Ad;

/**
 * 启动时缓存的广告列表，一条广告一行。每个方法用完即关闭数据库
 */
public class AdDBHelper extends SQLiteOpenHelper {

	public AdDBHelper(Context context) {
		super(context, "ad.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ad (adtype text, eventtype text, imgurl text, eventid text, orderby text, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clear() {
		getWritableDatabase().delete("ad", null, null);
		close();
	}

	public long insert(Ad ad) {
		ContentValues values = new ContentValues();
		values.put("adtype", ad.getAdtype());
		values.put("eventtype", ad.getEventtype());
		values.put("imgurl", ad.getImgurl());
		values.put("eventid", ad.getEventid());
		values.put("orderby", ad.getOrderby());
		values.put("content", ad.getContent());
		long id = getWritableDatabase().insert("ad", null, values);
		close();
		return id;
	}
}
