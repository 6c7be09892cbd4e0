/*
 * Holds the entries of a delete request: each Data names a healthid and the Vital entries to
 * delete by measure date. makeParameter in BaseRequest sees only the datas field. The resulting
 * map therefore has at most one key, datas, holding the array encoded as JSON, and no key at all
 * when datas is null.
 */
package jp.valradex.api.entity;

import java.util.Arrays;

/**
 * 体組成計データ削除リクエスト情報クラス。
 *
 */
public class DeleteHealthCheckDataRequest extends BaseRequest {

    /**
     * 体組成計データ削除リクエスト情報のデータ部分クラス。
     *
     */
    public class Data {
        /** 体組成計データべースID */
        private Short healthid;

        /** 削除対象フィールド */
        private Vital[] vitals;

        /**
         * 健康ユニークIDを取得する。
         *
         * @return Short
         *          健康ユニークID
         */
        public Short getHealthid() {
            // Data is an inner class, not static, so each instance is created through an enclosing
            // request, as in request.new Data(), and Vital in turn through a Data instance.
            return healthid;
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
         * 健康ユニークIDを設定する。
         *
         * @param healthid
         *          健康ユニークID
         */
        public void setHealthid(Short healthid) {
            this.healthid = healthid;
        }

        /**
         * 削除対象フィールドを設定する。
         *
         * @param vitals
         *          削除対象フィールド
         */
        public void setVitals(Vital[] vitals) {
            this.vitals = vitals;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // Arrays.toString prints "null" for an unset vitals array instead of throwing.
            return "Data [healthid=" + healthid + ", vitals=" + Arrays.toString(vitals) + "]";
        }

        /**
         * 体組成計データ削除リクエスト情報のデータ部分−測定対象フィールド部分クラス。
         *
         */
        public class Vital {
            /** 削除日付 */
            private String measuredate;

            /**
             * 削除日付を取得する。
             *
             * @return String
             *          削除日付
             */
            public String getMeasuredate() {
                return measuredate;
            }

            /**
             * 削除日付を設定する。
             *
             * @param measuredate
             *          削除日付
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
        // makeParameter calls this getter for the datas field, so renaming it without renaming the
        // field makes parameter building fail.
        return datas;
    }

    /**
     * データ部分を設定する。
     *
     * @param datas
     *          データ部分
     */
    public void setDatas(Data[] datas) {
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // up in the request.
        this.datas = datas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Each Data element is printed through its own toString, which in turn prints its Vital
        // entries.
        return "DeleteHealthCheckDataRequest [datas=" + Arrays.toString(datas) + "]";
    }
}
