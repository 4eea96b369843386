/*
 * Checks the personal-coach and training sections by filling their dialogs, then reading the
 * labels and the shared preferences file the app also uses. answer is the common step: it types
 * into the latest shown dialog, presses OK and idles the main looper so posted work runs before
 * anything is read. Tests that need a state other than a first start seed the preferences before
 * opening the main page; the last two tests call PersonalCoach directly.
 */
package com.drarinia.runningcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.drarinia.runningcoach.model.PersonalCoach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalCoachAndTrainingTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file the activities read, named by R.string.preference_file_key, so a test can seed
     * it before a screen opens and check what a screen saved.
     */
    private final SharedPreferences pref =
            app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

    static AlertDialog shownDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Fills the shown dialog's fields in order and presses OK. */
    static void answer(int[] fields, String... values) {
        AlertDialog dialog = shownDialog();
        // values needs at least as many entries as fields; an empty fields array only presses OK.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeLeadsToTheEditDialogWhoseValuesGiveTheBmiAndStay() {
        MainActivity main = LoginAndMainPageTest.mainPage(0);
        // With nothing stored, the Personal Coach section first shows a Welcome dialog; pressing
        // its OK opens the edit dialog that the next call fills.
        assertEquals("Welcome!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(new int[0]);
        answer(new int[] {R.id.txtWeightInput, R.id.txtHeightInput}, "70", "175");

        assertEquals("70.0", text(main, R.id.lblWeightContent));
        assertEquals("175.0", text(main, R.id.lblHeightContent));
        // 70 / 1.75² = 70 / 3.0625 = 22.86, shown as 22.9, which falls in the Normal class.
        assertEquals("22.9", text(main, R.id.labelBMIContent));
        assertEquals("Normal", text(main, R.id.labelBMIString));
        assertEquals(0xFF66BB6A, ((TextView) main.findViewById(R.id.labelBMIString)).getCurrentTextColor());
        // 56.7 and 76.3 are 18.5 and 24.9 times 3.0625, rounded to one decimal; 70 lies between
        // them.
        assertEquals("Your ideal weight is 56.7 - 76.3 kg. Your weight is in it.",
                text(main, R.id.labelIdealContent));

        // A new activity shows the same values, so the dialog's values were saved, not only
        // displayed.
        MainActivity again = LoginAndMainPageTest.mainPage(0);
        assertEquals("70.0", text(again, R.id.lblWeightContent));
        assertEquals("22.9", text(again, R.id.labelBMIContent));
    }

    @Test
    public void aBadHeightKeepsTheOldValues() {
        // Seeding user_first_log as false skips the Welcome dialog, so the edit button opens the
        // only dialog shown.
        pref.edit().putBoolean("user_first_log", false).putFloat("user_weight", 70).putFloat("user_height", 175).commit();
        MainActivity main = LoginAndMainPageTest.mainPage(0);
        main.findViewById(R.id.btnEditPersonalInfo).performClick();
        // "tall" does not parse as a number, and the next two checks show that the parsable weight
        // 80 is dropped along with it.
        answer(new int[] {R.id.txtWeightInput, R.id.txtHeightInput}, "80", "tall");

        assertEquals("70.0", text(main, R.id.lblWeightContent));
        assertEquals(70f, pref.getFloat("user_weight", 0), 0);
    }

    @Test
    public void theTargetDialogSavesANumberAndIgnoresAnEmptyField() {
        MainActivity main = LoginAndMainPageTest.mainPage(1);
        main.findViewById(R.id.btnEditTarget).performClick();
        answer(new int[] {R.id.txtTargetCalories}, "500");
        main.findViewById(R.id.btnEditTarget).performClick();
        // An empty field leaves both the label and the stored target at 500.
        answer(new int[] {R.id.txtTargetCalories}, "");

        assertEquals("500", text(main, R.id.lblTargetCaloriesContent));
        assertEquals(500, pref.getInt(app.getString(R.string.target_calories_key), 0));
    }

    @Test
    public void startingTrainingStoresItsStatusAndStoppingZeroesTheTotals() {
        pref.edit().putInt(app.getString(R.string.accum_calories_key), 368)
                .putInt(app.getString(R.string.accum_time_key), 30)
                .putFloat(app.getString(R.string.accum_distance_key), 5.5f).commit();
        MainActivity main = LoginAndMainPageTest.mainPage(1);
        // The totals seeded before section 1 opens are what its labels show.
        assertEquals("368", text(main, R.id.lblCaloriesAchievedContent));

        main.findViewById(R.id.btnStartTraining).performClick();
        assertEquals(app.getString(R.string.stop_training_btn), text(main, R.id.btnStartTraining));
        // A running training is stored as status 1.
        assertEquals(1, pref.getInt(app.getString(R.string.training_status_key), 0));

        main.findViewById(R.id.btnStartTraining).performClick();
        assertEquals(app.getString(R.string.start_training_btn), text(main, R.id.btnStartTraining));
        // Stopping resets all three totals; the distance is a float, so it reads 0.0.
        assertEquals("0", text(main, R.id.lblCaloriesAchievedContent));
        assertEquals("0", text(main, R.id.lblTimeAchievedContent));
        assertEquals("0.0", text(main, R.id.lblDistanceAchievedContent));
    }

    @Test
    public void bmiClassesChangeAtTheirBounds() {
        // getBMIString and getBMIColor take the BMI as an argument, so the 70 and 175 given here
        // play no part in these checks.
        PersonalCoach coach = new PersonalCoach(70, 175);
        String[] classes = {"Underweight", "Normal", "Normal", "Overweight", "Overweight", "Obese"};
        // Each pair sits just below and exactly at a bound: 18.5 starts Normal, 25 starts
        // Overweight and 30 starts Obese.
        float[] bmis = {18.4f, 18.5f, 24.9f, 25f, 29.9f, 30f};
        for (int i = 0; i < bmis.length; i++) {
            assertEquals(classes[i], coach.getBMIString(bmis[i]));
        }
        assertNotEquals(coach.getBMIColor(18.4f), coach.getBMIColor(18.5f));
        assertNotEquals(coach.getBMIColor(24.9f), coach.getBMIColor(25f));
        assertNotEquals(coach.getBMIColor(29.9f), coach.getBMIColor(30f));
    }

    @Test
    public void theIdealWeightMessageSaysHowMuchToLoseOrGain() {
        PersonalCoach heavy = new PersonalCoach(90, 175);
        PersonalCoach light = new PersonalCoach(50, 175);

        // Lose 13.7 is 90 − 76.256 and gain 6.7 is 56.656 − 50, where 56.656 and 76.256 are the
        // unrounded ideal bounds, each result rounded to one decimal.
        assertEquals("Your ideal weight is 56.7 - 76.3 kg. Lose 13.7 kg to reach it.",
                heavy.idealWeightMessage(heavy.getBMI()));
        assertEquals("Your ideal weight is 56.7 - 76.3 kg. Gain 6.7 kg to reach it.",
                light.idealWeightMessage(light.getBMI()));
    }
}
