/*
 * Caches Ad rows in a six-column SQLite table: clear empties it, insert adds one ad, and select
 * reads all of them back sorted by orderby. Each call opens the helper's database and closes it
 * again before returning.
 */
package com.jaltetro.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetro.shop.model.Ad;

import java.util.ArrayList;

/**
 * 启动时缓存的广告列表，一条广告一行。每个方法用完即关闭数据库
 */
public class AdDBHelper extends SQLiteOpenHelper {

	public AdDBHelper(Context context) {
		super(context, "ad.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order is the index order select reads with getString(0) to getString(5),
		// since its query asks for all columns.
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
		// Returns the new row id, or -1 when SQLite rejects the row.
		long id = getWritableDatabase().insert("ad", null, values);
		close();
		return id;
	}

	/**
	 * Every stored ad, in its orderby order.
	 */
	public ArrayList<Ad> select() {
		ArrayList<Ad> ads = new ArrayList<Ad>();
		// orderby is a text column, so rows sort as strings: "10" comes before "2".
		Cursor cursor = getReadableDatabase().query("ad", null, null, null, null, null, "orderby");
		while (cursor.moveToNext()) {
			Ad ad = new Ad();
			ad.setAdtype(cursor.getString(0));
			ad.setEventtype(cursor.getString(1));
			ad.setImgurl(cursor.getString(2));
			ad.setEventid(cursor.getString(3));
			ad.setOrderby(cursor.getString(4));
			ad.setContent(cursor.getString(5));
			ads.add(ad);
		}
		cursor.close();
		close();
		return ads;
	}
}
