/*
 * Holds one device's data response as read from JSON and converts it to the typed
 * VitalData<MeasureDataAllDevice>. getVitalData passes this object's device field to each
 * TempVital, and uses it again to type the untyped totals. The workout-log and weekly-goal arrays
 * are bound to typed classes at deserialization and are copied across unchanged. A device id
 * outside the listed constants makes the conversion throw, but only when some payload or the
 * totals is non-null.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.code.DeviceId;
import jp.valradex.api.entity.MeasureDataActivity;
import jp.valradex.api.entity.MeasureDataAllDevice;
import jp.valradex.api.entity.MeasureDataBasalThermometer;
import jp.valradex.api.entity.MeasureDataBasalThermometerIcon;
import jp.valradex.api.entity.MeasureDataBloodPressureMeasure;
import jp.valradex.api.entity.MeasureDataBloodPressureMemo;
import jp.valradex.api.entity.MeasureDataBodyComposition;
import jp.valradex.api.entity.MeasureDataMemo;
import jp.valradex.api.entity.MeasureDataPedometer;
import jp.valradex.api.entity.MeasureDataSleepDesignLight;
import jp.valradex.api.entity.MeasureDataSleepDesignMeasure;
import jp.valradex.api.entity.MeasureDataSleepMemo;
import jp.valradex.api.entity.MeasureDataWeeklyGoal;
import jp.valradex.api.entity.MeasureDataWorkoutLog;
import jp.valradex.api.entity.Vital;
import jp.valradex.api.entity.VitalData;
import jp.valradex.api.entity.VitalEx;
import jp.valradex.api.internal.json.JSONParser;

public class TempVitalData {

	@JsonProperty("last_update_datetime")
	private String lastUpdateDatetime;
	private Short device;
	/**
	 * Each element keeps its payload untyped until getVitalData converts it with this object's
	 * device.
	 */
	private TempVital[] vitals;
	/**
	 * These extra arrays already have concrete element types, so they need no per-device
	 * conversion.
	 */
	@JsonProperty("312_ex1")
	private VitalEx<MeasureDataWorkoutLog>[] ex312Ex1;
	@JsonProperty("312_ex2")
	private VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2;
	/**
	 * Untyped for the same reason as TempVital.measuredatas: its shape depends on device.
	 */
	private Object totals;
	@JsonProperty("312_ex1_totals")
	private MeasureDataWorkoutLog[] ex312Ex1Totals;
	@JsonProperty("312_ex2_totals")
	private MeasureDataWeeklyGoal[] ex312Ex2Totals;

	public Short getDevice() {
		return device;
	}

	public VitalEx<MeasureDataWorkoutLog>[] getEx312Ex1() {
		return ex312Ex1;
	}

	public MeasureDataWorkoutLog[] getEx312Ex1Totals() {
		return ex312Ex1Totals;
	}

	public VitalEx<MeasureDataWeeklyGoal>[] getEx312Ex2() {
		return ex312Ex2;
	}

	public MeasureDataWeeklyGoal[] getEx312Ex2Totals() {
		return ex312Ex2Totals;
	}

	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	public Object getTotals() {
		return totals;
	}

	/**
	 * Builds the typed response, including one Vital per element of vitals, in the same order. The
	 * first WatashiMoveException thrown by any element or by the totals conversion ends the whole
	 * call, and no partial result is returned.
	 */
	public VitalData<MeasureDataAllDevice> getVitalData()
			throws WatashiMoveException {
		final JSONParser jsonParser = new JSONParser();
		final VitalData<MeasureDataAllDevice> vitalData = new VitalData<MeasureDataAllDevice>();
		vitalData.setLastUpdateDatetime(lastUpdateDatetime);
		vitalData.setDevice(device);
		// When vitals is null, setVitals is never called and the result keeps VitalData's default.
		if (vitals != null) {
			final List<Vital<MeasureDataAllDevice>> list = new ArrayList<Vital<MeasureDataAllDevice>>();
			for (final TempVital vital : vitals) {
				// Null elements are kept as null, so indexes in the result match the input. For
				// example, [a, null, b] becomes [Vital(a), null, Vital(b)].
				if (vital != null) {
					// Every element is decoded with the response-level device, so the elements do
					// not carry their own device ids.
					list.add(vital.getAllVitalData(device));
				} else {
					list.add(null);
				}
			}
			// The zero-length array only supplies the element type, and toArray allocates a
			// correctly sized array.
			vitalData.setVitals(list.toArray(new Vital[0]));
		}
		// Passed by reference, so the result and this object share the same arrays.
		vitalData.setEx312Ex1(ex312Ex1);
		vitalData.setEx312Ex2(ex312Ex2);
		// This local shadows the field, which is why the field is read as this.totals below.
		MeasureDataAllDevice totals = null;
		if (this.totals != null) {
			totals = new MeasureDataAllDevice();
			// This chain uses the same device-to-slot mapping as TempVital.getAllVitalData, so a
			// device added there needs a branch here too.
			if (DeviceId.BloodPressure.equals(device)) {
				final MeasureDataBloodPressureMeasure bloodPressureMeasure = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataBloodPressureMeasure>() {
								});
				totals.setBloodPressureMeasure(bloodPressureMeasure);
			} else if (DeviceId.BodyComposition.equals(device)) {
				final MeasureDataBodyComposition bodyComposition = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataBodyComposition>() {
								});
				totals.setBodyComposition(bodyComposition);
			} else if (DeviceId.Pedometer.equals(device)) {
				final MeasureDataPedometer pedometer = jsonParser.parse(
						jsonParser.encode(this.totals),
						new TypeReference<MeasureDataPedometer>() {
						});
				totals.setPedometer(pedometer);
			} else if (DeviceId.Activity.equals(device)) {
				final MeasureDataActivity activity = jsonParser.parse(
						jsonParser.encode(this.totals),
						new TypeReference<MeasureDataActivity>() {
						});
				totals.setActivity(activity);
			} else if (DeviceId.SleepDesignLight.equals(device)) {
				final MeasureDataSleepDesignLight sleepDesignLight = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataSleepDesignLight>() {
								});
				totals.setSleepDesignLight(sleepDesignLight);
			} else if (DeviceId.BasalThermometer.equals(device)) {
				final MeasureDataBasalThermometer basalThermometer = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataBasalThermometer>() {
								});
				totals.setBasalThermometer(basalThermometer);
			} else if (DeviceId.SleepDesign.equals(device)) {
				final MeasureDataSleepDesignMeasure sleepDesignMeasure = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataSleepDesignMeasure>() {
								});
				totals.setSleepDesignMeasure(sleepDesignMeasure);
			} else if (DeviceId.BloodPressureMemo.equals(device)) {
				final MeasureDataBloodPressureMemo bloodPressureMemo = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataBloodPressureMemo>() {
								});
				totals.setBloodPressureMemo(bloodPressureMemo);
			} else if (DeviceId.Memo.equals(device)) {
				final MeasureDataMemo memo = jsonParser.parse(
						jsonParser.encode(this.totals),
						new TypeReference<MeasureDataMemo>() {
						});
				totals.setMemo(memo);
			} else if (DeviceId.SleepMemo.equals(device)) {
				final MeasureDataSleepMemo sleepMemo = jsonParser.parse(
						jsonParser.encode(this.totals),
						new TypeReference<MeasureDataSleepMemo>() {
						});
				totals.setSleepMemo(sleepMemo);
			} else if (DeviceId.BasalThermometerIcon.equals(device)) {
				final MeasureDataBasalThermometerIcon basalThermometerIcon = jsonParser
						.parse(jsonParser.encode(this.totals),
								new TypeReference<MeasureDataBasalThermometerIcon>() {
								});
				totals.setBasalThermometerIcon(basalThermometerIcon);
			} else {
				// Thrown only when totals is non-null and device matches no listed constant.
				throw new WatashiMoveException("規定値以外の値");
			}
		}
		// Set even when null, so a response without totals explicitly has null totals.
		vitalData.setTotals(totals);
		vitalData.setEx312Ex1Totals(ex312Ex1Totals);
		vitalData.setEx312Ex2Totals(ex312Ex2Totals);
		return vitalData;
	}

	public TempVital[] getVitals() {
		return vitals;
	}

	public void setDevice(final Short device) {
		this.device = device;
	}

	public void setEx312Ex1(
			final VitalEx<MeasureDataWorkoutLog>[] ex312VitalExs) {
		this.ex312Ex1 = ex312VitalExs;
	}

	public void setEx312Ex1Totals(
			final MeasureDataWorkoutLog[] ex312Ex1Totals) {
		this.ex312Ex1Totals = ex312Ex1Totals;
	}

	public void setEx312Ex2(
			final VitalEx<MeasureDataWeeklyGoal>[] ex312VitalExs) {
		this.ex312Ex2 = ex312VitalExs;
	}

	public void setEx312Ex2Totals(
			final MeasureDataWeeklyGoal[] ex312Ex2Totals) {
		this.ex312Ex2Totals = ex312Ex2Totals;
	}

	public void setLastUpdateDatetime(final String lastUpdateDatetime) {
		this.lastUpdateDatetime = lastUpdateDatetime;
	}

	public void setTotals(final Object totals) {
		this.totals = totals;
	}

	public void setVitals(final TempVital[] vitals) {
		this.vitals = vitals;
	}

	/**
	 * Arrays.toString prints "null" for a null array, and calls each element's own toString,
	 * including TempVital's.
	 */
	@Override
	public String toString() {
		return "TempVitalData [lastUpdateDatetime=" + lastUpdateDatetime
				+ ", device=" + device + ", vitals="
				+ Arrays.toString(vitals) + ", ex312Ex1="
				+ Arrays.toString(ex312Ex1) + ", ex312Ex2="
				+ Arrays.toString(ex312Ex2) + ", totals=" + totals
				+ ", ex312Ex1Totals=" + Arrays.toString(ex312Ex1Totals)
				+ ", ex312Ex2Totals=" + Arrays.toString(ex312Ex2Totals) + "]";
	}

}
