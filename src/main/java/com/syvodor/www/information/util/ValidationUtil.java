package com.syvodor.www.information.util;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens.
 */
public class ValidationUtil {
    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** "6位及以上的数字、大小写字母": digits and letters, at least 6. */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,}$");
    /** "昵称由汉字,字母,数字组成且不能超过12位". */
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,12}$");

    /**
     * Null is invalid in all three checks.
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        // No upper length limit and no symbols; "abc123" passes, "abc12" does not.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidNickname(String nickname) {
        // Length counts characters, so twelve Chinese characters pass.
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }
}
