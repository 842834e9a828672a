/*
 * Lists stored blood pressure readings, lets the user tick rows for deletion and filter the list
 * by a keyword. getBpsTask calls getBpsFromDatabase off the UI thread; that method fetches rows
 * through DBHelper.getBps and, on the UI thread, rebuilds the static parallel arrays that
 * ListAdapter reads by position. onCheckboxClicked keeps deleteList in step with ticked row ids,
 * and the delete button removes each listed id and restarts this screen. Other buttons finish this
 * screen and open BloodPressure, MainScreen or AboutApp.
 */
package com.gardefen.mobile.bp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class BloodPressureHistory extends Activity {
	
	int j;
	int x;
	
	TextView txtAbout;
	TextView txtAlert;
	TextView txtAbrSys;
	TextView txtAbrDias;
	TextView txtAbrPulse;
	TextView txtAbrDate;
	
	TextView edtBpSys;
	TextView edtBpDias;
	TextView edtBpPulse;
	TextView edtBpDate;
	TextView tmBpTime;
	EditText edtSearch;
	
	Button btnSave;
	Button btnDelete;
	CheckBox chkDelete;
	ImageView imgMenu;
	ImageView imgSearchNav;
	ImageView imgSer;
	ImageView imgAbout;
	LinearLayout lytSearchForm;
	
	String aboutContent = "This section provides information about your blood pressure entry. <br />";
	
	ArrayList<ArrayList<Object>> data;
	
	String bpSys;
	String bpDias;
	String bpPulse;
	String bpDate;
	String bpTime;	
	/**
	 * Ids of rows ticked for deletion, held as boxed Integers taken from id[]; ListAdapter reads
	 * it to restore each recycled row's check state.
	 */
	ArrayList<Object> deleteList = new ArrayList<Object>();
	/**
	 * Search text passed to getBps; it is set only when the search icon is pressed, so the first
	 * load runs with it empty.
	 */
	String Keyword = "";
	String dateKeyword = "";
	
	int mId = 0;
	String saved = "";
	long d = 0;
	String pageMode = "";
	
	static DBHelper dbhelper;
	
	ProgressBar prgLoading;
	ListView listBps;
	ImageView imgAlarm;
	ListAdapter la;
	
	/**
	 * Parallel arrays indexed by list position: entry i of each describes the same row, and all
	 * are sized from one fetched result.
	 */
	static String[] BpSysDias;
	static String[] BpPulse;
	static String[] BpDateTime;
	static String[] BpComment;
	
	/**
	 * Database row id for each list position; onCheckboxClicked and getView map positions to rows
	 * through it.
	 */
	static int[] id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bp_list);
		
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtAbout.setText(Html.fromHtml(aboutContent));
		
		dbhelper = new DBHelper(this);	
		la = new ListAdapter(this);
		 
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgAlarm = (ImageView) findViewById(R.id.imgAlarm);
		txtAlert = (TextView) findViewById(R.id.txtAlert);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		chkDelete = (CheckBox) findViewById(R.id.chkDelete);
		listBps = (ListView) findViewById(R.id.listBps);
		imgSearchNav = (ImageView) findViewById(R.id.imgSearchNav);
		imgSer = (ImageView) findViewById(R.id.imgSer);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		lytSearchForm = (LinearLayout) findViewById(R.id.lytSearchForm);
		
		edtBpSys = (TextView) findViewById(R.id.edtBpSys);
		edtBpDias = (TextView) findViewById(R.id.edtBpDias);
		edtBpPulse = (TextView) findViewById(R.id.edtBpPulse);
		edtBpDate = (TextView) findViewById(R.id.edtBpDate);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		
		try {
  		  dbhelper.openDataBase();
  	  	}catch(SQLException sqle){
  	  		throw sqle;
  	  	}
		
		// Loads the list at startup; the task closes the helper when it finishes, and
		// getBpsFromDatabase reopens it if a later search finds it closed.
		new getBpsTask().execute();
		
		//EVENT LISTENERS
		
		//SAVE BUTTON
		btnSave.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
					 finish();
					 Intent i = new Intent(BloodPressureHistory.this, BloodPressure.class);
					 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
					 startActivity(i);  
			 }
		});  	

		//DELETE BUTTON
		btnDelete.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 
				  if(!deleteList.isEmpty()){
					  
						 // Each entry is an Integer, so toString then parseInt recovers the row id
						 // for rmvBp.
						 for(int i=0;i<deleteList.size();i++){

							      int j = Integer.parseInt(deleteList.get(i).toString());
							
								 System.out.println("ID:"+j);
								 
								 // d is overwritten on each pass, so after the loop it holds the
								 // result of the last rmvBp call, which alone picks the branch
								 // below.
								 d = dbhelper.rmvBp(j);
						 
					    }
						 
						 
						  AlertDialog.Builder alertDialog = new AlertDialog.Builder(BloodPressureHistory.this);

						  // Reload the list on success, otherwise report the failure
						  if(d>0){
							  	
							  		
								 listBps.invalidateViews();
								 
								 // Restarting this activity with NO_HISTORY rebuilds the list from
								 // the database and begins with an empty deleteList, since that is
								 // an instance field.
								 finish();
								 Intent h = new Intent(BloodPressureHistory.this, BloodPressureHistory.class);
								 h.putExtra("id_for_detail", 3); 
								 h.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
								 startActivity(h);
								 
								 
							  
							  
						  }else{
							  alertDialog.setMessage("Data could not be deleted.");
							  alertDialog.show();
						  }
					  
					  
					   
				 }else{
					  AlertDialog.Builder alertDialog = new AlertDialog.Builder(BloodPressureHistory.this);
					  alertDialog.setMessage("No entry selected.");
					  alertDialog.show();
				 }
				
			 }
		});  	
		
		//NAVIGATION
		imgMenu.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 System.out.println("INSIDE CLICK");
				 finish();
				 Intent i = new Intent(BloodPressureHistory.this, MainScreen.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				 startActivity(i);  
			 }
		});  	

		//SHOW SEARCH BOX
		imgSearchNav.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
					 // Toggles the search form; the arrow image tracks the state, down while the
					 // form is shown and up while it is hidden.
					 if(lytSearchForm.getVisibility()==View.GONE){
						 lytSearchForm.setVisibility(View.VISIBLE);
						 imgSearchNav.setImageResource(R.drawable.nav_down);
					 }else{
						 lytSearchForm.setVisibility(View.GONE);
						 imgSearchNav.setImageResource(R.drawable.nav_up);
					 }
					 
			 }
		});  	
		
		
		//SEARCH KEYWORD AND RENEW LIST
		imgSer.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
					 // The keyword is read from the field at click time, and each click starts a
					 // new task that filters with that text.
					 Keyword = edtSearch.getText().toString();
					 new getBpsTask().execute();
			 }
		});  	
		
		//ABOUT BOX
		imgAbout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) { 	 
				 System.out.println("INSIDE CLICK");
				 finish();
				 Intent i = new Intent(BloodPressureHistory.this, AboutApp.class);
				 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				 startActivity(i);  
			 }
		});  	
		
    
	}
		
/**
 * Receives a row's checkbox; its tag holds the list position set in getView, which id[] turns into
 * the row id to add or remove. For example, ticking position 2 where id[2] is 17 adds 17, and
 * unticking it removes 17.
 */
public void onCheckboxClicked(View view) {
        
        boolean checked = ((CheckBox) view).isChecked();
        int position = (Integer) view.getTag();
        
        switch(view.getId()) {
            case R.id.chkDelete:
                if (checked){
                	System.out.println("Checked " + id[position]);
                	deleteList.add(id[position]);
                }
                else{
	                System.out.println("Unchecked " + id[position]);
	                int remInd = deleteList.indexOf(id[position]);
	                // remInd is an int, so this calls remove(int) and drops by index, at the place
	                // where indexOf, comparing boxed Integers by value, found the id.
	                deleteList.remove(remInd);
                }
                
                break;
        }
}

public class getBpsTask extends AsyncTask<Void, Void, Void> {

	@Override
    protected void onPreExecute() {}

    @Override
    protected Void doInBackground(Void... arg0) {
    	// Runs off the UI thread and only reads the database. The arrays are replaced on the UI
    	// thread, and views are touched only there.
    	getBpsFromDatabase(Keyword);
		return null;
    }

    @Override
    protected void onPostExecute(Void result) {

		// getBpsFromDatabase sets id before this runs. An empty result shows txtAlert over the
		// emptied list.
		if(id.length>0){
	    	listBps.setVisibility(View.VISIBLE);
	    	txtAlert.setVisibility(View.GONE);
	    	listBps.setAdapter(la);
		}else{
			txtAlert.setVisibility(View.VISIBLE);
		}
		
		dbhelper.close();
    }     
    
}

/**
 * The parameter shadows the dateKeyword field; callers pass Keyword. The query runs on the calling
 * thread, which for getBpsTask is a background thread.
 */
public void getBpsFromDatabase(String dateKeyword){
	
	
	// An earlier getBpsTask's onPostExecute may have closed the helper, so it is reopened before
	// querying.
	if(!dbhelper.db.isOpen())
		dbhelper.openDataBase();

    data = dbhelper.getBps(dateKeyword);
	
	// The shown list reads these arrays, so they are replaced on the UI thread and it is told.
	runOnUiThread(new Runnable() { public void run() {
	id = new int[data.size()];
	BpSysDias = new String[data.size()];
	BpPulse = new String[data.size()];
	BpDateTime = new String[data.size()];
	BpComment = new String[data.size()];
	
    for(int i = 0; i < data.size(); i++){

    	ArrayList<Object> row = data.get(i);
    	// Each fetched row is read by index: 0 is the row id parsed to int, and 1 to 4 are the
    	// texts shown in the row's four TextViews, in the same order.
    	id[i] = Integer.parseInt(row.get(0).toString());
  		BpSysDias[i] = row.get(1).toString();
    	BpPulse[i] = row.get(2).toString();
    	BpDateTime[i] = row.get(3).toString();
    	BpComment[i] = row.get(4).toString();

    	
    }
    la.notifyDataSetChanged();
	}});
    
   
	
}


/**
 * Static, so it reads the static arrays directly and, in getView, reaches deleteList through the
 * parent's context, which must be this activity.
 */
static class ListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    
    public ListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count follows BpSysDias; the adapter is attached only in onPostExecute, after the
        // arrays exist.
        return BpSysDias.length;
    }

    @Override
    public Object getItem(int position) {
        // Position serves as both item and id; rows are tied to database records only through
        // id[].
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new bp_row is inflated and
        // its views are cached in a ViewHolder tag to skip lookups on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bp_row, null);

            
            holder = new ViewHolder();
            holder.txtSysDias = (TextView) convertView.findViewById(R.id.txtSysDias);
            holder.txtPulse = (TextView) convertView.findViewById(R.id.txtPulse);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
            holder.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
            holder.chkDelete = (CheckBox) convertView.findViewById(R.id.chkDelete);
            holder.imgAlarm = (ImageView) convertView.findViewById(R.id.imgAlarm);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //GET list of data to show
        holder.chkDelete.setTag(position);
        // Rows are recycled, so the checkbox tag above is reset to this position on every call,
        // and its check to whether this row's id is marked for deletion.
        holder.chkDelete.setChecked(((BloodPressureHistory) parent.getContext()).deleteList.contains(id[position]));
        holder.txtSysDias.setText(BpSysDias[position]);
        holder.txtPulse.setText(""+BpPulse[position]);
        holder.txtDateTime.setText(""+BpDateTime[position]);
        holder.txtComment.setText(""+BpComment[position]);
        
        return convertView;
    }

    static class ViewHolder {
        TextView txtSysDias;
        TextView txtPulse;
        TextView txtDateTime;
        TextView txtComment;
        CheckBox chkDelete;
        ImageView imgAlarm;
    }

}

	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

}
