/*
 * Holds a list of items read from JSON; each Item keeps every value, id included, as a string, and
 * reference_id becomes referenceId.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contents {
	public List<Item> items;
	public class Item{
		public String code;
		@SerializedName("reference_id") public String referenceId;
		public String title;
		public String url;
		public String id;
		public String type;
		public String image;
	}
}
