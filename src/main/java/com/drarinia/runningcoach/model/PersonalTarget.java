package com.drarinia.runningcoach.model;

/**
 * The personal target that PersonalCoachFragment holds; the calorie target itself lives in the
 * preferences that MyTrainingFragment edits.
 */
public class PersonalTarget {
}
