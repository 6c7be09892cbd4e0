/*
 * Lists the sort orders a request can use, each tied to a fixed numeric code from 1 to 7.
 */
package com.brivelor.sdk.photocolle;

/**
 * a enum of sort orders.
 */
public enum SortOrder {
    /**
     * 撮影(作成)日降順でのソート種類。
     */
    CREATION_DATETIME_DESC(1),
    /**
     * 撮影(作成)日昇順でのソート種類。
     */
    CREATION_DATETIME_ASC(2),
    /**
     * 更新日降順でのソート種類。
     */
    MODIFICATION_DATETIME_DESC(3),
    /**
     * 更新日昇順でのソート種類。
     */
    MODIFICATION_DATETIME_ASC(4),
    /**
     * アップロード日昇順でのソート種類。
     */
    UPLOAD_DATETIME_ASC(5),
    /**
     * アップロード日降順でのソート種類。
     */
    UPLOAD_DATETIME_DESC(6),
    /**
     * スコア降順でのソート種類。
     */
    SCORE_DESC(7);

    /**
     * コンストラクタ。
     * @param i 種類コード番号。
     */
    SortOrder(int i) {
        // Codes are given explicitly, so reordering the constants keeps each code unlike
        // ordinal().
        code = i;
    }

    /**
     * 種類コード番号。
     */
    public final int code;

}
