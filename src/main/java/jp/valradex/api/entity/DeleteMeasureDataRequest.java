/*
 * Holds the entries of a measurement delete request. Each Data names a device ID, the Vital
 * entries to delete by measure date, and two ExData arrays sent under the JSON keys 312_ex1 and
 * 312_ex2. Data is an inner class of the request and Vital an inner class of Data, so creating
 * them takes request.new Data() and then data.new Vital(). Through BaseRequest.makeParameter only
 * the datas field becomes a parameter, encoded as one JSON value.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * 測定データ削除リクエスト情報クラス。
 *
 */
public class DeleteMeasureDataRequest extends BaseRequest {

    /**
     * 測定データ削除リクエスト情報のデータ部分クラス。
     *
     */
    public class Data {

        /**
         * 測定データ−削除対象フィールド部分クラス。
         *
         */
        public class Vital {
            /** 削除日時 */
            private String measuredate;

            /**
             * 削除日時を取得する。
             *
             * @return String
             *          削除日時
             */
            public String getMeasuredate() {
                return measuredate;
            }

            /**
             * 削除日時を設定する。
             *
             * @param measuredate
             *          削除日時
             */
            public void setMeasuredate(String measuredate) {
                this.measuredate = measuredate;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public String toString() {
                return "Vital [measuredate=" + measuredate + "]";
            }
        }

        /** 測定データべースID */
        private Short device;

        /** 削除対象フィールド */
        private Vital[] vitals;

        /** 測定データ−312_ex1部分 */
        @JsonProperty("312_ex1")
        private ExData[] ex312Ex1;

        /** 測定データ−312_ex2部分 */
        @JsonProperty("312_ex2")
        private ExData[] ex312Ex2;

        /**
         * 測定データべースIDを取得する。
         *
         * @return Short
         *          測定データべースID
         */
        public Short getDevice() {
            // Short limits the device ID to -32768 through 32767.
            return device;
        }

        /**
         * 削除対象フィールドを取得する。
         *
         * @return Vital[]
         *          削除対象フィールド
         */
        public Vital[] getVitals() {
            return vitals;
        }

        /**
         * 測定データ−312_ex1部分を取得する。
         *
         * @return ExData[]
         *          測定データ−312_ex1部分
         */
        public ExData[] getEx312Ex1() {
            // The JsonProperty names on the two ExData fields supply the keys 312_ex1 and 312_ex2,
            // which cannot be Java field names because identifiers cannot start with a digit.
            return ex312Ex1;
        }

        /**
         * 測定データ−312_ex2部分を取得する。
         *
         * @return ExData[]
         *          測定データ−312_ex2部分
         */
        public ExData[] getEx312Ex2() {
            return ex312Ex2;
        }

        /**
         * 測定データべースIDを設定する。
         *
         * @param device
         *          測定データべースID
         */
        public void setDevice(Short device) {
            this.device = device;
        }

        /**
         * 削除対象フィールドを設定する。
         *
         * @param vitals
         *          削除対象フィールド
         */
        public void setVitals(Vital[] vitals) {
            // Stored as given without a copy, so the caller's array and this object share the same
            // elements.
            this.vitals = vitals;
        }

        /**
         * 測定データ−312_ex1部分を設定する。
         *
         * @param ex312Ex1
         *          測定データ−312_ex1部分
         */
        public void setEx312Ex1(ExData[] ex312Ex1) {
            this.ex312Ex1 = ex312Ex1;
        }

        /**
         * 測定データ−312_ex2部分を設定する。
         *
         * @param ex312Ex2
         *          測定データ−312_ex2部分
         */
        public void setEx312Ex2(ExData[] ex312Ex2) {
            this.ex312Ex2 = ex312Ex2;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // Arrays.toString prints "null" for any of the three arrays that was never set.
            return "Data [device=" + device + ", vitals=" + Arrays.toString(vitals) + ", ex312Ex1="
                    + Arrays.toString(ex312Ex1) + ", ex312Ex2=" + Arrays.toString(ex312Ex2) + "]";
        }
    }

    /** データ部分 */
    private Data[] datas;

    /**
     * データ部分を取得する。
     *
     * @return Data[]
     *          データ部分
     */
    public Data[] getDatas() {
        // makeParameter reaches the datas field only through this getter, so renaming it without
        // renaming the field breaks parameter building.
        return datas;
    }

    /**
     * データ部分を設定する。
     *
     * @param datas
     *          データ部分
     */
    public void setDatas(Data[] datas) {
        this.datas = datas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "DeleteMeasureDataRequest [datas=" + Arrays.toString(datas) + "]";
    }
}
