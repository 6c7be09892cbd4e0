/*
 * Pairs an int result code with a URL string read from a JSON reply.
 */
package jp.co.belnovan.wm.data;

public class ResultResponse {
	public int result;
	public String url;
}
