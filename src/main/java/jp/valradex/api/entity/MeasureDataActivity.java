/*
 * Carries one activity measurement on top of what MeasureData supplies: steps, distance, calories,
 * exercise quantities and two arrays of values. It is a bean that Jackson fills from snake_case
 * keys. No arithmetic happens here, so totals such as total_calorie and daily_calorie are stored
 * as received and are not derived from the other fields.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class MeasureDataActivity extends MeasureData {
	/**
	 * 歩数
	 */
	private Integer step;

	/**
	 * Bound from "step_ex" and kept apart from step; nothing in this class relates the two counts.
	 */
	@JsonProperty("step_ex")
	private Integer stepEx;

	/**
	 * 距離
	 */
	private Float distance;

	/**
	 * 合計消費カロリー
	 */
	@JsonProperty("total_calorie")
	private Integer totalCalorie;

	/**
	 * 消費カロリー
	 */
	private Integer calorie;

	/**
	 * 一日の消費カロリー
	 */
	@JsonProperty("daily_calorie")
	private Integer dailyCalorie;

	/**
	 * 生活習慣による消費カロリー
	 */
	@JsonProperty("biogenic_calorie")
	private Integer biogenicCalorie;

	/**
	 * 総脂肪燃焼量
	 */
	@JsonProperty("total_fat_burning")
	private Float totalFatBurning;

	/**
	 * 運動量
	 */
	@JsonProperty("ex_quantity")
	private Float exQuantity;

	/**
	 * 1日の運動量
	 */
	@JsonProperty("daily_ex_quantity")
	private Float dailyExQuantity;

	/**
	 * 日常生活の運動量
	 */
	@JsonProperty("biogenic_ex_quantity")
	private Float biogenicExQuantity;

	/**
	 * 基礎代謝量
	 */
	@JsonProperty("basal_metabolism")
	private Integer basalMetabolism;

	/**
	 * 報酬カロリー
	 */
	@JsonProperty("reward_calorie")
	private Integer rewardCalorie;

	/**
	 * METs値
	 */
	private Float[] mets;

	/**
	 * 時間ごとの歩数
	 */
	@JsonProperty("step_ex_hour")
	private Integer[] stepExHour;

	/**
	 * This field is separate from Bodyinfo's basalMetabolism in GetUserInfoResponse, even though
	 * both bind from the key "basal_metabolism".
	 */
	public Integer getBasalMetabolism() {
		return basalMetabolism;
	}

	public Integer getBiogenicCalorie() {
		return biogenicCalorie;
	}

	public Float getBiogenicExQuantity() {
		return biogenicExQuantity;
	}

	public Integer getCalorie() {
		return calorie;
	}

	public Integer getDailyCalorie() {
		return dailyCalorie;
	}

	public Float getDailyExQuantity() {
		return dailyExQuantity;
	}

	public Float getDistance() {
		return distance;
	}

	public Float getExQuantity() {
		return exQuantity;
	}

	/**
	 * Returns the array itself, not a copy. Its Float elements are wrapper objects, so any single
	 * entry may be null.
	 */
	public Float[] getMets() {
		return mets;
	}

	public Integer getRewardCalorie() {
		return rewardCalorie;
	}

	public Integer getStep() {
		return step;
	}

	public Integer getStepEx() {
		return stepEx;
	}

	/**
	 * Returns the stored Integer array by reference; any entry may be null, and the array length
	 * is whatever the JSON supplied.
	 */
	public Integer[] getStepExHour() {
		return stepExHour;
	}

	public Integer getTotalCalorie() {
		return totalCalorie;
	}

	public Float getTotalFatBurning() {
		return totalFatBurning;
	}

	public void setBasalMetabolism(Integer basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}

	public void setBiogenicCalorie(Integer biogenicCalorie) {
		this.biogenicCalorie = biogenicCalorie;
	}

	public void setBiogenicExQuantity(Float biogenicExQuantity) {
		this.biogenicExQuantity = biogenicExQuantity;
	}

	public void setCalorie(Integer calorie) {
		this.calorie = calorie;
	}

	public void setDailyCalorie(Integer dailyCalorie) {
		this.dailyCalorie = dailyCalorie;
	}

	public void setDailyExQuantity(Float dailyExQuantity) {
		this.dailyExQuantity = dailyExQuantity;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	public void setExQuantity(Float exQuantity) {
		this.exQuantity = exQuantity;
	}

	/**
	 * Keeps the caller's array by reference, so later changes to that array show through getMets.
	 */
	public void setMets(Float[] mets) {
		this.mets = mets;
	}

	public void setRewardCalorie(Integer rewardCalorie) {
		this.rewardCalorie = rewardCalorie;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public void setStepEx(Integer stepEx) {
		this.stepEx = stepEx;
	}

	/**
	 * Stores the array as given, with no check on its length or its entries.
	 */
	public void setStepExHour(Integer[] stepExHour) {
		this.stepExHour = stepExHour;
	}

	public void setTotalCalorie(Integer totalCalorie) {
		this.totalCalorie = totalCalorie;
	}

	public void setTotalFatBurning(Float totalFatBurning) {
		this.totalFatBurning = totalFatBurning;
	}

	@Override
	public String toString() {
		// Arrays.toString prints array contents; for example, mets holding 1.0 and 2.5 prints as
		// "mets=[1.0, 2.5]", where plain concatenation would print only the type and hash. A null
		// array prints as "null".
		return "MeasureDataActivity [step=" + step + ", stepEx=" + stepEx
				+ ", distance=" + distance + ", totalCalorie=" + totalCalorie
				+ ", calorie=" + calorie + ", dailyCalorie=" + dailyCalorie
				+ ", biogenicCalorie=" + biogenicCalorie + ", totalFatBurning="
				+ totalFatBurning + ", exQuantity=" + exQuantity
				+ ", dailyExQuantity=" + dailyExQuantity
				+ ", biogenicExQuantity=" + biogenicExQuantity
				+ ", basalMetabolism=" + basalMetabolism + ", rewardCalorie="
				+ rewardCalorie + ", mets=" + Arrays.toString(mets)
				+ ", stepExHour=" + Arrays.toString(stepExHour) + "]";
	}
}
