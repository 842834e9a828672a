/*
 * Raises a blood pressure reminder notification when a reminder time in the list passed with the
 * start intent matches the current hour and minute. onCreate prepares the alert sound URI. Each
 * onStartCommand then checks every row's "H:M" entries against the clock and, on a match, posts a
 * notification that opens BpReminder. Notification IDs rotate from 1 to 3 in mId. Every start
 * returns START_REDELIVER_INTENT.
 */
package com.gardefen.mobile.bp.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private Context context;
    DBHelper dbhelper;
    static ArrayList<ArrayList<Object>> data = null, newData = null;
        
    int mId = 0;
    String notTxt = "";
    String Keyword = "";


    Uri sound = null;
    RingtoneManager myRingtoneManage = null;
    Ringtone r = null;
    
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "on onCreate");
		dbhelper = new DBHelper(context);

		sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.alert);

		myRingtoneManage = new RingtoneManager(this);		
		// The alert plays through each notification's setSound; the device-wide default stays.

		r = RingtoneManager.getRingtone(getApplicationContext(), sound);
	
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The caller must put a Serializable list of rows under "data"; a missing extra gives
		// null, which skips straight to the final return.
		newData = (ArrayList<ArrayList<Object>>)intent.getSerializableExtra("data");

		if (newData != null) {
		if (newData.size() > 0) {
		String medName = "";
		int h = 0;
		int alarmH = 0;
		int m = 0;
		boolean found = false;
		String notTxt = "";
		String startTime = "";
		ArrayList<Object> row = new ArrayList<Object>();
		
		Calendar current = Calendar.getInstance();
		
		// Only hour and minute are compared, so a stored 8:05 matches only if the service is
		// started between 08:05:00 and 08:05:59.
		h = current.getTime().getHours();
		m = current.getTime().getMinutes();
		
		Log.v(TAG, "time for alarm now:" + h);
		
		Calendar alar = Calendar.getInstance();
		alar.add(Calendar.HOUR, 1);

		alarmH = alar.getTime().getHours();
		
		Log.v(TAG, "time for alarm after 15 min:" + alarmH);
		


		// Each row holds reminder times as "H:M" strings starting at index 1
		for (int i = 0; i < newData.size(); i++) {
		Log.v(TAG, "on onStartCommand");
		
		row = newData.get(i);
		// Index 0 of each row is skipped; the entries from index 1 on are reminder times.
		for (int x = 1; x < row.size(); x++) {
		startTime = row.get(x).toString();
		// "8:05" gives hr 8 and mn 5, because parseInt drops the leading zero. An entry without
		// ':' makes substring throw StringIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException.
		int hr = Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
		int mn = Integer.parseInt(startTime.substring(startTime.indexOf(":") + 1));
		
		if (h == hr) {
		if (m == mn) {
		found = true;
		if (!notTxt.equalsIgnoreCase("")) {
		
		}

		if ((x + 1) == row.size()) {
		notTxt += medName;
		} else {
		notTxt += medName + ", ";
	 }
	 }
	 }
	 }
	 }
	
		// Any number of matches across all rows yields a single notification.
		if (found == true) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
		Intent resultIntent = new Intent(this, BpReminder.class);
	
		notTxt += "Blood Pressure is due now.";

		// Release strings such as "4.4" or "5.1" take this task-stack branch with the inbox style,
		// while "4.0.3", "6.0" and any others take the plain branch below.
		if ((Build.VERSION.RELEASE.startsWith("4.") && !Build.VERSION.RELEASE.startsWith("4.0")) || Build.VERSION.RELEASE.startsWith("5.")) {
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds BpReminder's declared parent activities ahead of the intent, so Back moves up
		// through them.
		stackBuilder.addParentStack(BpReminder.class);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras,
		// so repeated notifications share it.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this) 
		.setSmallIcon(R.drawable.notification_icon)
		.setContentIntent(resultPendingIntent)
		.setContentTitle("Blood Pressure Reminder")
		.setContentText("The blood pressure is due now. ")
		.setSound(sound)
		.setContentInfo(mId + "")
		.setAutoCancel(true)
		.setTicker("Blood Pressure Reminder", null)
		.setSubText("My Blood Pressure");

		//   Use  expandable view mode.
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// Sets a title for the Inbox style big view  
		inboxStyle.setBigContentTitle("Blood Pressure Reminder");
		// Moves events into the big view  
		inboxStyle.addLine("Blood Pressure is due now.");
		mBuilder.setStyle(inboxStyle);

		// Keep at most three notifications at a time
		if (mId == 3) {
		// While IDs 1, 2 and 3 are showing, the next match clears them all and resets mId, so the
		// following notify uses ID 1 again.
		mNotificationManager.cancelAll();
		mId = 0;
		}
		mId++;
		mNotificationManager.notify(mId, mBuilder.build());
		} else {

		// Opens BpReminder directly, with no built back stack and no expanded style.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this) 
		.setSmallIcon(R.drawable.notification_icon)
		.setContentIntent(resultPendingIntent)
		.setContentTitle("Blood Pressure Reminder")
		.setContentText("Blood Pressure is due now.")
		.setSound(sound)
		.setContentInfo(mId + "")
		.setAutoCancel(true)
		.setTicker("Blood Pressure Reminder", null)
		.setSubText("My Blood Pressure");
	
	
		if (mId == 3) {
		mNotificationManager.cancelAll();
		mId = 0;
		}
		mId++;
		mNotificationManager.notify(mId, mBuilder.build());
		}
	 }

		return START_REDELIVER_INTENT;
	
	 } else {
		return START_REDELIVER_INTENT;	
		}	
		} else {
		return START_REDELIVER_INTENT;
		}
}
}
