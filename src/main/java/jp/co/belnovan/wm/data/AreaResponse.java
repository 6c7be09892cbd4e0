/*
 * Gson reads an int result code and a list of code/name string pairs found under the JSON key
 * data.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaResponse {
	public int result;
	@SerializedName("data") public List<Data> dataList;
	public class Data{
		public String code;
		public String name;
	}
}
