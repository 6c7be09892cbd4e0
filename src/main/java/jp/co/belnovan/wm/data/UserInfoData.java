package jp.co.belnovan.wm.data;

import C2.b;

/**
 * Holds one nested Me object, which stays null until filled.
 */
public class UserInfoData {
	@b("me") public Me me;
	/**
	 * Me is an inner class, so each instance belongs to an enclosing UserInfoData. id is the only
	 * int field; sex and email_verified are strings.
	 */
	public class Me{
		@b("id") public int id;
		@b("username") public String username;
		@b("name") public String name;
		@b("kanji_first_name") public String kanjiFirstName;
		@b("kanji_last_name") public String kanjiLastName;
		@b("kana_first_name") public String kanaFirstName;
		@b("kana_last_name") public String kanaLastName;
		@b("sex") public String sex;
		@b("zip_code") public String zipCode;
		@b("prefecture") public String prefecture;
		@b("address") public String address;
		@b("other_address") public String otherAddress;
		@b("tel") public String tel;
		@b("nick_name") public String nickName;
		@b("date_of_birth") public String dateOfBirth;
		@b("email") public String email;
		@b("email_verified") public String emailVerified;
		@b("mem_app_id") public String memAppId;
	}
}
