/*
 * Holds the measure data response as mapped from JSON, with the last sync time under
 * all_last_update_datetime, and converts it into the public GetMeasureDataResponse typed to
 * MeasureDataAllDevice. Each TempVitalData is converted by its own getVitalData, which may throw
 * WatashiMoveException and abort the whole conversion.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.BaseResponse;
import jp.valradex.api.entity.GetMeasureDataResponse;
import jp.valradex.api.entity.MeasureDataAllDevice;
import jp.valradex.api.entity.VitalData;

/**
 * 計測データ取得APIのレスポンスオブジェクトです。
 */
public class TempGetMeasureDataResponse extends BaseResponse {

	/**
	 * システム側のDB上の最終同期日時（UTC） 
	 */
	@JsonProperty("all_last_update_datetime")
	private String allLastUpdateDatetime;

	/**
	 * 計測データ単位の要素です。 
	 * 
	 * @see VitalData
	 */
	private TempVitalData[] datas;

	/**
	 * システム側のDB上の最終同期日時（UTC）を取得します。
	 * @return システム側のDB上の最終同期日時（UTC）
	 */
	public String getAllLastUpdateDatetime() {
		return allLastUpdateDatetime;
	}

	/**
	 * 計測データ単位の要素を取得します。
	 * @return 計測データ単位の要素
	 */
	public TempVitalData[] getDatas() {
		return datas;
	}
	
	/**
	 * Entries are converted in order and a null entry stays null at its index; when datas is null
	 * the response's datas is left unset.
	 */
	public GetMeasureDataResponse<MeasureDataAllDevice> getMeasureDataResponse() throws WatashiMoveException{
		GetMeasureDataResponse<MeasureDataAllDevice> response = new GetMeasureDataResponse<MeasureDataAllDevice>();
		response.setAllLastUpdateDatetime(this.allLastUpdateDatetime);
		if(this.datas != null){
			ArrayList<VitalData<MeasureDataAllDevice>> list = new ArrayList<VitalData<MeasureDataAllDevice>>();
			for(TempVitalData tempVitalData: this.datas ){
				if(tempVitalData != null)
					list.add(tempVitalData.getVitalData());
				else list.add(null);
			}
			// The array is created as a raw VitalData[] because Java forbids creating an array of
			// the generic VitalData<MeasureDataAllDevice>; the elements are the converted
			// VitalData objects.
			response.setDatas(list.toArray(new VitalData[0]));
		}
		return response;
	}

	/**
	 * システム側のDB上の最終同期日時（UTC）を設定します。
	 * @param allLastUpdateDatetime システム側のDB上の最終同期日時（UTC）
	 */
	public void setAllLastUpdateDatetime(String allLastUpdateDatetime) {
		this.allLastUpdateDatetime = allLastUpdateDatetime;
	}

	/**
	 * 計測データ単位の要素を設定します。
	 * @param datas 計測データ単位の要素 
	 */
	public void setDatas(TempVitalData[] datas) {
		this.datas = datas;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TempGetMeasureDataResponse [allLastUpdateDatetime="
				+ allLastUpdateDatetime + ", datas=" + Arrays.toString(datas)
				+ "]";
	}
	
}
