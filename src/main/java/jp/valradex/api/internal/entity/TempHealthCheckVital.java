package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.code.HealthId;
import jp.valradex.api.entity.HealthCheckVital;
import jp.valradex.api.entity.MeasureDataAllHealthCheck;
import jp.valradex.api.entity.MeasureDataHealthCheck;
import jp.valradex.api.entity.MeasureDataLifeStyle;
import jp.valradex.api.internal.json.JSONParser;

/**
 * Holds a health vital with measuredatas left untyped. The healthid of the enclosing data decides
 * whether it is read as MeasureDataHealthCheck or MeasureDataLifeStyle.
 */
public class TempHealthCheckVital {

	/**
	 * 計測日時（UTC）
	 */
	private String measuredate;

	/**
	 * データ種別
	 */
	@JsonProperty("data_type")
	private Short dataType;

	/**
	 * 計測健康対策データ本体
	 */
	private Object measuredatas;

	@SuppressWarnings("unchecked")
	public HealthCheckVital getAllHealthCheckData(Short healthid) throws WatashiMoveException{
		JSONParser jsonParser = new JSONParser();
		HealthCheckVital vital = new HealthCheckVital();
		vital.setMeasuredate(this.measuredate);
		vital.setDataType(this.dataType);
		if(this.measuredatas!=null){
			MeasureDataAllHealthCheck allHealthCheck = new MeasureDataAllHealthCheck();
			// The HealthId constant is the receiver, so a null healthid reaches the exception
			// instead of causing a NullPointerException.
			if(HealthId.HEALTH_CHECK.equals(healthid)){
				allHealthCheck.setHealthCheck(jsonParser.parse(jsonParser.encode(this.measuredatas),
						new TypeReference<MeasureDataHealthCheck>(){}));
			}else if(HealthId.LIFE_STYLE.equals(healthid)){
				allHealthCheck.setLifeStyle(jsonParser.parse(jsonParser.encode(this.measuredatas),
						new TypeReference<MeasureDataLifeStyle>(){}));
			}else{
				throw new WatashiMoveException("健康区分に規定値以外の値が設定されています");
			}
			vital.setMeasuredatas(allHealthCheck);
		}
		return vital;
	}

	/**
	 * データ種別を取得します。
	 * @return データ種別
	 */
	public Short getDataType() {
		return dataType;
	}

	/**
	 * 計測健康対策データ本体を取得します。
	 * <p>
	 * 健康区分ごとの計測健康対策データ本体として使用されるクラスを以下の表に示します。
	 * <table border="1">
	 * <tr><th>健康区分</th><th>クラス名</th></tr>
	 * <tr> <td>{@link HealthId#HEALTH_CHECK}</td><td>{@link MeasureDataHealthCheck}</td></tr>
	 * <tr> <td>{@link HealthId#LIFE_STYLE}</td><td>{@link MeasureDataLifeStyle}</td></tr>
	 * </table>
	 * @return 計測健康対策データ本体
	 */
	public Object getMeasuredatas() {
		return this.measuredatas;
	}

	/**
	 * 計測日時（UTC）を取得します。
	 * @return 計測日時（UTC）
	 */
	public String getMeasuredate() {
		return measuredate;
	}
	
	/**
	 * The reverse of getAllHealthCheckData. It keeps only the branch that healthid selects, so any
	 * value in the other branch of MeasureDataAllHealthCheck is dropped. A null vital clears all
	 * three fields.
	 */
	public void setAllHealthCheckData(Short healthid, HealthCheckVital vital) throws WatashiMoveException{
		if(vital == null){
			this.dataType = null;
			this.measuredate = null;
			this.measuredatas = null;
		}else{
			this.measuredate = vital.getMeasuredate();
			this.dataType = vital.getDataType();
			if(vital.getMeasuredatas()!=null){
				if(HealthId.HEALTH_CHECK.equals(healthid)){
					this.measuredatas = vital.getMeasuredatas().getHealthCheck();
				}else if(HealthId.LIFE_STYLE.equals(healthid)){
					this.measuredatas = vital.getMeasuredatas().getLifeStyle();
				}else{
					throw new WatashiMoveException("健康区分に規定値以外の値が設定されています");
				}
			}else this.measuredatas = null;
		}
	}

	/**
	 * データ種別を設定します。
	 * @param dataType データ種別
	 */
	public void setDataType(Short dataType) {
		this.dataType = dataType;
	}

	/**
	 * 計測健康対策データ本体を設定します。
	 * <p>
	 * 健康区分ごとの計測健康対策データ本体として使用されるクラスを以下の表に示します。
	 * <table border="1">
	 * <tr><th>健康区分</th><th>クラス名</th></tr>
	 * <tr> <td>{@link HealthId#HEALTH_CHECK}</td><td>{@link MeasureDataHealthCheck}</td></tr>
	 * <tr> <td>{@link HealthId#LIFE_STYLE}</td><td>{@link MeasureDataLifeStyle}</td></tr>
	 * </table>
	 * @param measuredatas 計測健康対策データ本体
	 */
	public void setMeasuredatas(Object measuredatas) {
		this.measuredatas = measuredatas;
	}

	/**
	 * 計測日時（UTC）を設定します。
	 * @param measuredate 計測日時（UTC）
	 */
	public void setMeasuredate(String measuredate) {
		this.measuredate = measuredate;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TempHealthCheckVital [measuredate=" + measuredate
				+ ", dataType=" + dataType + ", measuredatas=" + measuredatas
				+ "]";
	}

}
