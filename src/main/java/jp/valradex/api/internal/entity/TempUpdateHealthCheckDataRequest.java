package jp.valradex.api.internal.entity;

import java.util.ArrayList;
import java.util.Arrays;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.BaseRequest;
import jp.valradex.api.entity.HealthCheckVital;
import jp.valradex.api.entity.UpdateHealthCheckDataRequest;

/**
 * 健康診査情報更新APIのリクエストオブジェクトです。
 */
public class TempUpdateHealthCheckDataRequest extends BaseRequest {

	public class Data {
		/**
		 * 制御コード（健康対策データ／ライフスタイルデータ）
		 */
		private Short healthid;

		/**
		 * 健康対策情報
		 */
		private TempHealthCheckVital[] vitals;

		/**
		 * 制御コードを取得します。
		 * @return 制御コード
		 */
		public Short getHealthid() {
			return healthid;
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

		/*
		 * 本ライブラリ内部で使用するメソッドです。
		 */
		public void setUpdateHealthCheckDataRequestData(UpdateHealthCheckDataRequest.Data data) throws WatashiMoveException{
			TempHealthCheckVital[] vitals = null;
			if(data == null){
				this.healthid = null;
				this.vitals = null;
			}else{
				if(data.getVitals()!=null){
					ArrayList<TempHealthCheckVital> list = new ArrayList<TempHealthCheckVital>();
					for(HealthCheckVital vital:data.getVitals()){
						TempHealthCheckVital tempVital = null;
						if(vital!=null){
							tempVital = new TempHealthCheckVital();
							// Throws for an unexpected healthid when the vital has measuredatas,
							// which aborts the conversion of the whole request.
							tempVital.setAllHealthCheckData(data.getHealthid(),vital);
						}
						list.add(tempVital);
					}
					vitals = list.toArray(new TempHealthCheckVital[0]);
				}
				this.healthid = data.getHealthid();
				this.vitals = vitals;
			}
		}
		/**
		 * 健康対策情報を設定します。
		 * @param vitals 健康対策情報
		 */
		public void setVitals(TempHealthCheckVital[] vitals) {
			this.vitals = vitals;
		}

		/* (非 Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "Data [healthid=" + healthid + ", vitals="
					+ Arrays.toString(vitals) + "]";
		}

	}

	/**
	 * 計測データ単位の要素です。
	 */
	private TempUpdateHealthCheckDataRequest.Data[] datas;

	/**
	 * 計測データ単位の要素を取得します。
	 * @return 計測データ単位の要素
	 */
	public TempUpdateHealthCheckDataRequest.Data[] getDatas() {
		return datas;
	}
	/*
	 * 本ライブラリ内部で使用するメソッドです。
	 */
	public void setUpdateHealthCheckDataRequest(UpdateHealthCheckDataRequest request) throws WatashiMoveException{
		// enclosing only acts as the outer instance of the new Data objects, and results go into
		// this.datas. request must not be null. Null source entries are kept as null at their index.
		TempUpdateHealthCheckDataRequest enclosing = new TempUpdateHealthCheckDataRequest();
		UpdateHealthCheckDataRequest.Data[] sourceDatas = request.getDatas();
		if(sourceDatas!=null){
			ArrayList<Data> list = new ArrayList<Data>();
			for(int i=0;i<sourceDatas.length;i++){
				Data data = null;
				UpdateHealthCheckDataRequest.Data sourceData = sourceDatas[i];
				if(sourceData!=null){
					data=enclosing.new Data();
					data.setUpdateHealthCheckDataRequestData(sourceData);
				}
				list.add(data);
			}
			this.datas = list.toArray(new Data[0]);
		}else{
			this.datas = null;
		}
	}

	/**
	 * 計測データ単位の要素を設定します。
	 * @param datas 計測データ単位の要素
	 */
	public void setDatas(TempUpdateHealthCheckDataRequest.Data[] datas) {
		this.datas = datas;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TempUpdateHealthCheckDataRequest [datas="
				+ Arrays.toString(datas) + "]";
	}

}
