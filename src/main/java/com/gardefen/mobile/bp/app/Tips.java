/*
 * Displays the tips screen, whose visible content comes from the tips layout alone. getTipsTask
 * loads nothing in the background, so its onPostExecute just hides the progress bar and reveals
 * the scroll view on the UI thread right after start. The header icons finish this screen and open
 * the main menu or the about screen.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Tips extends Activity {

	// Loading indicator
	ProgressBar prgLoading;

	ScrollView sclDetail;

	ImageView imgAbout, imgMenu, imgPreviewDetail;
	
	TextView txtName, txtFirstName, txtLastName, txtDob, txtBloodType, txtAddress, txtMedications, txtAllergies, txtEmergencyContacts, txtNotes;
	
	DBHelper dbhelper;

	ArrayList<Object> data;

	String FirstName ,
	LastName ,
	Dob ,
	BloodType ,
	Address ,
	Summary,
	Medications,
	Allergies,
	EmergencyContacts,
	Notes;


	int id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tips);
		
		id = getIntent().getIntExtra("id_for_detail", 0);
		
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		sclDetail = (ScrollView) findViewById(R.id.sclDetail);
		
		// Must run after both views are looked up, because onPostExecute uses prgLoading and
		// sclDetail.
		new getTipsTask().execute();

		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				System.out.println("INSIDE CLICK");
				// Finishing before starting MainScreen keeps this screen off the back stack.
				Tips.this.finish();
				Intent i = new Intent(Tips.this, MainScreen.class);
				startActivity(i);
			}
		});

		imgAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("INSIDE CLICK");
				Tips.this.finish();
				Intent i = new Intent(Tips.this, AboutApp.class);
				startActivity(i);
			}
		});
	}
	
	public class getTipsTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				
				
			}

			@Override
			protected Void doInBackground(Void ...args0) {
				// With no work here, onPostExecute runs with a null result as soon as the task is
				// scheduled.
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				prgLoading.setVisibility(View.GONE);
				sclDetail.setVisibility(View.VISIBLE);

			}
	}
	

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
