/*
 * Lets the user store reminders and turns them into a schedule for NotificationService. onCreate
 * opens the database and starts getRemindersTask, which fills the static arrays and the times list
 * off the main thread. Its onPostExecute then attaches the list adapter, which reads those arrays,
 * and sets a repeating alarm that hands the times to the service every minute. Save inserts a row
 * through DBHelper and, on success, restarts this screen so that the load and the alarm run again
 * with the new row.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;

/**
 * Reminders: a start time, the hours between reminders and a comment. Once the stored reminders
 * are loaded, a repeating alarm starts NotificationService every minute with their times.
 */
public class BpReminder extends Activity {

	TimePicker tmStart;
	TextView edtInterval;
	TextView edtComment;

	Button btnSave;
	ImageView imgMenu;
	ImageView imgAbout;
	ListView listBpReminder;
	ListAdapter la;

	/**
	 * Rows from getReminders, each holding start, interval and comment as strings, in that order.
	 */
	ArrayList<ArrayList<Object>> data;

	/**
	 * The service's "data": per reminder its comment, then each of its times of the day as "H:MM".
	 */
	ArrayList<ArrayList<Object>> times;

	/**
	 * Row id from setReminder. SQLiteDatabase.insert returns -1 when the insert fails, hence the
	 * d>0 test.
	 */
	long d = 0;

	/**
	 * Static, so each onCreate replaces the helper. The task closes it after loading, and
	 * setReminder reopens the database itself.
	 */
	static DBHelper dbhelper;

	/**
	 * Parallel arrays: index i in each one describes the same row.
	 */
	static String[] RemStart;
	static String[] RemInterval;
	static String[] RemComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.bp_reminder);

		dbhelper = new DBHelper(this);
		// Created now but attached only in onPostExecute, because getCount reads RemStart, which
		// stays null until the task has filled it.
		la = new ListAdapter(this);

		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		btnSave = (Button) findViewById(R.id.btnSave);
		tmStart = (TimePicker) findViewById(R.id.tmStart);
		edtInterval = (TextView) findViewById(R.id.edtInterval);
		edtComment = (TextView) findViewById(R.id.edtComment);
		listBpReminder = (ListView) findViewById(R.id.listBpReminder);

		dbhelper.openDataBase();

		// doInBackground loads the rows off the main thread. The list and the alarm are set in
		// onPostExecute, back on the main thread.
		new getRemindersTask().execute();

		//NAVIGATION
		imgMenu.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finish();
				 Intent i = new Intent(BpReminder.this, MainScreen.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 startActivity(i);
			 }
		});

		//ABOUT BOX
		imgAbout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finish();
				 Intent i = new Intent(BpReminder.this, AboutApp.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 startActivity(i);
			 }
		});

		//SAVE BUTTON
		btnSave.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {

				 // The hour is unpadded and the minute padded to two digits, so 6 and 5 give
				 // "6:05". getRemindersFromDatabase splits this string at the colon.
				 String start = tmStart.getCurrentHour() + ":" + String.format("%02d", tmStart.getCurrentMinute());
				 String interval = edtInterval.getText().toString();
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(BpReminder.this);

				 // Only the interval is checked. An empty comment is stored as it is.
				 if(!interval.isEmpty()){

					 d = dbhelper.setReminder(start, interval, edtComment.getText().toString());

					 // The new instance lists the reminders and sets the alarm with them.
					 if(d>0){
						 finish();
						 Intent h = new Intent(BpReminder.this, BpReminder.class);
						 h.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						 startActivity(h);
					 }else{
						 alertDialog.setMessage("Data could not be added.");
						 alertDialog.show();
					 }

				 }else{
					 alertDialog.setMessage("All fields are required.");
					 alertDialog.show();
				 }
			 }
		});
	}

	public class getRemindersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			getRemindersFromDatabase();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Zero rows leave the list without an adapter and set no alarm.
			if(RemStart.length>0){
				listBpReminder.setAdapter(la);

				Intent service = new Intent(BpReminder.this, NotificationService.class);
				service.putExtra("data", times);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in
				// the newest extras. setRepeating with an equal PendingIntent then replaces the
				// earlier alarm instead of adding another.
				PendingIntent pendingIntent = PendingIntent.getService(BpReminder.this, 0, service, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// The alarm first fires at once, then every minute. RTC_WAKEUP wakes the device
				// for it.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, pendingIntent);
			}

			// Closed whether or not rows were found. setReminder reopens the database for the next
			// save.
			dbhelper.close();
		}
	}

	public void getRemindersFromDatabase() {

		data = dbhelper.getReminders();
		times = new ArrayList<ArrayList<Object>>();

		RemStart = new String[data.size()];
		RemInterval = new String[data.size()];
		RemComment = new String[data.size()];

		for(int i = 0; i < data.size(); i++){

			ArrayList<Object> row = data.get(i);
			RemStart[i] = row.get(0).toString();
			RemInterval[i] = row.get(1).toString();
			RemComment[i] = row.get(2).toString();

			// From the start hour, every interval hours until the end of the day. An interval of
			// 0 gives the start time alone.
			ArrayList<Object> reminder = new ArrayList<Object>();
			reminder.add(RemComment[i]);
			int interval = Integer.parseInt(RemInterval[i]);
			// With "6:05" and interval 8 this gives hour 6 and minute ":05" (the colon kept), so
			// the times are 6:05, 14:05 and 22:05, and 30 ends the loop. "21:30" every 12 hours
			// gives 21:30 alone, as 33 is past the day.
			int hour = Integer.parseInt(RemStart[i].substring(0, RemStart[i].indexOf(":")));
			String minute = RemStart[i].substring(RemStart[i].indexOf(":"));
			// A do-while, so the start time is added before the interval is checked.
			do {
				reminder.add(hour + minute);
				hour += interval;
			} while (interval > 0 && hour < 24);
			times.add(reminder);
		}
	}

	/**
	 * Reads the activity's static arrays, so its rows are whatever the last load put there.
	 * getItem and getItemId return the position only.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return RemStart.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is passed. A recycled view gets all three
				// texts set again below.
				convertView = inflater.inflate(R.layout.rem_row, null);
			}
			((TextView) convertView.findViewById(R.id.txtRemStart)).setText("From " + RemStart[position]);
			((TextView) convertView.findViewById(R.id.txtInterval)).setText("Every " + RemInterval[position] + " hours");
			((TextView) convertView.findViewById(R.id.txtRemComment)).setText(RemComment[position]);
			return convertView;
		}
	}
}
