package com.iqiyi.passportsdk.account;

/**
 * The password rules of the password pages: 8 to 20 visible ASCII characters (no spaces), of at
 * least two kinds out of letters, digits and symbols. The strength the bars show is 0 for an
 * empty password, else 1 (weak), 2 (medium) or 3 (strong).
 */
public class PasswordStrengthChecker {

    private static final int MIN_LENGTH = 8;

    /** Only visible ASCII characters ('!' to '~'); an empty password passes. */
    public static boolean containsOnlyValidChars(String pwd) {
        if (pwd == null) {
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c < '!' || c > '~') {
                return false;
            }
        }
        return true;
    }

    public static boolean isLengthInRange(int min, int max, String pwd) {
        return pwd != null && pwd.length() >= min && pwd.length() <= max;
    }

    /** At least two of: letters, digits, symbols. */
    public static boolean hasEnoughCharTypes(String pwd) {
        return charTypes(pwd) >= 2;
    }

    /**
     * 0 when empty; 1 when shorter than 8 or of one kind; 2 for two kinds; 3 for all three kinds.
     */
    public static int checkStrength(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return 0;
        }
        int types = charTypes(pwd);
        if (pwd.length() < MIN_LENGTH || types < 2) {
            return 1;
        }
        return types == 2 ? 2 : 3;
    }

    private static int charTypes(String pwd) {
        if (pwd == null) {
            return 0;
        }
        boolean letter = false;
        boolean digit = false;
        boolean symbol = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                symbol = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
    }
}
