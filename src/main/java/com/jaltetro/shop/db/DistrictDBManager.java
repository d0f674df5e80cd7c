/*
 * Builds and queries a three-level region table in which parent_id links each region to its
 * parent, with 0 for provinces; lookups walk down by parent id or by name. The table is filled
 * once, inside onCreate, when the database file is first opened. openDatabase forces that first
 * open and records it in the "addaddress" preference. Every query closes its cursor and then the
 * database before returning.
 */
package com.jaltetro.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetro.shop.model.PriBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import whb.framework.util.WFSP;

/**
 * 省/市/区县地址库。第一次打开时从 assets/district.txt（每行：id、上级 id（省为 0）、名称，以 Tab 分隔）
 * 建立 district.db
 */
public class DistrictDBManager extends SQLiteOpenHelper {

	private final Context context;

	public DistrictDBManager(Context context) {
		super(context, "district.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table district (id integer primary key, parent_id integer, name text)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("district.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] row = line.split("\t");
					// Lines that do not split into exactly three tab-separated fields, such as
					// blank lines, are skipped.
					if (row.length == 3) {
						ContentValues values = new ContentValues();
						values.put("id", Integer.parseInt(row[0]));
						values.put("parent_id", Integer.parseInt(row[1]));
						values.put("name", row[2]);
						db.insert("district", null, values);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// 抛出后本次建库回滚，下次打开时重建
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 第一次运行时建立地址库 */
	public void openDatabase() {
		// On the first call, opening for read runs onCreate, which reads the whole asset file
		// before this returns.
		getReadableDatabase();
		WFSP.set(context, "addaddress", "1");
	}

	public void closeDatabase() {
		close();
	}

	/** parentId 的下级地区，0 为全部省份 */
	public ArrayList<PriBean> getAddress(int parentId) {
		return query("select id, name from district where parent_id = ? order by id",
				String.valueOf(parentId));
	}

	/** 名为 name 的地区的下级地区 */
	public ArrayList<PriBean> getAddress(String name) {
		// If several regions share the name, the subquery takes the one with the lowest id, and
		// that region's children are returned.
		return query("select id, name from district where parent_id ="
				+ " (select id from district where name = ? order by id limit 1) order by id", name);
	}

	/** 上级为 parentId、名为 name 的地区的 id，没有时为 null（同名的省和市由上级分开） */
	public String getId(String name, String parentId) {
		ArrayList<PriBean> list = query("select id, name from district where name = ? and parent_id = ?",
				name, String.valueOf(parentId));
		return list.isEmpty() ? null : list.get(0).getPriId();
	}

	private ArrayList<PriBean> query(String sql, String... args) {
		ArrayList<PriBean> list = new ArrayList<PriBean>();
		// Both columns are read as strings, so ids reach PriBean as text.
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(new PriBean(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		close();
		return list;
	}
}
