/*
 * Shows the single stored profile summary: name, birth date, blood type, address, notes and blood
 * pressure text. onCreate opens the database and starts getSummaryTask. Its background step reads
 * one row through DBHelper.getSummary into String fields. Its UI-thread step swaps the progress
 * bar for the scroll view, fills the text views and closes the database. The header icons leave
 * for the main menu or the about screen.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class Summary extends Activity {

	// Loading indicator
	ProgressBar prgLoading;

	ScrollView sclDetail;

	ImageView imgAbout, imgMenu, imgPreviewDetail;
	
	TextView txtName, txtFirstName, txtLastName, txtDob, txtBloodType, txtAddress, txtNotes, txtBps;
	
	DBHelper dbhelper;

	ArrayList<Object> data;

	String FirstName ,
	LastName ,
	Dob ,
	BloodType ,
	Address ,
	Summary,
	Notes,
	Bp;


	int id = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.summary);
		
		id = getIntent().getIntExtra("id_for_detail", 0);
		
		dbhelper = new DBHelper(this);
		
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);

		txtName = (TextView) findViewById(R.id.txtName);
		txtDob = (TextView) findViewById(R.id.txtDob);
		txtBloodType = (TextView) findViewById(R.id.txtBloodType);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtNotes = (TextView) findViewById(R.id.txtNotes);
		txtBps = (TextView) findViewById(R.id.txtBps);

		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		sclDetail = (ScrollView) findViewById(R.id.sclDetail);
		
		try {
			// The database must be open before the task runs, and it stays open until
			// onPostExecute closes it after showDetail.
			dbhelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		
		new getSummaryTask().execute();

		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				System.out.println("INSIDE CLICK");
				// Finishing first keeps this screen off the back stack, so Back from MainScreen
				// does not return here.
				Summary.this.finish();
				Intent i = new Intent(Summary.this, MainScreen.class);
				startActivity(i);
			}
		});

		imgAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("INSIDE CLICK");
				Summary.this.finish();
				Intent i = new Intent(Summary.this, AboutApp.class);
				startActivity(i);
			}
		});
	}
	
	public class getSummaryTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				
				
			}

			@Override
			protected Void doInBackground(Void ...args0) {
				getSummaryFromDatabase();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				prgLoading.setVisibility(View.GONE);
				sclDetail.setVisibility(View.VISIBLE);

				showDetail();

				dbhelper.close();
		}
	}
	
	/**
	 * Runs on the background thread and expects at least seven values, in the order first name,
	 * last name, birth date, blood type, address, notes, blood pressure. A shorter row throws
	 * IndexOutOfBoundsException and a null value throws NullPointerException.
	 */
	public void getSummaryFromDatabase() {

	ArrayList<Object> row = dbhelper.getSummary();

		FirstName =row.get(0).toString();
		LastName =row.get(1).toString();
Dob = row.get(2).toString();
BloodType = row.get(3).toString();
Address = row.get(4).toString();
Notes = row.get(5).toString();
Bp = row.get(6).toString();

	}
	
	
	public void showDetail() {




txtName.setText(FirstName + " " + LastName);
txtDob.setText("Born on " + Dob);
txtBloodType.setText("Blood Type " + BloodType);
// Html.fromHtml renders markup stored in these three values, so a tag such as <br> becomes a line
// break.
txtAddress.setText(Html.fromHtml(Address));
txtNotes.setText(Html.fromHtml(Notes));
txtBps.setText(Html.fromHtml(Bp));

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
