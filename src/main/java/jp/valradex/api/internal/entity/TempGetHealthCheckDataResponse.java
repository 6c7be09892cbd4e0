/*
 * Holds the health data response as mapped from JSON, with the last sync time read from
 * all_last_update_datetime, and converts it into the public GetHealthCheckDataResponse. Each
 * TempHealthCheckData is turned into a HealthCheckData by its own getHealthCheckData, so per-entry
 * conversion, and any WatashiMoveException it raises, happens there.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.BaseResponse;
import jp.valradex.api.entity.GetHealthCheckDataResponse;
import jp.valradex.api.entity.HealthCheckData;

/**
 * 健康情報取得APIのレスポンスオブジェクトです。
 */
public class TempGetHealthCheckDataResponse extends BaseResponse {

	/**
	 * システム側のDB上の最終同期日時（UTC） 
	 */
	@JsonProperty("all_last_update_datetime")
	private String allLastUpdateDatetime;

	/**
	 * 計測データ単位の要素です。 
	 * 
	 * @see HealthCheckData
	 */
	private TempHealthCheckData[] datas;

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
	public TempHealthCheckData[] getDatas() {
		return datas;
	}
	
	/**
	 * The result keeps the source length and order: [a, null, b] becomes [A, null, B], and a null
	 * datas leaves the response's datas unset.
	 */
	public GetHealthCheckDataResponse getHealthCheckDataResponse() throws WatashiMoveException{
		GetHealthCheckDataResponse response = new GetHealthCheckDataResponse();
		response.setAllLastUpdateDatetime(this.allLastUpdateDatetime);
		if(this.datas !=null){
			ArrayList<HealthCheckData> list = new ArrayList<HealthCheckData>();
			for(TempHealthCheckData tempData: this.datas){
				if(tempData!=null)
				list.add(tempData.getHealthCheckData());
				else list.add(null);	//null要素があればそのまま移行
			}
			response.setDatas(list.toArray(new HealthCheckData[0]));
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
	public void setDatas(TempHealthCheckData[] datas) {
		this.datas = datas;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Arrays.toString prints null for a missing datas array instead of throwing.
		return "TempGetHealthCheckDataResponse [allLastUpdateDatetime="
				+ allLastUpdateDatetime + ", datas=" + Arrays.toString(datas)
				+ "]";
	}

}
