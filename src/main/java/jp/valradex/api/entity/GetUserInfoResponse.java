/*
 * Models the JSON body of a user-information reply as a tree of plain beans. The root holds a
 * Mailinfo and a Userinfo, and Userinfo in turn holds body, equipment, function, goal, other and
 * profile sections, each a static nested class. Jackson fills the tree through the setters. A
 * field with @JsonProperty binds to the snake_case key it names, and any other field binds to its
 * Java property name, so the key "bodyinfo" lands in setBodyinfo. No method computes or checks
 * anything, and a key missing from the input leaves its field null because every field uses a
 * wrapper or reference type.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * Adds only the two top-level sections to what BaseResponse carries; toString below does not call
 * super.toString(), so inherited members never appear in its output.
 */
public class GetUserInfoResponse extends BaseResponse {

	/**
	 * Holds three numeric mail settings read from the top-level "mailinfo" object; they stay as
	 * raw Short codes with no mapping to names, so any meaning has to be applied by the caller.
	 */
	public static class Mailinfo {
		/**
		 * アプリメールマガジン
		 */
		@JsonProperty("app_mail_magazine")
		private Short appMailMagazine;

		/**
		 * メールマガジン
		 */
		@JsonProperty("mail_magazine")
		private Short mailMagazine;

		/**
		 * 返信
		 */
		private Short reply;

		public Short getAppMailMagazine() {
			return appMailMagazine;
		}

		public Short getMailMagazine() {
			return mailMagazine;
		}

		public Short getReply() {
			return reply;
		}

		public void setAppMailMagazine(Short appMailMagazine) {
			this.appMailMagazine = appMailMagazine;
		}

		public void setMailMagazine(Short mailMagazine) {
			this.mailMagazine = mailMagazine;
		}

		public void setReply(Short reply) {
			this.reply = reply;
		}

		@Override
		public String toString() {
			// Prints in the order mailMagazine, reply, appMailMagazine, which differs from the
			// field order; a new field appears here only if it is added to this string by hand.
			return "Mailinfo [mailMagazine=" + mailMagazine + ", reply="
					+ reply + ", appMailMagazine=" + appMailMagazine + "]";
		}
	}

	/**
	 * Besides the six nested sections, this level carries its own admission_day and user_type
	 * keys, which Otherinfo also declares; the two copies are filled independently from their own
	 * JSON levels, so one can be null while the other is set.
	 */
	public static class Userinfo {

		/**
		 * Numeric codes such as sex and blood type stay as Short values, and birthday stays a
		 * String, so no date parsing or range checking happens when this section is read.
		 */
		public static class Bodyinfo {
			/**
			 * 基礎代謝量
			 */
			@JsonProperty("basal_metabolism")
			private Integer basalMetabolism;
			/**
			 * 生年月日
			 */
			private String birthday;
			/**
			 * 血液型
			 */
			@JsonProperty("blood_type")
			private Short bloodType;
			/**
			 * 身長
			 */
			private Float height;
			/**
			 * ジョグペース
			 */
			@JsonProperty("jog_pace")
			private Integer jogPace;
			/**
			 * ペース
			 */
			private Integer pace;
			/**
			 * 生年月日の公開設定
			 */
			@JsonProperty("public_birthday")
			private Short publicBirthday;
			/**
			 * 性別の公開設定
			 */
			@JsonProperty("public_sex")
			private Short publicSex;
			/**
			 * 性別
			 */
			private Short sex;
			/**
			 * 体重
			 */
			private Float weight;
			public Integer getBasalMetabolism() {
				return basalMetabolism;
			}

			public String getBirthday() {
				return birthday;
			}

			public Short getBloodType() {
				return bloodType;
			}

			public Float getHeight() {
				return height;
			}

			public Integer getJogPace() {
				return jogPace;
			}

			public Integer getPace() {
				return pace;
			}

			public Short getPublicBirthday() {
				return publicBirthday;
			}

			public Short getPublicSex() {
				return publicSex;
			}

			public Short getSex() {
				return sex;
			}

			public Float getWeight() {
				return weight;
			}

			public void setBasalMetabolism(Integer basalMetabolism) {
				this.basalMetabolism = basalMetabolism;
			}

			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}

			public void setBloodType(Short bloodType) {
				this.bloodType = bloodType;
			}

			public void setHeight(Float height) {
				this.height = height;
			}

			public void setJogPace(Integer jogPace) {
				this.jogPace = jogPace;
			}

			public void setPace(Integer pace) {
				this.pace = pace;
			}

			public void setPublicBirthday(Short publicBirthday) {
				this.publicBirthday = publicBirthday;
			}

			public void setPublicSex(Short publicSex) {
				this.publicSex = publicSex;
			}

			public void setSex(Short sex) {
				this.sex = sex;
			}

			public void setWeight(Float weight) {
				this.weight = weight;
			}

			@Override
			public String toString() {
				// String concatenation turns each null field into the text "null", so a partly
				// filled section still prints without throwing.
				return "Bodyinfo [birthday=" + birthday + ", publicBirthday="
						+ publicBirthday + ", sex=" + sex + ", publicSex="
						+ publicSex + ", weight=" + weight + ", height=" + height
						+ ", pace=" + pace + ", jogPace=" + jogPace
						+ ", basalMetabolism=" + basalMetabolism + ", bloodType="
						+ bloodType + "]";
			}
		}

		/**
		 * Pairs a single Short device value with an array of Deviceinfo records; the two are read
		 * as separate keys, and nothing here relates the value to the length or content of the
		 * array.
		 */
		public static class Equipmentinfo {
			private Short device;

			/**
			 * デバイス情報
			 */
			private Deviceinfo[] deviceinfo;

			public Short getDevice() {
				return device;
			}

			/**
			 * Returns the stored array itself, not a copy, so changes to its elements are visible
			 * through this object.
			 */
			public Deviceinfo[] getDeviceinfo() {
				return deviceinfo;
			}

			public void setDevice(Short device) {
				this.device = device;
			}

			/**
			 * Keeps the caller's array by reference; an empty array and null are both accepted,
			 * and toString prints them differently, as "[]" and "null".
			 */
			public void setDeviceinfo(Deviceinfo[] deviceinfo) {
				this.deviceinfo = deviceinfo;
			}

			@Override
			public String toString() {
				// Arrays.toString is needed here because concatenating the array directly would
				// print only its type and identity hash instead of each Deviceinfo.
				return "Equipmentinfo [device=" + device + ", deviceinfo="
						+ Arrays.toString(deviceinfo) + "]";
			}

			/**
			 * One entry of the device array; deviceId and deviceType are Short and can hold only
			 * -32768 to 32767, while number is an Integer.
			 */
			public static class Deviceinfo {
				@JsonProperty("device_id")
				private Short deviceId;

				/**
				 * デバイス種類
				 */
				@JsonProperty("device_type")
				private Short deviceType;

				/**
				 * localName and partNumber are free text, kept exactly as sent.
				 */
				@JsonProperty("local_name")
				private String localName;

				private Integer number;

				@JsonProperty("part_number")
				private String partNumber;

				public Short getDeviceId() {
					return deviceId;
				}

				public Short getDeviceType() {
					return deviceType;
				}

				public String getLocalName() {
					return localName;
				}

				public Integer getNumber() {
					return number;
				}

				public String getPartNumber() {
					return partNumber;
				}

				public void setDeviceId(Short deviceId) {
					this.deviceId = deviceId;
				}

				public void setDeviceType(Short deviceType) {
					this.deviceType = deviceType;
				}

				public void setLocalName(String localName) {
					this.localName = localName;
				}

				public void setNumber(Integer number) {
					this.number = number;
				}

				public void setPartNumber(String partNumber) {
					this.partNumber = partNumber;
				}

				@Override
				public String toString() {
					// Prints deviceType before number and partNumber, which is not the declaration
					// order; keep that in mind when matching log lines to fields.
					return "Deviceinfo [deviceId=" + deviceId + ", deviceType="
							+ deviceType + ", number=" + number + ", partNumber="
							+ partNumber + ", localName=" + localName + "]";
				}
			}
		}

		/**
		 * Holds one Short setting read from "sleep_challenge"; its code values are passed through
		 * without interpretation.
		 */
		public static class Functioninfo {
			/**
			 * 睡眠チャレンジ機能の設定
			 */
			@JsonProperty("sleep_challenge")
			private Short sleepChallenge;

			public Short getSleepChallenge() {
				return sleepChallenge;
			}

			public void setSleepChallenge(Short sleepChallenge) {
				this.sleepChallenge = sleepChallenge;
			}

			@Override
			public String toString() {
				return "Functioninfo [sleepChallenge=" + sleepChallenge + "]";
			}
		}

		/**
		 * Splits the blood-pressure goal into goalSys and goalDia. Weight is a Float while the
		 * other numeric goals are Integer, and the bedtime target is a nested object rather than a
		 * string.
		 */
		public static class Goalinfo {
			/** 目標カロリー */
			@JsonProperty("goal_calorie")
			private Integer goalCalorie;
			/** 目標血圧 (下) */
			@JsonProperty("goal_dia")
			private Integer goalDia;
			/** 目標就寝時間 */
			@JsonProperty("goal_sleep_datetime")
			private GoalSleepDatetime goalSleepDatetime;
			/** 目標歩数 */
			@JsonProperty("goal_step")
			private Integer goalStep;
			/** 目標血圧 (上) */
			@JsonProperty("goal_sys")
			private Integer goalSys;
			/** 目標体重 */
			@JsonProperty("goal_weight")
			private Float goalWeight;
			public Integer getGoalCalorie() {
				return goalCalorie;
			}

			public Integer getGoalDia() {
				return goalDia;
			}

			public GoalSleepDatetime getGoalSleepDatetime() {
				return goalSleepDatetime;
			}

			public Integer getGoalStep() {
				return goalStep;
			}

			public Integer getGoalSys() {
				return goalSys;
			}

			public Float getGoalWeight() {
				return goalWeight;
			}

			public void setGoalCalorie(Integer goalCalorie) {
				this.goalCalorie = goalCalorie;
			}

			public void setGoalDia(Integer goalDia) {
				this.goalDia = goalDia;
			}

			public void setGoalSleepDatetime(GoalSleepDatetime goalSleepDatetime) {
				this.goalSleepDatetime = goalSleepDatetime;
			}

			public void setGoalStep(Integer goalStep) {
				this.goalStep = goalStep;
			}

			public void setGoalSys(Integer goalSys) {
				this.goalSys = goalSys;
			}

			public void setGoalWeight(Float goalWeight) {
				this.goalWeight = goalWeight;
			}

			@Override
			public String toString() {
				return "Goalinfo [goalSys=" + goalSys + ", goalDia=" + goalDia
						+ ", goalWeight=" + goalWeight + ", goalStep=" + goalStep
						+ ", goalCalorie=" + goalCalorie + ", goalSleepDatetime="
						+ goalSleepDatetime + "]";
			}

			/**
			 * Holds the bedtime target as separate hour and minute values, bound from the keys
			 * "hour" and "min". Neither is range-checked, so a value such as hour 25 or min 90 is
			 * stored unchanged.
			 */
			public static class GoalSleepDatetime {
				private Integer hour;
				private Integer min;
				public Integer getHour() {
					return hour;
				}

				public Integer getMin() {
					return min;
				}

				public void setHour(Integer hour) {
					this.hour = hour;
				}

				public void setMin(Integer min) {
					this.min = min;
				}

				@Override
				public String toString() {
					// With hour 23 and min 30, this prints "GoalSleepDatetime [hour=23, min=30]";
					// if either is null, the text "null" appears in its place.
					return "GoalSleepDatetime [hour=" + hour + ", min=" + min + "]";
				}
			}
		}

		/**
		 * Holds account metadata. The two day fields are Strings with no date parsing, and userId
		 * is an Integer kept separately from the string userHashId.
		 */
		public static class Otherinfo {
			/** 入会日 */
			@JsonProperty("admission_day")
			private String admissionDay;
			/** プレミアム会員となった日 */
			@JsonProperty("premium_day")
			private String premiumDay;
			/** ユーザーのハッシュID */
			@JsonProperty("user_hash_id")
			private String userHashId;
			/**
			 * Bound from "user_id"; as an Integer it holds values only up to 2147483647.
			 */
			@JsonProperty("user_id")
			private Integer userId;
			/** 会員種別 */
			@JsonProperty("user_type")
			private Short userType;

			public String getAdmissionDay() {
				return admissionDay;
			}

			public String getPremiumDay() {
				return premiumDay;
			}

			public String getUserHashId() {
				return userHashId;
			}

			public Integer getUserId() {
				return userId;
			}

			public Short getUserType() {
				return userType;
			}

			public void setAdmissionDay(String admissionDay) {
				this.admissionDay = admissionDay;
			}

			public void setPremiumDay(String premiumDay) {
				this.premiumDay = premiumDay;
			}

			public void setUserHashId(String userHashId) {
				this.userHashId = userHashId;
			}

			public void setUserId(Integer userId) {
				this.userId = userId;
			}

			public void setUserType(Short userType) {
				this.userType = userType;
			}

			@Override
			public String toString() {
				return "Otherinfo [userType=" + userType + ", admissionDay="
						+ admissionDay + ", premiumDay=" + premiumDay + ", userId="
						+ userId + ", userHashId=" + userHashId + "]";
			}
		}

		/**
		 * Holds display and contact data. Each of the two mail addresses comes with its own Short
		 * type and status code, the three homepage slots are separate fields rather than a list,
		 * and prefecture is a Short code.
		 */
		public static class Profile {
			/** アイコン */
			private String icon;
			/** ログインID */
			@JsonProperty("login_id")
			private String loginId;
			/** メッセージ */
			private String message;
			/**
			 * The first_mail address, status and type mirror the second_mail triple further down,
			 * and the two sets are bound from separate keys.
			 */
			@JsonProperty("first_mail")
			private String firstMail;
			@JsonProperty("first_mail_status")
			private Short firstMailStatus;
			@JsonProperty("first_mail_type")
			private Short firstMailType;
			/** ホームページURL1～3 */
			private String homepage1;
			private String homepage2;
			private String homepage3;
			/** ニックネーム */
			private String nickname;
			/** 所在地 (都道府県) */
			private Short prefecture;
			@JsonProperty("second_mail")
			private String secondMail;
			@JsonProperty("second_mail_status")
			private Short secondMailStatus;
			@JsonProperty("second_mail_type")
			private Short secondMailType;
			public String getFirstMail() {
				return firstMail;
			}

			public Short getFirstMailStatus() {
				return firstMailStatus;
			}

			public Short getFirstMailType() {
				return firstMailType;
			}

			public String getHomepage1() {
				return homepage1;
			}

			public String getHomepage2() {
				return homepage2;
			}

			public String getHomepage3() {
				return homepage3;
			}

			public String getIcon() {
				return icon;
			}

			public String getLoginId() {
				return loginId;
			}

			public String getMessage() {
				return message;
			}

			public String getNickname() {
				return nickname;
			}

			public Short getPrefecture() {
				return prefecture;
			}

			public String getSecondMail() {
				return secondMail;
			}

			public Short getSecondMailStatus() {
				return secondMailStatus;
			}

			public Short getSecondMailType() {
				return secondMailType;
			}

			public void setFirstMail(String firstMail) {
				this.firstMail = firstMail;
			}

			public void setFirstMailStatus(Short firstMailStatus) {
				this.firstMailStatus = firstMailStatus;
			}

			public void setFirstMailType(Short firstMailType) {
				this.firstMailType = firstMailType;
			}

			public void setHomepage1(String homepage1) {
				this.homepage1 = homepage1;
			}

			public void setHomepage2(String homepage2) {
				this.homepage2 = homepage2;
			}

			public void setHomepage3(String homepage3) {
				this.homepage3 = homepage3;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public void setLoginId(String loginId) {
				this.loginId = loginId;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setPrefecture(Short prefecture) {
				this.prefecture = prefecture;
			}

			public void setSecondMail(String secondMail) {
				this.secondMail = secondMail;
			}

			public void setSecondMailStatus(Short secondMailStatus) {
				this.secondMailStatus = secondMailStatus;
			}

			public void setSecondMailType(Short secondMailType) {
				this.secondMailType = secondMailType;
			}

			@Override
			public String toString() {
				// Prints every profile field, including both mail addresses and the login ID, so
				// logging this object writes those values out in full.
				return "Profile [nickname=" + nickname + ", loginId=" + loginId
						+ ", firstMail=" + firstMail + ", firstMailType="
						+ firstMailType + ", firstMailStatus=" + firstMailStatus
						+ ", secondMail=" + secondMail + ", secondMailType="
						+ secondMailType + ", secondMailStatus=" + secondMailStatus
						+ ", icon=" + icon + ", prefecture=" + prefecture
						+ ", homepage1=" + homepage1 + ", homepage2=" + homepage2
						+ ", homepage3=" + homepage3 + ", message=" + message + "]";
			}
		}

		/**
		 * 入会日
		 */
		@JsonProperty("admission_day")
		private String admissionDay;
		private Bodyinfo bodyinfo;
		private Equipmentinfo equipmentinfo;
		private Functioninfo functioninfo;
		private Goalinfo goalinfo;
		private Otherinfo otherinfo;
		private Profile profile;
		/**
		 * 会員種別
		 */
		@JsonProperty("user_type")
		private Short userType;

		/**
		 * Returns this level's admission_day, not the one inside otherinfo.
		 */
		public String getAdmissionDay() {
			return admissionDay;
		}

		public Bodyinfo getBodyinfo() {
			return bodyinfo;
		}

		public Equipmentinfo getEquipmentinfo() {
			return equipmentinfo;
		}

		public Functioninfo getFunctioninfo() {
			return functioninfo;
		}

		public Goalinfo getGoalinfo() {
			return goalinfo;
		}

		public Otherinfo getOtherinfo() {
			return otherinfo;
		}

		public Profile getProfile() {
			return profile;
		}

		/**
		 * Returns this level's user_type, which is filled separately from otherinfo's userType.
		 */
		public Short getUserType() {
			return userType;
		}

		public void setAdmissionDay(String admissionDay) {
			this.admissionDay = admissionDay;
		}

		public void setBodyinfo(Bodyinfo bodyinfo) {
			this.bodyinfo = bodyinfo;
		}

		public void setEquipmentinfo(Equipmentinfo equipmentinfo) {
			this.equipmentinfo = equipmentinfo;
		}

		public void setFunctioninfo(Functioninfo functioninfo) {
			this.functioninfo = functioninfo;
		}

		public void setGoalinfo(Goalinfo goalinfo) {
			this.goalinfo = goalinfo;
		}

		public void setOtherinfo(Otherinfo otherinfo) {
			this.otherinfo = otherinfo;
		}

		public void setProfile(Profile profile) {
			this.profile = profile;
		}

		public void setUserType(Short userType) {
			this.userType = userType;
		}

		@Override
		public String toString() {
			// Calls each section's toString, so the output nests, as in "Userinfo [profile=Profile
			// [...], ...]". A null section prints as "null" without throwing.
			return "Userinfo [profile=" + profile + ", bodyinfo=" + bodyinfo
					+ ", equipmentinfo=" + equipmentinfo + ", userType="
					+ userType + ", goalinfo=" + goalinfo + ", admissionDay="
					+ admissionDay + ", otherinfo=" + otherinfo
					+ ", functioninfo=" + functioninfo + "]";
		}
	}

	/**
	 * Bound from the top-level "mailinfo" key by property name.
	 */
	private Mailinfo mailinfo;

	/**
	 * Bound from the top-level "userinfo" key by property name, and holds the root of every
	 * section below it.
	 */
	private Userinfo userinfo;

	public Mailinfo getMailinfo() {
		return mailinfo;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setMailinfo(Mailinfo mailinfo) {
		this.mailinfo = mailinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	@Override
	public String toString() {
		// Starts the recursive print of the whole tree, with userinfo first and mailinfo after it.
		return "GetUserInfoResponse [userinfo=" + userinfo + ", mailinfo="
				+ mailinfo + "]";
	}
}
