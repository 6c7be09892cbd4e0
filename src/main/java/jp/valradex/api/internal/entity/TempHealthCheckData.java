/*
 * One entry of the health data response, holding last_update_datetime, a healthid and an array of
 * TempHealthCheckVital, which getHealthCheckData turns into a HealthCheckData. The entry's single
 * healthid is handed to every vital's getAllHealthCheckData, where it chooses whether a
 * measurement body is parsed as MeasureDataHealthCheck or MeasureDataLifeStyle.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.HealthCheckData;
import jp.valradex.api.entity.HealthCheckVital;

/**
 * 計測データ単位の要素です。
 */
public class TempHealthCheckData {

	/**
	 * システム側のDB上の最終同期日時（UTC）
	 */
	@JsonProperty("last_update_datetime")
	private String lastUpdateDatetime;

	/**
	 * 健康対策情報
	 */
	private TempHealthCheckVital[] vitals;

	/**
	 * 制御コード
	 */
	private Short healthid;
	
	/**
	 * A null vital stays null in place. For a vital with a body, a healthid matching neither
	 * HealthId.HEALTH_CHECK nor HealthId.LIFE_STYLE, null included, makes getAllHealthCheckData
	 * throw WatashiMoveException, which aborts the whole entry.
	 */
	public HealthCheckData getHealthCheckData() throws WatashiMoveException{
		HealthCheckData healthCheckData = new HealthCheckData();
		healthCheckData.setLastUpdateDatetime(this.lastUpdateDatetime);
		healthCheckData.setHealthid(this.healthid);
		if(this.vitals!=null){
			ArrayList<HealthCheckVital> list = new ArrayList<HealthCheckVital>();
			for(TempHealthCheckVital tempVital:vitals){
				if(tempVital!=null)
				list.add(tempVital.getAllHealthCheckData(healthid));
				else list.add(null);
			}
			healthCheckData.setVitals(list.toArray(new HealthCheckVital[0]));
		}
		return healthCheckData;
	}
	
	/**
	 * 制御コードを取得します。
	 * @return 制御コード
	 */
	public Short getHealthid() {
		return healthid;
	}

	/**
	 * システム側のDB上の最終同期日時（UTC）を取得します。
	 * @return システム側のDB上の最終同期日時（UTC）
	 */
	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	/**
	 * 健康対策情報を取得します。
	 * @return 健康対策情報
	 */
	public TempHealthCheckVital[] getVitals() {
		return vitals;
	}

	/**
	 * 制御コードを設定します。
	 * @param healthid 制御コード
	 */
	public void setHealthid(Short healthid) {
		this.healthid = healthid;
	}

	/**
	 * システム側のDB上の最終同期日時（UTC）を設定します。
	 * @param lastUpdateDatetime システム側のDB上の最終同期日時（UTC）
	 */
	public void setLastUpdateDatetime(String lastUpdateDatetime) {
		this.lastUpdateDatetime = lastUpdateDatetime;
	}

	/**
	 * 健康対策情報を設定します。
	 *
	 * @param vitals 健康対策情報を一つ表すデータの配列
	 * @see TempHealthCheckVital
	 */
	public void setVitals(TempHealthCheckVital[] vitals) {
		this.vitals = vitals;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Arrays.toString renders each vital through TempHealthCheckVital's toString, and prints
		// null for a missing array.
		return "TempHealthCheckData [lastUpdateDatetime=" + lastUpdateDatetime
				+ ", healthid=" + healthid + ", vitals="
				+ Arrays.toString(vitals) + "]";
	}

}
