package com.drarinia.runningcoach.model;

import java.util.Locale;

/**
 * Body mass index advice from a weight in kg and a height in cm.
 */
public class PersonalCoach {

	// Colours of the four BMI classes, each readable on the app's dark background.
	private static final int COLOR_UNDERWEIGHT = 0xFF4FC3F7;
	private static final int COLOR_NORMAL = 0xFF66BB6A;
	private static final int COLOR_OVERWEIGHT = 0xFFFFA726;
	private static final int COLOR_OBESE = 0xFFEF5350;

	// The ideal range is the one that gives a BMI of 18.5 to 24.9.
	private static final float IDEAL_BMI_MIN = 18.5f;
	private static final float IDEAL_BMI_MAX = 24.9f;

	private float weight;
	private float height;

	public PersonalCoach(float weight, float height) {
		this.weight = weight;
		this.height = height;
	}

	public float getBMI() {
		// Height is in cm: 70 kg at 175 cm is 70 / 1.75² ≈ 22.9. A height of 0 gives Infinity,
		// which reads as Obese.
		float metres = height / 100;
		return weight / (metres * metres);
	}

	public String getBMIString(float bmi) {
		// Each bound belongs to the higher class: 25.0 is Overweight and 30.0 Obese.
		if (bmi < 18.5) {
			return "Underweight";
		} else if (bmi < 25) {
			return "Normal";
		} else if (bmi < 30) {
			return "Overweight";
		}
		return "Obese";
	}

	public int getBMIColor(float bmi) {
		// Same bounds as getBMIString; change both together.
		if (bmi < 18.5) {
			return COLOR_UNDERWEIGHT;
		} else if (bmi < 25) {
			return COLOR_NORMAL;
		} else if (bmi < 30) {
			return COLOR_OVERWEIGHT;
		}
		return COLOR_OBESE;
	}

	/**
	 * The weight range of an ideal BMI at this height, and how many kg to lose or gain to reach it.
	 */
	public String idealWeightMessage(float bmi) {
		// At 175 cm, 3.0625 m² gives an ideal range of 56.7 to 76.3 kg.
		float squareMetres = (height / 100) * (height / 100);
		float min = IDEAL_BMI_MIN * squareMetres;
		float max = IDEAL_BMI_MAX * squareMetres;
		// Locale.US keeps the decimal point whatever the device locale.
		String message = String.format(Locale.US, "Your ideal weight is %.1f - %.1f kg. ", min, max);
		// bmi comes from the caller and is not recomputed from weight, so it should be this
		// object's getBMI(). 85 kg at 175 cm is told to lose 85 - 76.3 = 8.7 kg.
		if (bmi > IDEAL_BMI_MAX) {
			return message + String.format(Locale.US, "Lose %.1f kg to reach it.", weight - max);
		} else if (bmi < IDEAL_BMI_MIN) {
			return message + String.format(Locale.US, "Gain %.1f kg to reach it.", min - weight);
		}
		return message + "Your weight is in it.";
	}
}
