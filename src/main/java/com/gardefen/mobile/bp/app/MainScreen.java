/*
 * Launcher screen listing the app's seven functions. ListAdapter builds each row from FunctionName
 * and FunctionDesc, and a tap on position p starts FunctionScreen[p]. The three static arrays are
 * matched by index, so a function is added by putting an entry at the same index in each.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Launcher: lists the app's functions, and a row opens its screen.
 */
public class MainScreen extends Activity {

	ListView listFunctions;

	/**
	 * Parallel arrays: index i in each one describes the same row.
	 */
	static String[] FunctionName = { "Add Blood Pressure", "Blood Pressure History", "Reminders", "Personal Details", "Summary", "Tips", "About" };
	static String[] FunctionDesc = { "Save a new reading", "List, search and delete your readings", "Get reminded to measure", "Name, date of birth, blood type, address and notes", "Your details and the average of your readings", "What blood pressure is and how to measure it", "About this app" };
	/**
	 * The index must match FunctionName, since the click listener opens the class at the tapped
	 * row's position.
	 */
	static Class<?>[] FunctionScreen = { BloodPressure.class, BloodPressureHistory.class, BpReminder.class, General.class, Summary.class, Tips.class, AboutApp.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		listFunctions = (ListView) findViewById(R.id.listFunctions);
		listFunctions.setAdapter(new ListAdapter(this));

		listFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The main screen is not finished here, so back returns to it.
				Intent i = new Intent(MainScreen.this, FunctionScreen[position]);
				startActivity(i);
			}
		});
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return FunctionName.length;
		}

		@Override
		public Object getItem(int position) {
			// The position stands in for the item. Rows are read from the arrays directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is passed. Both texts are set on every call.
				convertView = inflater.inflate(R.layout.row, null);
			}
			((TextView) convertView.findViewById(R.id.txtFunctionName)).setText(FunctionName[position]);
			((TextView) convertView.findViewById(R.id.txtFunctionDesc)).setText(FunctionDesc[position]);
			return convertView;
		}
	}
}
