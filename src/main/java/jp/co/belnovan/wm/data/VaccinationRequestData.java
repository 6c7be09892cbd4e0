package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Registory, Child and Data are inner classes, so each needs an enclosing instance, for example
 * request.new Child(0, birth, id).
 */
public class VaccinationRequestData {
	public Registory registory;
	public List<Child> children;
	public List<Data> data;
	public class Registory{
		public int area;
		public int prefecture;
		public Registory(int a, int p){
			this.area = a;
			this.prefecture = p;
		}
	}
	public class Child{
		public int sex;
		public String birth;
		public String childid;
		public Child(int s, String b, String id){
			this.sex = s;
			this.birth = b;
			this.childid = id;
		}
	}
	public class Data{
		public String date;
		public int visibility;
		public String childid;
		public String objectid;
		@SerializedName("vc_maker") public int vcMaker;
		public int status;
		public String modified;

		/**
		 * Arguments are assigned by position: key becomes objectid and vc becomes vcMaker.
		 */
		public Data(String d, int v, String id, String key, int vc, int s, String m){
			this.date = d;
			this.visibility = v;
			this.childid = id;
			this.objectid = key;
			this.vcMaker = vc;
			this.status = s;
			this.modified = m;
		}
	}
}
