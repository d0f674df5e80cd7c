package com.jaltetro.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jaltetro.shop.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in user (one row: its JSON with the token), so that
 * BaseApplication.getCurrentUser can restore it after a restart. Each method closes the database.
 */
public class UserDBHelper extends SQLiteOpenHelper {

	public UserDBHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user (json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clear() {
		getWritableDatabase().delete("user", null, null);
		close();
	}

	/**
	 * Replaces the saved user.
	 */
	public void insert(User user) {
		try {
			JSONObject json = new JSONObject(new Gson().toJson(user));
			json.put("token", User.getToken());
			ContentValues values = new ContentValues();
			values.put("json", json.toString());
			clear();
			getWritableDatabase().insert("user", null, values);
			close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved user, or null; building it also sets the shared token again.
	 */
	public User select() {
		Cursor cursor = getReadableDatabase().query("user", new String[] { "json" }, null, null, null, null, null);
		try {
			return cursor.moveToFirst() ? new User(new JSONObject(cursor.getString(0))) : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			cursor.close();
			close();
		}
	}
}
