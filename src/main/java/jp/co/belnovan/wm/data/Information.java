/*
 * Holds a list of items, each with title, body, level, category and url. start_at and end_at stay
 * unparsed strings, and read is an int that is 0 when the key is absent.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Information {
	public List<Item> items;
	public class Item{
		public String id;
		public String code;
		public String level;
		@SerializedName("client_id") public String clientId;
		public String title;
		public String body;
		@SerializedName("contents_type") public String contentsType;
		public String category;
		public String url;
		@SerializedName("start_at") public String startAt;
		@SerializedName("end_at") public String endAt;
		public int read;
	}
}
