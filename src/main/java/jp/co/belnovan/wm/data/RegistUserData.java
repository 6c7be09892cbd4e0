/*
 * Mutable, Serializable form state for user registration. The string fields start empty, not null;
 * birthday starts null, sexType starts at SEX_MALE and regionIndex at -1. Most getters and setters
 * pass values through unchanged. Only the birthday accessors do more: one creates a Calendar on
 * demand and another formats it on request.
 */
package jp.co.belnovan.wm.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegistUserData implements Serializable {
    /**
     * SEX_MALE is the default for sexType; setSexType accepts any int, so nothing limits it to
     * these two constants.
     */
    public static final int SEX_MALE = 0;
    public static final int SEX_FEMAILE = 1;
    /**
     * A fixed serialVersionUID lets saved instances be read back as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 3956267489296836552L;
    private String mailAddress = "";
    private String loginId = "";
    private String password = "";
    private String passwordConfirm = "";
    private String nickName = "";
    private Calendar birthday = null;
    private int sexType = SEX_MALE;
    /**
     * Starts at -1, below any array index, until setRegionIndex is called; reading
     * StateData.STATE_ARRAY with it unchanged would throw.
     */
    private int regionIndex = -1;
    private float heihgt = 0f;
    private boolean recieveMail = false;
    private boolean agreement = false;
    public RegistUserData() {
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it also changes this object's
     * birthday.
     */
    public Calendar getBirthday() {
        return this.birthday;
    }
    /**
     * Formats the birthday with the given SimpleDateFormat pattern in the Japanese locale. For
     * example, "yyyy/MM/dd" on 1 April 2000 gives "2000/04/01". If no birthday is set, it returns
     * null and the pattern is never parsed.
     */
    public String getBirthday(final String format) {
        String dateStr = null;
        if (this.birthday != null) {
            // A new formatter is built on every call, so no SimpleDateFormat instance is shared
            // between calls.
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPANESE);
            dateStr = sdf.format(this.birthday.getTime());
        }
        return dateStr;
    }

    public float getHeihgt() {
        return this.heihgt;
    }
    public String getLoginId() {
        return this.loginId;
    }

    public String getMailAddress() {
        return this.mailAddress;
    }

    public String getNickName() {
        return this.nickName;
    }
    public String getPassword() {
        return this.password;
    }
    public String getPasswordConfirm() {
        return this.passwordConfirm;
    }

    public int getRegionIndex() {
        return this.regionIndex;
    }

    public int getSexType() {
        return this.sexType;
    }

    public boolean isAgreement() {
        return this.agreement;
    }

    public boolean isRecieveMail() {
        return this.recieveMail;
    }

    public void setAgreement(final boolean agreement) {
        this.agreement = agreement;
    }

    /**
     * Stores the caller's Calendar without copying it, so later edits by either side are shared.
     * Passing null clears the birthday.
     */
    public void setBirthday(final Calendar calendar) {
        this.birthday = calendar;
    }

    /**
     * Reuses the current Calendar, or creates one set to now, then overwrites only year, month and
     * day. The month is Calendar's zero-based value, so (2000, 3, 1) means 1 April 2000. Under
     * default leniency, (2000, 12, 1) rolls over to January 2001. The time of day is left as it
     * was. If the Calendar came from setBirthday(Calendar), the caller's object is changed too.
     */
    public void setBirthday(final int year, final int month, final int day) {
        if (this.birthday == null) {
            this.birthday = Calendar.getInstance();
        }
        this.birthday.set(year, month, day);
    }

    public void setHeihgt(final float heihgt) {
        this.heihgt = heihgt;
    }

    public void setLoginId(final String loginId) {
        this.loginId = loginId;
    }

    public void setMailAddress(final String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setPasswordConfirm(final String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public void setRecieveMail(final boolean recieveMail) {
        this.recieveMail = recieveMail;
    }

    public void setRegionIndex(final int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public void setSexType(final int sexType) {
        this.sexType = sexType;
    }
}
