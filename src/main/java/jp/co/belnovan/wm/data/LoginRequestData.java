/*
 * Login parameters whose snake_case field names serve directly as the keys, so no annotations are
 * needed.
 */
package jp.co.belnovan.wm.data;

public class LoginRequestData {
    public String redirect_uri;
    public String client_id;
    public String state;
}
