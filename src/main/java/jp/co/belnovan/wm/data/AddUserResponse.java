package jp.co.belnovan.wm.data;

import C2.b;

/**
 * All three identifiers are held as strings and are null until filled.
 */
public class AddUserResponse {
	@b("member_id") public String memberId;
	@b("child_member_no") public String childMemberNo;
	@b("user_id") public String userId;
}
