/*
 * Form screen for entering one blood pressure reading. onCreate inflates the bp layout, creates a
 * DBHelper, opens its database and queues closeDataBaseTask, which closes it again once its empty
 * background step finishes. Save reads the six text fields, requires all but the comment, stores
 * them through setBloodPressure and restarts this screen on success; Reset simply restarts it. The
 * menu and about icons finish this screen and open MainScreen or AboutApp.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class  BloodPressure extends Activity {
	
	int j;
	int x;
	
	TextView txtAbout;
	TextView txtAlert;
	TextView txtAbrSys;
	TextView txtAbrDias;
	TextView txtAbrPulse;
	
	TextView edtBpSys;
	TextView edtBpDias;
	TextView edtBpPulse;
	TextView edtBpDate;
	TextView edtBpTime;
	TextView edtBpComment;	
	
	Button btnSave;
	Button btnReset;
	CheckBox chkDelete;
	ImageView imgMenu;
	ImageView imgSearchNav;
	LinearLayout lytSearchForm;

	ImageView imgAbout;
	
	ProgressBar prgLoading;
		
	String aboutContent = "This section provides information about your blood pressure entry. <br />";
	
	ArrayList<ArrayList<Object>> data;
	
	String bpSys;
	String bpDias;
	String bpPulse;
	String bpDate;
	String bpTime;	
	String bpComment;	
	
	int mId = 0;
	String saved = "";
	long d = 0;
	String pageMode = "";
	
	/**
	 * Static, so one helper is shared by all instances of this class; each onCreate replaces it
	 * with a new one bound to that activity.
	 */
	static DBHelper dbhelper;
	ImageView imgAlarm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bp);

		txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtAbout.setText(Html.fromHtml(aboutContent));
		
		dbhelper = new DBHelper(this);	
		 
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgAlarm = (ImageView) findViewById(R.id.imgAlarm);
		txtAlert = (TextView) findViewById(R.id.txtAlert);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnReset = (Button) findViewById(R.id.btnReset);
		chkDelete = (CheckBox) findViewById(R.id.chkDelete);
		
		edtBpSys = (TextView) findViewById(R.id.edtBpSys);
		edtBpDias = (TextView) findViewById(R.id.edtBpDias);
		edtBpPulse = (TextView) findViewById(R.id.edtBpPulse);
		edtBpDate = (TextView) findViewById(R.id.edtBpDate);
		edtBpTime = (TextView) findViewById(R.id.edtBpTime);
		edtBpComment = (TextView) findViewById(R.id.edtBpComment);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		
		// SQLException is unchecked, so rethrowing it ends onCreate with the same exception the
		// open raised.
		try {
  		  dbhelper.openDataBase();
  	  	}catch(SQLException sqle){
  	  		throw sqle;
  	  	}
		
		// The task's onPostExecute runs on the UI thread after the no-op background step, so the
		// helper is closed shortly after this screen is built.
		new closeDataBaseTask().execute();
		
		//EVENT LISTENERS
		
		//NAVIGATION
		imgMenu.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 System.out.println("INSIDE CLICK");
				 finish();
				 Intent i = new Intent(BloodPressure.this, MainScreen.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				 startActivity(i);  
			 }
		});  	
		
		
		//ABOUT BOX
		imgAbout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 System.out.println("INSIDE CLICK");
				 finish();
				 Intent i = new Intent(BloodPressure.this, AboutApp.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				 startActivity(i);  
			 }
		});  	
		
		//SAVE BUTTON
		btnSave.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 
				bpSys = edtBpSys.getText().toString();
				bpDias = edtBpDias.getText().toString();
				bpPulse = edtBpPulse.getText().toString();
				bpDate = edtBpDate.getText().toString();
				bpTime = edtBpTime.getText().toString();
				bpComment = edtBpComment.getText().toString();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(BloodPressure.this);
				 
				 
				 
				 // The comment is the only optional field; an empty value in any of the other five
				 // shows the required-fields alert instead of saving.
				 if(!bpSys.isEmpty() && !bpDias.isEmpty() && !bpPulse.isEmpty() && !bpDate.isEmpty() && !bpTime.isEmpty()){
					 
					 // The long result counts as success only when positive; zero or below shows
					 // the could-not-be-added alert.
					 d = dbhelper.setBloodPressure(bpSys, bpDias, bpPulse, bpDate, bpTime, bpComment);
					 
					 if(d>0){
						 // Finishing and starting BloodPressure again with NO_HISTORY replaces
						 // this screen with a fresh, empty form rather than stacking a second copy
						 // behind it.
						 finish();
						 Intent h = new Intent(BloodPressure.this, BloodPressure.class);
						 h.putExtra("id_for_detail", 3); 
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
				
		//RESET BUTTON
		btnReset.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
					 // Reset clears the fields the same way Save does after success: a new
					 // instance of this activity replaces the current one, and only the extra
					 // value differs, 1 instead of 3.
					 finish();
					 Intent h = new Intent(BloodPressure.this, BloodPressure.class);
					 h.putExtra("id_for_detail", 1); 
					 h.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
					 startActivity(h);
			 }
		});  
	
	}
	
	//CLOSE DATABASE AFTER LOADING
	
			public class closeDataBaseTask extends AsyncTask<Void, Void, Void> {

				@Override
		        protected void onPreExecute() {}

		        @Override
		        protected Void doInBackground(Void... arg0) {
		        	return null;
		        }

		        @Override
		        protected void onPostExecute(Void result) {

		        	dbhelper.close();
		 
		        }
			    
			}
		
		
		@Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);
	    }
	
	
}
