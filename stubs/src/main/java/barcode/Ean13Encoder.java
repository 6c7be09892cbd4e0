package barcode;

import java.util.EnumMap;

import matrix.BarcodeMatrix;

/**
 * Stand-in for the barcode library's EAN-13 writer. Format 8 is EAN-13;
 * 12 digits get their check digit, 13 digits must carry the right one. The symbol is the 95
 * modules of the standard with a quiet zone of 9 modules on each side.
 */
public class Ean13Encoder {
    private static final String[] L_CODES = {"0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011"};
    private static final String[] PARITY = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
            "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"};
    private static final int QUIET = 9;

    public final int kind;

    public Ean13Encoder(int kind) {
        this.kind = kind;
    }

    /**
     * The hints are never read, so a margin hint cannot change the 9-module quiet zone as it does
     * in ZXing's writers, and the row is not scaled to any width or height.
     */
    public BarcodeMatrix encode(String contents, int format, EnumMap hints) {
        if (format != 8) {
            throw new IllegalArgumentException("Can only encode EAN_13, but got " + format);
        }
        if (!contents.matches("\\d{12,13}")) {
            throw new IllegalArgumentException("Requested contents should be 12 or 13 digits long");
        }
        int check = checkDigit(contents.substring(0, 12));
        if (contents.length() == 12) {
            contents = contents + check;
        } else if (contents.charAt(12) - '0' != check) {
            throw new IllegalArgumentException("Contents do not pass checksum");
        }
        StringBuilder bits = new StringBuilder("101");
        String parity = PARITY[contents.charAt(0) - '0'];
        for (int i = 1; i <= 6; i++) {
            String l = L_CODES[contents.charAt(i) - '0'];
            bits.append(parity.charAt(i - 1) == 'L' ? l : new StringBuilder(invert(l)).reverse());
        }
        bits.append("01010");
        for (int i = 7; i <= 12; i++) {
            bits.append(invert(L_CODES[contents.charAt(i) - '0']));
        }
        bits.append("101");
        boolean[] row = new boolean[bits.length() + 2 * QUIET];
        for (int i = 0; i < bits.length(); i++) {
            row[QUIET + i] = bits.charAt(i) == '1';
        }
        return new BarcodeMatrix(row, 1);
    }

    private static int checkDigit(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int digit = twelve.charAt(i) - '0';
            sum += i % 2 == 0 ? digit : 3 * digit;
        }
        return (10 - sum % 10) % 10;
    }

    private static String invert(String code) {
        StringBuilder out = new StringBuilder(code.length());
        for (int i = 0; i < code.length(); i++) {
            out.append(code.charAt(i) == '1' ? '0' : '1');
        }
        return out.toString();
    }
}
