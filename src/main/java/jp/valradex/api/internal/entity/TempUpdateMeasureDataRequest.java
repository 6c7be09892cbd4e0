/*
 * Builds the measure data update request body from the public UpdateMeasureDataRequest.
 * setUpdateMeasureDataRequest wraps each source Data in an inner Data, whose
 * setUpdateMeasureDataRequestData converts every Vital into a TempVital through setAllVitalData
 * with the entry's device, and passes the 312_ex1 and 312_ex2 extension arrays along without
 * converting them. Positions are preserved at both levels, so a null entry in the source stays
 * null at the same index.
 */
package jp.valradex.api.internal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.BaseRequest;
import jp.valradex.api.entity.MeasureDataAllDevice;
import jp.valradex.api.entity.MeasureDataWeeklyGoal;
import jp.valradex.api.entity.MeasureDataWorkoutLog;
import jp.valradex.api.entity.UpdateMeasureDataRequest;
import jp.valradex.api.entity.Vital;
import jp.valradex.api.entity.VitalEx;

/**
 * 計測データ更新APIのリクエストオブジェクトです。
 */
public class TempUpdateMeasureDataRequest extends BaseRequest {

	/**
	 * Data is an inner class, so every instance needs an outer TempUpdateMeasureDataRequest; none
	 * of its members read that outer instance.
	 */
	public class Data{
		/**
		 * 端末タイプ
		 */
		private Short device;

		/**
		 * 計測データ本体
		 */
		private TempVital[] vitals;

		/**
		 * 拡張イベント情報Type1（ワークアウトログ）
		 */
		@JsonProperty("312_ex1")
		private VitalEx<MeasureDataWorkoutLog>[] ex312Ex1;

		/**
		 * 拡張イベント情報Type2（ワークアウト週間目標）
		 */
		@JsonProperty("312_ex2")
		private VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2;


		public Short getDevice() {
			return device;
		}

		public VitalEx<MeasureDataWorkoutLog>[] getEx312Ex1() {
			return ex312Ex1;
		}

		public VitalEx<MeasureDataWeeklyGoal>[] getEx312Ex2() {
			return ex312Ex2;
		}

		public TempVital[] getVitals() {
			return vitals;
		}

		public void setDevice(Short device) {
			this.device = device;
		}

		public void setEx312Ex1(VitalEx<MeasureDataWorkoutLog>[] ex312Ex1) {
			this.ex312Ex1 = ex312Ex1;
		}

		public void setEx312Ex2(VitalEx<MeasureDataWeeklyGoal>[] ex312Ex2) {
			this.ex312Ex2 = ex312Ex2;
		}

		/**
		 * A null data clears all four fields. Otherwise vitals is converted entry by entry with
		 * nulls kept, e.g. [v1, null] becomes [t1, null], and a null source vitals stays null. All
		 * conversion finishes in the local array before any field is assigned, so if
		 * setAllVitalData throws, this object keeps its earlier values.
		 */
		public void setUpdateMeasureDataRequestData(UpdateMeasureDataRequest<MeasureDataAllDevice>.Data data) throws WatashiMoveException{
			TempVital[] vitals = null;
			if(data == null){
				this.device = null;
				this.vitals = null;
				this.ex312Ex1 = null;
				this.ex312Ex2 = null;
			}else{
				if(data.getVitals()!=null){
					ArrayList<TempVital> list = new ArrayList<TempVital>();
					for(Vital vital:data.getVitals()){
						TempVital tempVital = null;
						if(vital!=null){
							tempVital = new TempVital();
							tempVital.setAllVitalData(data.getDevice(),vital);
						}
						list.add(tempVital);
					}
					vitals = list.toArray(new TempVital[0]);
				}
				this.device = data.getDevice();
				this.vitals = vitals;
				// The extension arrays are stored as the source getters return them, with no
				// per-element conversion.
				this.ex312Ex1 = data.getEx312Ex1();
				this.ex312Ex2 = data.getEx312Ex2();
			}
		}

		public void setVitals(TempVital[] vitals) {
			this.vitals = vitals;
		}

		/* (非 Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "Data [device=" + device + ", vitals="
					+ Arrays.toString(vitals) + ", ex312Ex1="
					+ Arrays.toString(ex312Ex1) + ", ex312Ex2="
					+ Arrays.toString(ex312Ex2) + "]";
		}
	}

	/**
	 * 計測データ単位の要素です。
	 */
	private TempUpdateMeasureDataRequest.Data[] datas;

	public TempUpdateMeasureDataRequest.Data[] getDatas() {
		return datas;
	}

	public void setDatas(TempUpdateMeasureDataRequest.Data[] datas) {
		this.datas = datas;
	}

	/**
	 * 本ライブラリ内部で使用するメソッドです。
	 * @param request
	 * @throws WatashiMoveException
	 */
	public void setUpdateMeasureDataRequest(UpdateMeasureDataRequest<MeasureDataAllDevice> request) throws WatashiMoveException{
		// enclosing only serves as the outer instance of new Data objects, and the converted array is
		// stored in this.datas. request must not be null. A null datas in request makes this.datas
		// null, and null entries are kept in position.
		TempUpdateMeasureDataRequest enclosing = new TempUpdateMeasureDataRequest();
		// request is dereferenced here, so a null request throws NullPointerException.
		UpdateMeasureDataRequest<MeasureDataAllDevice>.Data[] sourceDatas = request.getDatas();
		if(sourceDatas != null){
			ArrayList<Data> list = new ArrayList<Data>();
			for(int i=0 ; i<sourceDatas.length ; i++){
				Data data = null;
				UpdateMeasureDataRequest<MeasureDataAllDevice>.Data sourceData = sourceDatas[i];
				if(sourceData!=null){
					// The new Data fills itself from sourceData; an exception from it propagates
					// and leaves this.datas as it was, since datas is assigned only after the
					// loop.
					data = enclosing.new Data();
					data.setUpdateMeasureDataRequestData(sourceData);
				}
				list.add(data);
			}
			this.datas = list.toArray(new Data[0]);
		}else{
			this.datas = null;
		}
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "TempUpdateMeasureDataRequest [datas=" + Arrays.toString(datas)
				+ "]";
	}

}
