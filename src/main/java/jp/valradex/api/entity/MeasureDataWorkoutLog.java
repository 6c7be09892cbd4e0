package jp.valradex.api.entity;

/**
 * Workout log entries of the activity device (its 312_ex1 list).
 */
public class MeasureDataWorkoutLog extends MeasureData {
}
