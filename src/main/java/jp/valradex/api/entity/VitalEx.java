package jp.valradex.api.entity;

/**
 * An entry of the activity device's extra lists (312_ex1 workout logs, 312_ex2 weekly goals).
 */
public class VitalEx<T> {
}
