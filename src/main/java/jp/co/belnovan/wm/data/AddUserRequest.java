/*
 * Request body for adding a user; Gson writes each field under the snake_case key named in its
 * annotation.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

public class AddUserRequest {
	@SerializedName("access_token") public String accessToken;
	@SerializedName("first_name") public String firstName;
	@SerializedName("last_name") public String lastName;
	@SerializedName("first_name_kana") public String firstNameKana;
	@SerializedName("last_name_kana") public String lastNameKana;
	/**
	 * gender, testFlg and externalIgnoreFlg are ints, so if they are never set they are still sent
	 * as 0 rather than left out.
	 */
	@SerializedName("gender") public int gender;
	@SerializedName("birthday") public String birthday;
	@SerializedName("test_flg") public int testFlg;
	@SerializedName("external_ignore_flg") public int externalIgnoreFlg;
}
