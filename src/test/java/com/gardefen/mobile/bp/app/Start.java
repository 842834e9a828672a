/*
 * Prints the launcher screen's rows to standard output, giving a way to start the app from the
 * build. The test fails if no activity resolves as the launcher or if the launcher's layout lacks
 * listFunctions.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, doing the host's part as Robolectric: it resolves the manifest's
 * MAIN/LAUNCHER activity, starts it and prints the rows that the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the match to this app's manifest.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity gives null when nothing matches, and this line then throws.
		ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.listFunctions);
		System.out.println(launcher.name + " shows:");
		for (int i = 0; i < list.getCount(); i++) {
			// Builds a fresh row from the adapter for each position and reads its two texts.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.txtFunctionName)).getText() + ": " + ((TextView) row.findViewById(R.id.txtFunctionDesc)).getText());
		}
	}
}
