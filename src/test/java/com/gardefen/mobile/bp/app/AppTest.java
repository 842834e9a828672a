/*
 * Robolectric tests that drive the screens through taps and check the database, dialogs, alarms
 * and notifications that result. fromMain taps a main-screen row by name, and next starts whatever
 * activity the last tap recorded after checking its class, so a chain of screens is followed
 * without a device. Several tests assert an empty database at their start. AsyncTask work runs
 * inline by default. One test moves it to its own thread to inspect the list between the
 * background and main-thread halves.
 */
package com.gardefen.mobile.bp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Runs before each test. searchMatchesTheDateOrTheComment later swaps in a real single-thread
	 * executor.
	 */
	@Before
	public void runTasksInline() {
		// doInBackground runs at once; onPostExecute still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the screen that the last tap asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Pops the next recorded start. With none it returns null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the main screen's row of that name. */
	static <T extends Activity> T fromMain(String function, Class<T> screen) {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		// A name missing from FunctionName gives -1, and row then fails on that position.
		int position = Arrays.asList(MainScreen.FunctionName).indexOf(function);
		main.listFunctions.performItemClick(row(main.listFunctions, position), position, position);
		return next(main, screen);
	}

	static View row(ListView list, int position) {
		// A fresh row view from the adapter, not a child of the list, so it works without the list
		// being laid out.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void fill(TextView[] fields, String... values) {
		// values needs at least as many entries as fields.
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(values[i]);
		}
	}

	static void saveReading(BloodPressure form, String... values) {
		// Values go in the order sys, dias, pulse, date, time, comment.
		fill(new TextView[] { form.edtBpSys, form.edtBpDias, form.edtBpPulse, form.edtBpDate, form.edtBpTime, form.edtBpComment }, values);
		form.btnSave.performClick();
	}

	static void saveTwoReadings() {
		BloodPressure form = fromMain("Add Blood Pressure", BloodPressure.class);
		saveReading(form, "120", "80", "70", "2026-12-01", "08:00", "morning");
		// A good save restarts the form, so the second reading goes into the new instance.
		saveReading(next(form, BloodPressure.class), "130", "85", "75", "2026-12-02", "20:00", "after walk");
	}

	@Test
	public void resourcesGetTheIdsOfRJava() throws Exception {
		// The R.java that aapt wrote under target. Each int field it lists must hold the same
		// value in the compiled R class.
		String aaptR = new String(Files.readAllBytes(Paths.get("target/aapt/R.java")));
		Matcher type = Pattern.compile("class (\\w+)|int (\\w+)=0x(\\w+);").matcher(aaptR);
		String className = null;
		int count = 0;
		while (type.find()) {
			if (type.group(1) != null) {
				className = type.group(1);
			} else {
				// Looks up the nested class named by the last class header seen, such as R$id, and
				// reads the field named by the match.
				int id = Class.forName(R.class.getName() + "$" + className).getField(type.group(2)).getInt(null);
				assertEquals(type.group(2), Integer.parseInt(type.group(3), 16), id);
				count++;
			}
		}
		// Requires over 60 matches, so an empty or unparsed file cannot pass.
		assertTrue(count > 60);
	}

	@Test
	public void mainScreenListsTheFunctionsAndARowOpensItsScreen() {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		assertEquals(7, main.listFunctions.getAdapter().getCount());
		View history = row(main.listFunctions, 1);
		assertEquals("Blood Pressure History", text(history, R.id.txtFunctionName));
		main.listFunctions.performItemClick(history, 1, 1);
		next(main, BloodPressureHistory.class);
	}

	@Test
	public void aReadingIsSavedOnlyWithEveryFieldAndResetEmptiesTheForm() {
		BloodPressure form = fromMain("Add Blood Pressure", BloodPressure.class);
		// With the pulse empty, the alert shows and nothing is stored. The comment stays empty for
		// the second save, which still succeeds.
		saveReading(form, "120", "80", "", "2026-12-01", "08:00", "");
		assertEquals("All fields are required.", latestMessage());
		assertEquals(0, new DBHelper(form).getBps("").size());

		form.edtBpPulse.setText("70");
		form.btnSave.performClick();
		form = next(form, BloodPressure.class);
		// Expects id 1 and the columns that getBps' SQL joins. The empty keyword matches every
		// row.
		assertEquals("[[1, 120/80, 70, 2026-12-01 08:00, ]]", new DBHelper(form).getBps("").toString());

		form.edtBpSys.setText("125");
		form.btnReset.performClick();
		assertEquals("", next(form, BloodPressure.class).edtBpSys.getText().toString());
	}

	@Test
	public void historyListsTheReadingsOrTheAlertAndAddOpensTheForm() {
		BloodPressureHistory history = fromMain("Blood Pressure History", BloodPressureHistory.class);
		// There are no readings yet, so the alert is visible.
		assertEquals(View.VISIBLE, history.txtAlert.getVisibility());
		history.btnSave.performClick();
		next(history, BloodPressure.class);

		saveTwoReadings();
		history = fromMain("Blood Pressure History", BloodPressureHistory.class);
		assertEquals(View.GONE, history.txtAlert.getVisibility());
		assertEquals(2, history.listBps.getAdapter().getCount());
		View second = row(history.listBps, 1);
		assertEquals("130/85", text(second, R.id.txtSysDias));
		assertEquals("75", text(second, R.id.txtPulse));
		assertEquals("2026-12-02 20:00", text(second, R.id.txtDateTime));
		assertEquals("after walk", text(second, R.id.txtComment));
	}

	@Test
	public void searchMatchesTheDateOrTheComment() throws Exception {
		saveTwoReadings();
		BloodPressureHistory history = fromMain("Blood Pressure History", BloodPressureHistory.class);
		history.imgSearchNav.performClick();
		assertEquals(View.VISIBLE, history.lytSearchForm.getVisibility());

		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Each pair is a keyword and the expected sys/dias. "walk" is in the second reading's
		// comment, and "12-01" is in the first one's date.
		String[][] searches = { { "walk", "130/85" }, { "12-01", "120/80" } };
		for (String[] search : searches) {
			history.edtSearch.setText(search[0]);
			history.imgSer.performClick();
			// The executor has one thread, so this empty task ends only after the search's
			// doInBackground. onPostExecute is still waiting on the main looper at this point.
			background.submit(() -> {}).get();
			// Once the search's thread ends, the shown list still agrees with its adapter.
			assertEquals(history.listBps.getCount(), history.listBps.getAdapter().getCount());
			// Runs the posted onPostExecute, which shows the results.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, history.listBps.getAdapter().getCount());
			assertEquals(search[1], text(row(history.listBps, 0), R.id.txtSysDias));
		}

		// "evening" matches neither date nor comment, so the alert shows.
		history.edtSearch.setText("evening");
		history.imgSer.performClick();
		background.submit(() -> {}).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, history.txtAlert.getVisibility());

		history.imgSearchNav.performClick();
		assertEquals(View.GONE, history.lytSearchForm.getVisibility());
	}

	@Test
	public void deleteRemovesTheCheckedReadingsOnly() {
		saveTwoReadings();
		BloodPressureHistory history = fromMain("Blood Pressure History", BloodPressureHistory.class);
		View first = row(history.listBps, 0);
		CheckBox check = (CheckBox) first.findViewById(R.id.chkDelete);
		check.performClick();
		// Two taps leave the box unchecked, so delete finds nothing chosen.
		check.performClick();
		history.btnDelete.performClick();
		assertEquals("No entry selected.", latestMessage());

		check.performClick();
		// Scrolled, the row's view shows the second reading unchecked, then the first checked again.
		history.listBps.getAdapter().getView(1, first, history.listBps);
		assertFalse(check.isChecked());
		history.listBps.getAdapter().getView(0, first, history.listBps);
		assertTrue(check.isChecked());
		// Deleting restarts the history screen, which then lists only the second reading.
		history.btnDelete.performClick();
		history = next(history, BloodPressureHistory.class);
		assertEquals(1, history.listBps.getAdapter().getCount());
		assertEquals("130/85", text(row(history.listBps, 0), R.id.txtSysDias));
	}

	static void saveDetails(String firstName) {
		General general = fromMain("Personal Details", General.class);
		fill(new TextView[] { general.edtFName, general.edtLName, general.edtDOB, general.edtBloodType, general.edtAddress, general.edtNotes },
				firstName, "Smith", "1970-01-02", "A+", "1 Main Street", "<b>No</b> allergies");
		general.btnSave.performClick();
		next(general, General.class);
	}

	@Test
	public void personalDetailsAreShownAgainAndASecondSaveReplacesThem() {
		saveDetails("Ann");
		// The second save replaces the first record rather than adding one.
		saveDetails("Anna");
		General general = fromMain("Personal Details", General.class);
		assertEquals("Anna", general.edtFName.getText().toString());
		assertEquals("Smith", general.edtLName.getText().toString());
		assertEquals("<b>No</b> allergies", general.edtNotes.getText().toString());
	}

	@Test
	public void summaryShowsTheDetailsAndTheReadingsAverages() {
		Summary empty = fromMain("Summary", Summary.class);
		assertEquals(View.VISIBLE, empty.sclDetail.getVisibility());
		// With no details and no readings, the summary still shows, with this text for the
		// readings.
		assertEquals("No blood pressure readings saved.", empty.txtBps.getText().toString());

		saveDetails("Ann");
		saveTwoReadings();
		Summary summary = fromMain("Summary", Summary.class);
		assertEquals(View.GONE, summary.prgLoading.getVisibility());
		assertEquals("Ann Smith", summary.txtName.getText().toString());
		assertEquals("Born on 1970-01-02", summary.txtDob.getText().toString());
		assertEquals("Blood Type A+", summary.txtBloodType.getText().toString());
		assertEquals("1 Main Street", summary.txtAddress.getText().toString());
		assertEquals("No allergies", summary.txtNotes.getText().toString());
		// Averages of the two readings: (120+130)/2 = 125, (80+85)/2 = 82.5 rounded by SQLite to
		// 83, and (70+75)/2 = 72.5 rounded to 73. Each <br /> shows as a line break.
		assertEquals("Readings: 2\nAverage blood pressure: 125/83\nAverage pulse: 73", summary.txtBps.getText().toString());
	}

	@Test
	public void remindersAreSavedListedAndHandedToTheServiceEveryMinute() {
		BpReminder reminders = fromMain("Reminders", BpReminder.class);
		reminders.btnSave.performClick();
		assertEquals("All fields are required.", latestMessage());

		// Each entry is hour, minute, interval and comment: 6:05 every 8 hours, and 21:30 every
		// 12.
		Object[][] saved = { { 6, 5, "8", "morning" }, { 21, 30, "12", "evening" } };
		for (Object[] reminder : saved) {
			reminders.tmStart.setCurrentHour((Integer) reminder[0]);
			reminders.tmStart.setCurrentMinute((Integer) reminder[1]);
			reminders.edtInterval.setText((String) reminder[2]);
			reminders.edtComment.setText((String) reminder[3]);
			reminders.btnSave.performClick();
			reminders = next(reminders, BpReminder.class);
		}
		assertEquals(2, reminders.listBpReminder.getAdapter().getCount());
		View first = row(reminders.listBpReminder, 0);
		assertEquals("From 6:05", text(first, R.id.txtRemStart));
		assertEquals("Every 8 hours", text(first, R.id.txtInterval));
		assertEquals("morning", text(first, R.id.txtRemComment));

		AlarmManager alarms = (AlarmManager) reminders.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(DateUtils.MINUTE_IN_MILLIS, alarm.getIntervalMs());
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// 6:05 plus 8 hours twice, stopping before 30:05. 21:30 stands alone, as 33:30 is past the
		// day.
		assertEquals("[[morning, 6:05, 14:05, 22:05], [evening, 21:30]]", service.getSerializableExtra("data").toString());
	}

	/**
	 * Builds one reminder with comment "comment", then one time per offset from now, written "H:M"
	 * without zero-padding the minute.
	 */
	static ArrayList<ArrayList<Object>> reminderAt(int... minutesFromNow) {
		ArrayList<Object> reminder = new ArrayList<Object>();
		reminder.add("comment");
		for (int minutes : minutesFromNow) {
			Calendar time = Calendar.getInstance();
			// add rolls over the hour and the day, so 23:59 plus one minute reads 0:0.
			time.add(Calendar.MINUTE, minutes);
			reminder.add(time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE));
		}
		ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();
		data.add(reminder);
		return data;
	}

	@Test
	public void theServicePostsAtAReminderMinuteOnlyAndKeepsThreeAtMost() {
		NotificationService service = Robolectric.setupService(NotificationService.class);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The device's own default sound is left as it was.
		assertNull(Settings.System.getString(service.getContentResolver(), Settings.System.NOTIFICATION_SOUND));

		// The time is thirty minutes off, so nothing is posted.
		service.onStartCommand(new Intent().putExtra("data", reminderAt(30)), 0, 1);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// This minute or the next, should the clock turn meanwhile.
		Intent due = new Intent().putExtra("data", reminderAt(0, 1));
		service.onStartCommand(due, 0, 2);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Blood Pressure Reminder", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BpReminder.class.getName(), opens.getComponent().getClassName());

		int[] shown = new int[3];
		for (int i = 0; i < shown.length; i++) {
			service.onStartCommand(due, 0, 3 + i);
			shown[i] = shadowOf(manager).getAllNotifications().size();
		}
		// The counts after the first post are 2, then 3, then 1, so the count never passes three.
		assertEquals("[2, 3, 1]", Arrays.toString(shown));
	}

	@Test
	public void tipsAreShownOnceTheirTaskEnds() {
		Tips tips = fromMain("Tips", Tips.class);
		assertEquals(View.GONE, tips.prgLoading.getVisibility());
		assertEquals(View.VISIBLE, tips.sclDetail.getVisibility());
		assertTrue(text(tips.sclDetail, R.id.txtCat).startsWith("Normal: below 120/80."));
	}

	@Test
	public void aboutAndTheMenuAndAboutIconsOfEveryScreen() {
		AboutApp about = fromMain("About", AboutApp.class);
		assertTrue(about.txtAbout.getText().toString().startsWith("Version 1"));
		assertTrue(about.imgMenu.isShown());
		about.imgMenu.performClick();
		next(about, MainScreen.class);

		// Each screen listed must have imgMenu and imgAbout. Both taps are read back in order,
		// even though the first one finishes the screen.
		Class<?>[] screens = { BloodPressure.class, BloodPressureHistory.class, BpReminder.class, General.class, Summary.class, Tips.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
			activity.findViewById(R.id.imgMenu).performClick();
			next(activity, MainScreen.class);
			activity.findViewById(R.id.imgAbout).performClick();
			next(activity, AboutApp.class);
		}
	}
}
