/*
 * Shows a fixed about text and returns to the main screen from the menu icon. onCreate inflates
 * the about_app layout, renders aboutContent as HTML into txtAbout, shows the search-form area
 * with the down arrow, and makes imgMenu close this screen and start MainScreen.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutApp extends Activity {

	/**
	 * HTML markup; Html.fromHtml in onCreate turns each <br /> into a line break, so the trailing
	 * run becomes blank lines below the text.
	 */
	String aboutContent = "Version 1<br />" 
			+ "<br />" + "My Blood Pressure App is an application under Android platform which allow users to save important blood pressure information and use it when needed. it's designed and developed by<br />" 
			+ " Example Apps Inc." 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />" 
			+ "<br />";

	TextView txtAbout;
	ImageView imgMenu;
	LinearLayout lytSearchForm;
	ImageView imgSearchNav;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);

		txtAbout = (TextView) findViewById(R.id.txtAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		
		txtAbout.setText(Html.fromHtml(aboutContent));
		
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		lytSearchForm = (LinearLayout) findViewById(R.id.lytSearchForm);
		imgSearchNav = (ImageView) findViewById(R.id.imgSearchNav);
		
		lytSearchForm.setVisibility(View.VISIBLE);
		
		imgSearchNav.setImageResource(R.drawable.nav_down);
		
		imgMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("INSIDE CLICK");
				
				// finish() only marks this activity to end; the following lines still run, so
				// MainScreen starts, flagged NO_HISTORY so it is not kept on the back stack once
				// left.
				finish();
				Intent i = new Intent(AboutApp.this, MainScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				startActivity(i);
			}
		});

		

	}

}
