/*
 * Shows the user's weight and height from the preferences file, with BMI, its category text and
 * colour, and an ideal-weight message, all computed by PersonalCoach. onCreateView loads the
 * values (1 when unset), builds a PersonalCoach, fills the BMI labels through bmiHandler and
 * attaches the edit dialog in personalCoachHandler. Saving the dialog replaces the PersonalCoach,
 * writes both values back and reruns bmiHandler. On first run a welcome dialog leads the user into
 * the edit dialog.
 */
package com.drarinia.runningcoach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarinia.runningcoach.model.PersonalCoach;
import com.drarinia.runningcoach.model.PersonalTarget;

import java.text.DecimalFormat;

/**
 * Shows the user's weight, height and BMI advice.
 */
public class PersonalCoachFragment extends Fragment implements View.OnClickListener{
	protected static final String TAG = PersonalCoachFragment.class.getSimpleName();

    protected TextView mLblWeightPersonalInfo;
    protected TextView mLblHeightPersonalInfo;
    protected TextView mLabelIdealContent;
    protected TextView mLblCaloriesPersonalInfo;
    protected TextView mLblDistancePersonalInfo;
    protected TextView mLblTimePersonalInfo;
    protected TextView mBMI;
    protected TextView mBMIString;
    
    private Context context;
    private String input = "";
    String [] numsWeight =  new String[2000];
    public PersonalCoach personalCoach;
    public PersonalTarget personalTarget;
    SharedPreferences pref;
    ImageButton mBtnEditPersonalInfo;
    protected NumberPicker mPickerWeight;
    protected NumberPicker mPickerHeight;
    protected EditText mTxtWeightInput;
    protected EditText mTxtHeightInput;
    float user_weight;
    float user_height;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_coach, container, false);
        context = rootView.getContext();
        
        pref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		mBtnEditPersonalInfo = (ImageButton) rootView.findViewById(R.id.btnEditPersonalInfo);
		
		// Show message
		if (pref.getBoolean("user_first_log", true)) {
			
			// setup a dialog window
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle("Welcome!");
			alertDialog.setMessage("Please setup your weight and height");
			// Not cancelable, so the only way out is OK, which opens the edit dialog.
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// By the time OK is pressed, onCreateView has finished and
					// personalCoachHandler has attached the edit listener, so this click opens the
					// weight and height dialog.
					mBtnEditPersonalInfo.performClick();
					
					// Write in preferences that the user has already been logged in
					SharedPreferences.Editor editor = pref.edit();
				    editor.putBoolean("user_first_log", false);
					editor.commit();
				}
			});
			
			// show it
			alertDialog.show();
	    	
	    }
        
		mLblWeightPersonalInfo = (TextView) rootView.findViewById(R.id.lblWeightContent);
        mLblHeightPersonalInfo = (TextView) rootView.findViewById(R.id.lblHeightContent);
        mLabelIdealContent = (TextView) rootView.findViewById(R.id.labelIdealContent);
        mBMI = (TextView) rootView.findViewById(R.id.labelBMIContent);
        mBMIString = (TextView) rootView.findViewById(R.id.labelBMIString);
       
        // Both default to 1 when unset, so the first screen builds PersonalCoach from weight 1 and
        // height 1.
        user_weight = pref.getFloat("user_weight",  1);
        user_height = pref.getFloat("user_height",  1);
        mLblWeightPersonalInfo.setText(Float.toString(user_weight));
        mLblHeightPersonalInfo.setText(Float.toString(user_height));
   
        // Must be created before bmiHandler, which reads the BMI from it.
        personalCoach = new PersonalCoach(user_weight, user_height);
        bmiHandler();
        personalCoachHandler(rootView);
    
        return rootView;
    }

	/**
	 * Formats the BMI with one decimal place and optional integer digits, e.g. 22.857 shows as
	 * 22.9 and 0.5 as .5. The category text and colour come from PersonalCoach for the same value.
	 * The ideal-weight label is only rewritten when bmi is positive; otherwise it keeps its
	 * earlier text.
	 */
	private void bmiHandler() {
		float bmi = personalCoach.getBMI();
		DecimalFormat f = new DecimalFormat("##.0");
		mBMI.setText(f.format(bmi));
		mBMIString.setText(personalCoach.getBMIString(bmi));
		mBMIString.setTextColor(personalCoach.getBMIColor(bmi));
		if (bmi > 0 && personalCoach != null){
		String message = personalCoach.idealWeightMessage(personalCoach.getBMI());
		mLabelIdealContent.setText(message);
		}
	}

	/**
	 * rootView is final so the click listener can look up the BMI labels again each time the
	 * dialog opens.
	 */
	private void personalCoachHandler(final View rootView) {
		mBtnEditPersonalInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.prompts_personal_coach, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);
				
				mTxtWeightInput = (EditText) promptsView.findViewById(R.id.txtWeightInput);
				mTxtHeightInput = (EditText) promptsView.findViewById(R.id.txtHeightInput);
				mBMI = (TextView) rootView.findViewById(R.id.labelBMIContent);
				mBMIString = (TextView) rootView.findViewById(R.id.labelBMIString);

				// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								float newWeight;
								float newHeight;
								// Both fields are parsed before any state changes, so if either is
								// empty or not a number, e.g. weight "70" with height "", neither
								// the values nor the stored preferences change.
								try {
									newWeight = Float.parseFloat(mTxtWeightInput.getText().toString());
									newHeight = Float.parseFloat(mTxtHeightInput.getText().toString());
								} catch (NumberFormatException e) {
									// Keep the previous values on empty or invalid input
									return;
								}
								user_weight = newWeight;
								user_height = newHeight;
								mLblWeightPersonalInfo.setText(Float.toString(user_weight));
								mLblHeightPersonalInfo.setText(Float.toString(user_height));
								// A new PersonalCoach is built because bmiHandler reads from this
								// field, not from user_weight and user_height.
								personalCoach = new PersonalCoach(user_weight, user_height);
						
								// Write in preferences
								SharedPreferences.Editor editor = pref.edit();
							    editor.putFloat("user_weight", user_weight);
								editor.putFloat("user_height", user_height);
								// Persisted so the next onCreateView loads these values instead of
								// the defaults.
								editor.commit();
								
								bmiHandler();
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
	 * Required by the View.OnClickListener this class implements; the buttons use their own
	 * listeners, and this method does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
