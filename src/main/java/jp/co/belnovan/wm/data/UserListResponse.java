/*
 * Gson target for a user list reply. users holds the account's member id and a list of User
 * entries. Each entry carries names and kana, gender, user type, birthday and the member ids that
 * link it to other members. It also has pregnancy, allergy, past_dis and side_eff values, each
 * paired with its own updated_at string.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse {
	public Users users;
	public class Users{
		@SerializedName("member_id") public String memberId;
		@SerializedName("user_list") public List<User> userList;
	}
	/**
	 * User is declared beside Users, not inside it, so its name is UserListResponse.User. Every
	 * field, id and gender included, is a string, and dates are left unparsed.
	 */
	public class User{
		public String name;
		@SerializedName("first_name") public String firstName;
		@SerializedName("last_name") public String lastName;
		@SerializedName("first_name_kana") public String firstNameKana;
		@SerializedName("last_name_kana") public String lastNameKana;
		public String id;
		@SerializedName("gender") public String gender;
		@SerializedName("user_type") public String userType;
		@SerializedName("relation_member_id") public String relationMemberId;
		@SerializedName("birthday") public String birthday;
		@SerializedName("member_id") public String memberId;
		@SerializedName("child_member_no") public String childMemberNo;
		@SerializedName("pregnancy") public String pregnancy;
		@SerializedName("pregnancy_updated_at") public String pregnancyUpdatedAt;
		@SerializedName("allergy") public String allergy;
		@SerializedName("allergy_updated_at") public String allergyUpdatedAt;
		@SerializedName("past_dis") public String pastDis;
		@SerializedName("past_dis_updated_at") public String pastDisUpdatedAt;
		@SerializedName("side_eff") public String sideEff;
		@SerializedName("side_eff_updated_at") public String sideEffUpdatedAt;

	}
}
