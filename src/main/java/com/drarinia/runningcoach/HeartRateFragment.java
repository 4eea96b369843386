/*
 * Builds the heart-rate history screen: onCreateView inflates the layout, fills the date list,
 * queries DatabaseHandler for readings and binds them to a ListView through
 * CustomArrayAdapterHeartRate. When the query yields null, the title is hidden and five sample
 * rows are built instead. Those rows come from the parallel heartrate, heartratecomment and dates
 * lists, matched by index. A button opens HeartRateMonitor in a cleared task.
 */
package com.drarinia.runningcoach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarinia.runningcoach.adapter.CustomArrayAdapterHeartRate;
import com.drarinia.runningcoach.databasehandler.DatabaseHandler;
import com.drarinia.runningcoach.model.HeartRate;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Lists heart rate history from the database, or fixed sample rows when the heart-rate query
 * returns null.
 */
public class HeartRateFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    protected Button btnHeartRate;
    protected Context context;
    protected TextView heartrate_result;
    protected TextView heartratehistorytitle;
    DatabaseHandler db;
    private ListView listView;
    private CustomArrayAdapterHeartRate mAdapter;
    public SharedPreferences pref;
    
    // Placeholder history information shown when the database has no records
    public ArrayList <HeartRate> recordsItem;
    /**
     * Parallel to heartratecomment and to dates as filled by insertDateData; the sample loop reads
     * indexes 0 to 4 of each, so all three need at least five entries.
     */
    public final int[] heartrate = {1500, 2000, 1300, 2000, 1000};
    public final String[] heartratecomment = {"A", "B", "C", "D", "E"};
    public ArrayList <GregorianCalendar> dates;

    public void insertDateData(){
    	dates = new ArrayList <GregorianCalendar>();
    	// GregorianCalendar months are zero-based, so month 04 here is May and 1 is February.
    	dates.add(new GregorianCalendar(2013, 04, 2));
    	dates.add(new GregorianCalendar(2013, 05, 18));
    	dates.add(new GregorianCalendar(2013, 8, 10));
    	dates.add(new GregorianCalendar(2014, 1, 28));
    	dates.add(new GregorianCalendar(2014, 4, 24));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_heart_rate, container, false);
        heartratehistorytitle = (TextView) rootView.findViewById(R.id.heartratehistorytitle);
        btnHeartRate = (Button) rootView.findViewById(R.id.btnHeartRate);
        // Runs on every view creation and replaces dates with a fresh five-entry list, so the
        // fallback branch below finds all the dates it indexes.
        insertDateData();
        
        context = rootView.getContext();
        db = new DatabaseHandler(context);

        // The title and the rows both follow getAllHeartRates, which is null when no reading exists.
        recordsItem = (ArrayList <HeartRate>) db.getAllHeartRates();
        if (recordsItem != null) {
        	heartratehistorytitle.setVisibility(View.VISIBLE);
        } 
        else {
        	// INVISIBLE keeps the title's layout space, so the list does not shift up when the
        	// title is hidden.
        	heartratehistorytitle.setVisibility(View.INVISIBLE);
        	
        	// Placeholder for prototype
        	recordsItem = new ArrayList <HeartRate>();
        	for (int i = 0; i<5; i++){
        		HeartRate item = new HeartRate (heartrate[i], heartratecomment[i], dates.get(i));
        		recordsItem.add(item);
        	}
        }

    	
        // Set up list 
        mAdapter = new CustomArrayAdapterHeartRate(context, R.id.heartrate_list, recordsItem);
        listView = (ListView) rootView.findViewById(R.id.heartrate_list);
        listView.setAdapter(mAdapter);

        btnHeartRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent nextScreen = new Intent(HeartRateFragment.this.getActivity(), HeartRateMonitor.class);
		        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the monitor does
		        // not return to this fragment's activity.
		        nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(nextScreen);
			}
		});
        
        return rootView;
    }
}
