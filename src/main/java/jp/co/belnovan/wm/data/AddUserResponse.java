/*
 * Reply to an add-user call; Gson fills the member id, child member number and user id, all as
 * strings.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

public class AddUserResponse {
	@SerializedName("member_id") public String memberId;
	@SerializedName("child_member_no") public String childMemberNo;
	@SerializedName("user_id") public String userId;
}
