package jp.co.belnovan.wm.data;

import C2.b;

import java.util.List;

/**
 * User is declared beside Users, not inside it. Users.userList holds the User instances.
 */
public class UserListResponse {
	public Users users;
	public class Users{
		@b("member_id") public String memberId;
		@b("user_list") public List<User> userList;
	}
	public class User{
		public String name;
		@b("first_name") public String firstName;
		@b("last_name") public String lastName;
		@b("first_name_kana") public String firstNameKana;
		@b("last_name_kana") public String lastNameKana;
		public String id;
		/**
		 * gender is a String here, while AddUserRequest sends it as an int. Each medical field has
		 * a paired *_updated_at string.
		 */
		@b("gender") public String gender;
		@b("user_type") public String userType;
		@b("relation_member_id") public String relationMemberId;
		@b("birthday") public String birthday;
		@b("member_id") public String memberId;
		@b("child_member_no") public String childMemberNo;
		@b("pregnancy") public String pregnancy;
		@b("pregnancy_updated_at") public String pregnancyUpdatedAt;
		@b("allergy") public String allergy;
		@b("allergy_updated_at") public String allergyUpdatedAt;
		@b("past_dis") public String pastDis;
		@b("past_dis_updated_at") public String pastDisUpdatedAt;
		@b("side_eff") public String sideEff;
		@b("side_eff_updated_at") public String sideEffUpdatedAt;

	}
}
