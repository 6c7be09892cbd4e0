package jp.valradex.api.entity;

/**
 * Weekly goals of the activity device (its 312_ex2 list).
 */
public class MeasureDataWeeklyGoal extends MeasureData {
}
