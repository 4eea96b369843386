/*
 * Shows a training session's target and its accumulated calories, time and distance, all kept in
 * the shared preferences file, and toggles the session on and off. onCreateView reads the target
 * (1 when unset) and draws the screen through refreshContent. It then wires two handlers: the
 * start button goes to trainingHandler, which flips the stored status between 0 and 1 and zeroes
 * the totals on stop, and the edit button opens a dialog that saves a new target. After writing,
 * both handlers redraw the labels, reading the totals back from preferences.
 */
package com.drarinia.runningcoach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class MyTrainingFragment extends Fragment{
	 protected static final String TAG = MyTrainingFragment.class.getSimpleName();
	 
	 protected TextView mLblCaloriesAchieved;
	 protected TextView mLblDistanceAchieved;
	 protected TextView mLblTimeAchieved;
	 protected TextView mLblTargetCalories;
	 protected Button mBtnStartTraining;
	 Context context;
	 protected EditText mTxtTargetCalories;
	 
	 String [] numsDistance =  new String[2000];
	 int target_calories;
	 /**
	  * Stored status: 0 means idle and 1 means a session is running; any other stored value is
	  * reset to 0 on the next click.
	  */
	 int startTrainingStatus;
	 SharedPreferences pref;
  
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_my_training, container, false);
	        
	        context = rootView.getContext();
	        pref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
			
	        mLblCaloriesAchieved = (TextView) rootView.findViewById(R.id.lblCaloriesAchievedContent);
	        mLblDistanceAchieved = (TextView) rootView.findViewById(R.id.lblDistanceAchievedContent);
	        mLblTimeAchieved = (TextView) rootView.findViewById(R.id.lblTimeAchievedContent);
	        mLblTargetCalories = (TextView) rootView.findViewById(R.id.lblTargetCaloriesContent);
	        mBtnStartTraining = (Button) rootView.findViewById(R.id.btnStartTraining);
	        mBtnStartTraining.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					trainingHandler(v);
				}
			});
	        
	        // Read before refreshContent because that method prints target_calories; an unset key
	        // shows as 1.
	        target_calories = pref.getInt(getString(R.string.target_calories_key),  1);

	        refreshContent();
	        personalTargetHandler(rootView);

	        return rootView;
	    }

	private void personalTargetHandler(View rootView) {
		ImageButton btnEditPersonalInfo = (ImageButton) rootView.findViewById(R.id.btnEditTarget);
		btnEditPersonalInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.prompts_personal_target, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);
				
				mTxtTargetCalories = (EditText) promptsView.findViewById(R.id.txtTargetCalories);
				// The current target is shown as a hint, not as text, so pressing OK without
				// typing parses an empty string and keeps the old target.
				mTxtTargetCalories.setHint(Integer.toString(target_calories));
			
				// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								try {
									// parseInt throws before the assignment on text such as "" or
									// "12.5", so target_calories only changes on a valid integer
									// like "2500".
									target_calories = Integer.parseInt(mTxtTargetCalories.getText().toString());
								} catch (NumberFormatException e) {
									// Keep the previous target on empty or invalid input
									return;
								}
								SharedPreferences.Editor editor = pref.edit();
							    editor.putInt(getString(R.string.target_calories_key), target_calories);
							    // commit writes synchronously before returning; refreshContent
							    // then prints the updated target_calories field.
							    editor.commit();
								refreshContent();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {						
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();		 	
			}
		});
	}
	
	/**
	 * Decides from the stored status rather than the button's label. Example: with status 1
	 * stored, the status becomes 0, the three totals become 0, and the labels then show 0, 0 and
	 * 0.0.
	 */
	public void trainingHandler(View v){
		startTrainingStatus = pref.getInt(getString(R.string.training_status_key), 0);
		Log.d(TAG, "trainig status: " + startTrainingStatus);
		SharedPreferences.Editor editor = pref.edit();
		if (startTrainingStatus == 0){
			editor.putInt(getString(R.string.training_status_key), 1);
			// v is the clicked view, which is mBtnStartTraining, so this colours the same button
			// that the stop branch resets.
			v.setBackgroundColor(Color.RED);
			mBtnStartTraining.setText(getString(R.string.stop_training_btn));
		}
		else if (startTrainingStatus == 1){
			// Zero out everything
			editor.putInt(getString(R.string.training_status_key), 0);
			editor.putFloat(getString(R.string.accum_distance_key), 0);
			editor.putInt(getString(R.string.accum_time_key), 0);
			editor.putInt(getString(R.string.accum_calories_key), 0);
			mBtnStartTraining.setBackgroundColor(getResources().getColor(R.color.running_blue_color));
			mBtnStartTraining.setText(getString(R.string.start_training_btn));
		}
		else{
			// An unexpected status is forced back to 0 without touching the button, which keeps
			// its look until refreshContent next runs.
			editor.putInt(getString(R.string.training_status_key), 0);
		}
	    // Labels are written after commit, so they show the totals just zeroed by the stop branch.
	    editor.commit();
        mLblTargetCalories.setText(Integer.toString(target_calories));
        mLblCaloriesAchieved.setText(Integer.toString(pref.getInt(getString(R.string.accum_calories_key), 0)));
        mLblTimeAchieved.setText(Integer.toString(pref.getInt(getString(R.string.accum_time_key), 0)));
        mLblDistanceAchieved.setText(Float.toString(pref.getFloat(getString(R.string.accum_distance_key), 0)));
      
	}
	
	/**
	 * Redraws the button from the stored status and the four labels from target_calories and
	 * preferences; a status other than 0 or 1 leaves the button as it was. Distance prints as a
	 * float, e.g. 0.0, while calories and time print as integers.
	 */
	private void refreshContent(){
		startTrainingStatus = pref.getInt(getString(R.string.training_status_key), 0);
		if (startTrainingStatus == 1){
			mBtnStartTraining.setBackgroundColor(Color.RED);
			mBtnStartTraining.setText(getString(R.string.stop_training_btn));
		}
		else if (startTrainingStatus == 0){
			mBtnStartTraining.setBackgroundColor(getResources().getColor(R.color.running_blue_color));
			mBtnStartTraining.setText(getString(R.string.start_training_btn));
		}
		
        mLblTargetCalories.setText(Integer.toString(target_calories));
        mLblCaloriesAchieved.setText(Integer.toString(pref.getInt(getString(R.string.accum_calories_key), 0)));
        mLblTimeAchieved.setText(Integer.toString(pref.getInt(getString(R.string.accum_time_key), 0)));
        mLblDistanceAchieved.setText(Float.toString(pref.getFloat(getString(R.string.accum_distance_key), 0)));
	}

}
