/*
 * Holds one measurement record as it arrives in JSON, with the per-device payload kept untyped,
 * and converts it to and from the typed Vital<MeasureDataAllDevice>. getAllVitalData turns the raw
 * payload into the typed class chosen by the device id. setAllVitalData goes the other way and
 * stores the typed object taken from the matching slot. Both methods use the same device-to-slot
 * mapping, so a new device id has to be added to both chains, and to the matching chain in
 * TempVitalData.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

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
import jp.valradex.api.entity.Vital;
import jp.valradex.api.internal.json.JSONParser;

/**
 * Jackson fills this through its setters, and TempVitalData later converts it with the device id
 * of the enclosing response.
 */
public class TempVital {

	private String measuredate;
	/**
	 * Binds the JSON key "data_type" to this camel-case field. The other two fields use their JSON
	 * key names unchanged.
	 */
	@JsonProperty("data_type")
	private Short dataType;
	/**
	 * Declared as Object so any payload shape can be read before the device is known. The concrete
	 * runtime type depends on how it was filled: whatever the deserializer produced, or a typed
	 * MeasureData object set by setAllVitalData.
	 */
	private Object measuredatas;

	/**
	 * Copies measuredate and dataType over as they are, then fills exactly one slot of a new
	 * MeasureDataAllDevice. For example, with deviceId equal to DeviceId.Pedometer, only
	 * setPedometer is called and every other slot stays at the default of a newly constructed
	 * MeasureDataAllDevice.
	 */
	public Vital<MeasureDataAllDevice> getAllVitalData(final Short deviceId)
			throws WatashiMoveException {
		// A new parser is made on each call, and nothing here keeps it between calls.
		final JSONParser jsonParser = new JSONParser();
		final Vital<MeasureDataAllDevice> vitalData = new Vital<MeasureDataAllDevice>();
		vitalData.setMeasuredate(measuredate);
		vitalData.setDataType(dataType);
		// When the payload is null, the device id is never checked, so even an unlisted id returns
		// a Vital whose measuredatas is left unset instead of throwing.
		if (measuredatas != null) {
			final MeasureDataAllDevice measureData = new MeasureDataAllDevice();
			if (DeviceId.BloodPressure.equals(deviceId)) {
				// The untyped payload is written back to JSON and read again as the target type.
				// This lets one Object field become any of the device classes without casting.
				final MeasureDataBloodPressureMeasure bloodPressureMeasure = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataBloodPressureMeasure>() {
								});
				measureData.setBloodPressureMeasure(bloodPressureMeasure);
			} else if (DeviceId.BodyComposition.equals(deviceId)) {
				final MeasureDataBodyComposition bodyComposition = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataBodyComposition>() {
								});
				measureData.setBodyComposition(bodyComposition);
			} else if (DeviceId.Pedometer.equals(deviceId)) {
				final MeasureDataPedometer pedometer = jsonParser.parse(
						jsonParser.encode(measuredatas),
						new TypeReference<MeasureDataPedometer>() {
						});
				measureData.setPedometer(pedometer);
			} else if (DeviceId.Activity.equals(deviceId)) {
				final MeasureDataActivity activity = jsonParser.parse(
						jsonParser.encode(measuredatas),
						new TypeReference<MeasureDataActivity>() {
						});
				measureData.setActivity(activity);
			} else if (DeviceId.SleepDesignLight.equals(deviceId)) {
				final MeasureDataSleepDesignLight sleepDesignLight = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataSleepDesignLight>() {
								});
				measureData.setSleepDesignLight(sleepDesignLight);
			} else if (DeviceId.BasalThermometer.equals(deviceId)) {
				final MeasureDataBasalThermometer basalThermometer = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataBasalThermometer>() {
								});
				measureData.setBasalThermometer(basalThermometer);
			} else if (DeviceId.SleepDesign.equals(deviceId)) {
				// The SleepDesign id maps to the SleepDesignMeasure slot, while SleepDesignLight
				// has its own branch above.
				final MeasureDataSleepDesignMeasure sleepDesignMeasure = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataSleepDesignMeasure>() {
								});
				measureData.setSleepDesignMeasure(sleepDesignMeasure);
			} else if (DeviceId.BloodPressureMemo.equals(deviceId)) {
				final MeasureDataBloodPressureMemo bloodPressureMemo = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataBloodPressureMemo>() {
								});
				measureData.setBloodPressureMemo(bloodPressureMemo);
			} else if (DeviceId.Memo.equals(deviceId)) {
				final MeasureDataMemo memo = jsonParser.parse(
						jsonParser.encode(measuredatas),
						new TypeReference<MeasureDataMemo>() {
						});
				measureData.setMemo(memo);
			} else if (DeviceId.SleepMemo.equals(deviceId)) {
				final MeasureDataSleepMemo sleepMemo = jsonParser.parse(
						jsonParser.encode(measuredatas),
						new TypeReference<MeasureDataSleepMemo>() {
						});
				measureData.setSleepMemo(sleepMemo);
			} else if (DeviceId.BasalThermometerIcon.equals(deviceId)) {
				final MeasureDataBasalThermometerIcon basalThermometerIcon = jsonParser
						.parse(jsonParser.encode(measuredatas),
								new TypeReference<MeasureDataBasalThermometerIcon>() {
								});
				measureData.setBasalThermometerIcon(basalThermometerIcon);
			} else {
				// Reached for any deviceId that equals none of the listed constants, and only when
				// a payload is present.
				throw new WatashiMoveException("規定値以外の値");
			}
			// Only set inside the non-null branch, so the result's measuredatas stays at Vital's
			// default when there was no payload.
			vitalData.setMeasuredatas(measureData);
		}
		return vitalData;
	}

	public Short getDataType() {
		return dataType;
	}

	public Object getMeasuredatas() {
		return measuredatas;
	}

	public String getMeasuredate() {
		return measuredate;
	}

	/**
	 * Reverse of getAllVitalData: it takes the one slot selected by deviceId from the typed
	 * container and keeps it as the untyped payload.
	 */
	public void setAllVitalData(final Short deviceId,
			final Vital<MeasureDataAllDevice> vitalData)
			throws WatashiMoveException {
		// A null vitalData clears all three fields instead of leaving the earlier values in place.
		if (vitalData != null) {
			measuredate = vitalData.getMeasuredate();
			dataType = vitalData.getDataType();
			if (vitalData.getMeasuredatas() != null) {
				if (DeviceId.BloodPressure.equals(deviceId)) {
					// Stores the reference to the typed object itself. There is no encode/parse
					// round trip here, unlike in getAllVitalData.
					measuredatas = vitalData.getMeasuredatas()
							.getBloodPressureMeasure();
				} else if (DeviceId.BodyComposition.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getBodyComposition();
				} else if (DeviceId.Pedometer.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas().getPedometer();
				} else if (DeviceId.Activity.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas().getActivity();
				} else if (DeviceId.SleepDesignLight.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getSleepDesignLight();
				} else if (DeviceId.BasalThermometer.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getBasalThermometer();
				} else if (DeviceId.SleepDesign.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getSleepDesignMeasure();
				} else if (DeviceId.BloodPressureMemo.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getBloodPressureMemo();
				} else if (DeviceId.Memo.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas().getMemo();
				} else if (DeviceId.SleepMemo.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas().getSleepMemo();
				} else if (DeviceId.BasalThermometerIcon.equals(deviceId)) {
					measuredatas = vitalData.getMeasuredatas()
							.getBasalThermometerIcon();
				} else {
					// By this point measuredate and dataType have already been overwritten from
					// vitalData, so only measuredatas keeps its earlier value.
					throw new WatashiMoveException("規定値以外の値");
				}
			} else {
				// A container with no measure data resets the payload, whatever the device id is.
				measuredatas = null;
			}
		} else {
			dataType = null;
			measuredate = null;
			measuredatas = null;
		}
	}

	public void setDataType(final Short dataType) {
		this.dataType = dataType;
	}

	public void setMeasuredatas(final Object measuredatas) {
		this.measuredatas = measuredatas;
	}

	public void setMeasuredate(final String measuredate) {
		this.measuredate = measuredate;
	}

	@Override
	public String toString() {
		return "TempVital [measuredate=" + measuredate + ", dataType="
				+ dataType + ", measuredatas=" + measuredatas + "]";
	}
}
