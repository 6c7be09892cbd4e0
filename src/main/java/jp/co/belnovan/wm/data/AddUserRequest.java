package jp.co.belnovan.wm.data;

import C2.b;

/**
 * gender, testFlg and externalIgnoreFlg are ints, so they go out as 0 when never set.
 */
public class AddUserRequest {
	@b("access_token") public String accessToken;
	@b("first_name") public String firstName;
	@b("last_name") public String lastName;
	@b("first_name_kana") public String firstNameKana;
	@b("last_name_kana") public String lastNameKana;
	@b("gender") public int gender;
	@b("birthday") public String birthday;
	@b("test_flg") public int testFlg;
	@b("external_ignore_flg") public int externalIgnoreFlg;
}
