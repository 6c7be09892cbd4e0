/*
 * Request body with three parts: a registory object holding area and prefecture numbers, a list of
 * children, and a list of data records. Each record refers to a child only through the childid
 * string, alongside a date, visibility, status, vc_maker value and modified string. Child.childid
 * and Data.childid must match as text for a record to tie to a child.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VaccinationRequestData {
	public Registory registory;
	public List<Child> children;
	public List<Data> data;
	public class Registory{
		public int area;
		public int prefecture;
		/**
		 * Registory, Child and Data are non-static inner classes, so each must be built through an
		 * existing VaccinationRequestData instance, as in outer.new Registory(area, prefecture).
		 */
		public Registory(int area, int prefecture){
			this.area = area;
			this.prefecture = prefecture;
		}
	}
	public class Child{
		public int sex;
		public String birth;
		public String childid;
		/**
		 * Birth is kept as a string, so its format is whatever the caller passes in.
		 */
		public Child(int sex, String birth, String childid){
			this.sex = sex;
			this.birth = birth;
			this.childid = childid;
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
		 * Each argument fills the field of the same name.
		 */
		public Data(String date, int visibility, String childid, String objectId, int vcMaker, int status, String modified){
			this.date = date;
			this.visibility = visibility;
			this.childid = childid;
			// The parameter objectId fills the all-lowercase field objectid, and with no
			// annotation, objectid is also its JSON key.
			this.objectid = objectId;
			this.vcMaker = vcMaker;
			this.status = status;
			this.modified = modified;
		}
	}
}
