package com.gardefen.mobile.bp.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's database: readings, the one personal details record and reminders. The screens close
 * the helper after their first load, so each call reopens db first.
 */
public class DBHelper extends SQLiteOpenHelper {

	SQLiteDatabase db;

	// The context is only used when the database is opened.
	public DBHelper(Context context) {
		super(context, "bp.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bp (id INTEGER PRIMARY KEY AUTOINCREMENT, sys INTEGER, dias INTEGER, pulse INTEGER, date TEXT, time TEXT, comment TEXT)");
		db.execSQL("CREATE TABLE general (id INTEGER PRIMARY KEY, fname TEXT, lname TEXT, dob TEXT, blood_type TEXT, address TEXT, notes TEXT)");
		db.execSQL("CREATE TABLE reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, start TEXT, interval INTEGER, comment TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() throws SQLException {
		db = getWritableDatabase();
	}

	public long setBloodPressure(String sys, String dias, String pulse, String date, String time, String comment) {
		openDataBase();
		ContentValues values = new ContentValues();
		values.put("sys", sys);
		values.put("dias", dias);
		values.put("pulse", pulse);
		values.put("date", date);
		values.put("time", time);
		values.put("comment", comment);
		return db.insert("bp", null, values);
	}

	/**
	 * Rows of id, "sys/dias", pulse, "date time" and comment. An empty keyword matches every
	 * reading, any other the readings whose date or comment contains it.
	 */
	public ArrayList<ArrayList<Object>> getBps(String keyword) {
		openDataBase();
		String like = "%" + keyword + "%";
		return getRows(db.rawQuery("SELECT id, sys || '/' || dias, pulse, date || ' ' || time, comment FROM bp WHERE date LIKE ? OR comment LIKE ?", new String[] { like, like }));
	}

	public long rmvBp(int id) {
		openDataBase();
		return db.delete("bp", "id = ?", new String[] { String.valueOf(id) });
	}

	// The id is always 1, so saving again replaces the record.
	public long setGeneral(String fName, String lName, String dob, String bloodType, String address, String notes) {
		openDataBase();
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("fname", fName);
		values.put("lname", lName);
		values.put("dob", dob);
		values.put("blood_type", bloodType);
		values.put("address", address);
		values.put("notes", notes);
		return db.replace("general", null, values);
	}

	/**
	 * First name, last name, date of birth, blood type, address and notes (empty until saved),
	 * then the count and averages of the readings as HTML.
	 */
	public ArrayList<Object> getSummary() {
		openDataBase();
		ArrayList<Object> summary = new ArrayList<Object>();
		Cursor cursor = db.rawQuery("SELECT fname, lname, dob, blood_type, address, notes FROM general", null);
		boolean saved = cursor.moveToFirst();
		for (int i = 0; i < 6; i++) {
			summary.add(saved ? cursor.getString(i) : "");
		}
		cursor.close();

		cursor = db.rawQuery("SELECT COUNT(*), ROUND(AVG(sys)), ROUND(AVG(dias)), ROUND(AVG(pulse)) FROM bp", null);
		cursor.moveToFirst();
		if (cursor.getInt(0) == 0) {
			summary.add("No blood pressure readings saved.");
		} else {
			summary.add("Readings: " + cursor.getInt(0) + "<br />Average blood pressure: " + cursor.getInt(1) + "/" + cursor.getInt(2) + "<br />Average pulse: " + cursor.getInt(3));
		}
		cursor.close();
		return summary;
	}

	public long setReminder(String start, String interval, String comment) {
		openDataBase();
		ContentValues values = new ContentValues();
		values.put("start", start);
		values.put("interval", interval);
		values.put("comment", comment);
		return db.insert("reminder", null, values);
	}

	// Rows of start time ("H:MM"), interval in hours and comment.
	public ArrayList<ArrayList<Object>> getReminders() {
		openDataBase();
		return getRows(db.rawQuery("SELECT start, interval, comment FROM reminder", null));
	}

	private ArrayList<ArrayList<Object>> getRows(Cursor cursor) {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		while (cursor.moveToNext()) {
			ArrayList<Object> row = new ArrayList<Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.add(cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}
}
