/*
 * Appends a weighted modulus-11 check digit to five-digit codes only.
 */
package codec;

/**
 * Municipality codes: pref_master version 2 stores the six-digit local government code, whose last
 * digit checks the five before it; a five-digit code of the earlier version gets that digit.
 */
public final class StringCodec {

    private StringCodec() {
    }

    /** A five-digit code gets its check digit; any other value, null included, is returned as is. */
    public static String addCheckDigit(String code) {
        if (code == null || !code.matches("[0-9]{5}")) {
            return code;
        }
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            sum += (code.charAt(i) - '0') * (6 - i);
        }
        // The weights run from 6 down to 2, then the digit is (11 - sum mod 11) mod 10. For 12345:
        // 6+10+12+12+10 = 50, 50 mod 11 = 6, 11 - 6 = 5, giving 123455. A remainder of 0 yields 1
        // and a remainder of 1 yields 0.
        return code + (11 - sum % 11) % 10;
    }
}
