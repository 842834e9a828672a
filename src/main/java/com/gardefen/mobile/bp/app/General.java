/*
 * Edits the single personal details record. onCreate reads it through getSummary on the main
 * thread, fills the six fields from the first six entries and closes the helper. Save writes all
 * six fields with setGeneral, which replaces the row with id 1. On success it restarts this screen
 * so the fields show what was stored; when the write fails it shows an alert instead. The menu and
 * about icons finish this screen before opening the other.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Personal details form: shows the stored record, and Save replaces it and opens the screen anew.
 */
public class General extends Activity {

	TextView edtFName;
	TextView edtLName;
	TextView edtDOB;
	TextView edtBloodType;
	TextView edtAddress;
	TextView edtNotes;

	Button btnSave;
	ImageView imgMenu;
	ImageView imgAbout;

	/**
	 * Row id from setGeneral. SQLiteDatabase.replace returns -1 on failure and otherwise the id,
	 * which is 1 here.
	 */
	long d = 0;

	DBHelper dbhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.general);

		dbhelper = new DBHelper(this);

		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		btnSave = (Button) findViewById(R.id.btnSave);

		edtFName = (TextView) findViewById(R.id.edtFName);
		edtLName = (TextView) findViewById(R.id.edtLName);
		edtDOB = (TextView) findViewById(R.id.edtDOB);
		edtBloodType = (TextView) findViewById(R.id.edtBloodType);
		edtAddress = (TextView) findViewById(R.id.edtAddress);
		edtNotes = (TextView) findViewById(R.id.edtNotes);

		// The first six entries of the summary are the stored details.
		ArrayList<Object> row = dbhelper.getSummary();
		// Closed right after the load. setGeneral reopens the database on Save.
		dbhelper.close();

		// Before any save, getSummary gives empty strings, so the fields start empty.
		edtFName.setText(row.get(0).toString());
		edtLName.setText(row.get(1).toString());
		edtDOB.setText(row.get(2).toString());
		edtBloodType.setText(row.get(3).toString());
		edtAddress.setText(row.get(4).toString());
		edtNotes.setText(row.get(5).toString());

		//NAVIGATION
		imgMenu.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finish();
				 Intent i = new Intent(General.this, MainScreen.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 startActivity(i);
			 }
		});

		//ABOUT BOX
		imgAbout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finish();
				 Intent i = new Intent(General.this, AboutApp.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 startActivity(i);
			 }
		});

		//SAVE BUTTON
		btnSave.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {

				 // No field is checked, so a record of empty strings can be saved.
				 d = dbhelper.setGeneral(edtFName.getText().toString(), edtLName.getText().toString(), edtDOB.getText().toString(),
						 edtBloodType.getText().toString(), edtAddress.getText().toString(), edtNotes.getText().toString());
				 dbhelper.close();

				 if(d>0){
					 finish();
					 // The new instance reads the record just written.
					 Intent h = new Intent(General.this, General.class);
					 h.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					 startActivity(h);
				 }else{
					 AlertDialog.Builder alertDialog = new AlertDialog.Builder(General.this);
					 alertDialog.setMessage("Data could not be added.");
					 alertDialog.show();
				 }
			 }
		});
	}
}
