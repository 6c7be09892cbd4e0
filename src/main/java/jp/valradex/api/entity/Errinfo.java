package jp.valradex.api.entity;

/**
 * エラー情報クラス。
 *
 */
public class Errinfo {

    /** エラー対象の項目名 */
    private String column;

    /** エラーコード */
    private String code;

    /** エラーメッセージ */
    private String message;

    /**
     * エラーコードを取得する。
     *
     * @return String
     *          エラーコード
     */
    public String getCode() {
        // None of the fields carry JsonProperty, so they bind under the names column, code and
        // message.
        return code;
    }

    /**
     * エラー対象の項目名を取得する。
     *
     * @return String
     *          エラー対象の項目名
     */
    public String getColumn() {
        return column;
    }

    /**
     * エラーメッセージを取得する。
     *
     * @return String
     *          エラーメッセージ
     */
    public String getMessage() {
        return message;
    }

    /**
     * エラーコードを設定する。
     *
     * @param code
     *          エラーコード
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * エラー対象の項目名を設定する。
     *
     * @param column
     *          エラー対象の項目名
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * エラーメッセージを設定する。
     *
     * @param message
     *          エラーメッセージ
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // A null field is printed as the text "null".
        return "Errinfo [column=" + column + ", code=" + code + ", message=" + message + "]";
    }

}
