/*
 * Gson target for a reply whose top-level "me" object holds one user's profile. It has a numeric
 * id, names in kanji and kana, sex and postal address parts. It also has phone, nickname, date of
 * birth, email and an email-verified value. Everything except id is a string, including sex and
 * email_verified, so callers compare them as text.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

public class UserInfoData {
	@SerializedName("me") public Me me;
	/**
	 * As a non-static inner class, Me can only be built by hand through an enclosing UserInfoData
	 * instance.
	 */
	public class Me{
		@SerializedName("id") public int id;
		@SerializedName("username") public String username;
		@SerializedName("name") public String name;
		@SerializedName("kanji_first_name") public String kanjiFirstName;
		@SerializedName("kanji_last_name") public String kanjiLastName;
		@SerializedName("kana_first_name") public String kanaFirstName;
		@SerializedName("kana_last_name") public String kanaLastName;
		@SerializedName("sex") public String sex;
		@SerializedName("zip_code") public String zipCode;
		@SerializedName("prefecture") public String prefecture;
		@SerializedName("address") public String address;
		@SerializedName("other_address") public String otherAddress;
		@SerializedName("tel") public String tel;
		@SerializedName("nick_name") public String nickName;
		@SerializedName("date_of_birth") public String dateOfBirth;
		@SerializedName("email") public String email;
		@SerializedName("email_verified") public String emailVerified;
		@SerializedName("mem_app_id") public String memAppId;
	}
}
