/*
 * Holds one result read as a string, unlike the int result in ResultResponse.
 */
package jp.co.belnovan.wm.data;

public class EpLoginRelateResponse {
	public String result;
}
