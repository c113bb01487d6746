/*
 * Validates phone numbers, passwords and email addresses with fixed regular expressions, and joins
 * a list of strings with commas.
 */
package com.quateren.meiyun.utils;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 密码：6-16 位字母、数字或下划线 */
    private static final Pattern PWD = Pattern.compile("^\\w{6,16}$");
    /**
     * The local part allows word characters, ".", "+" and "-". The domain needs at least one dot,
     * with labels made of word characters or "-".
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhoneNumber(String phone) {
        // Phone numbers and emails are trimmed before matching, but passwords are not, so a
        // password with surrounding spaces fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isPwdCollect(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 用 "," 连接，如 [1, 3] → "1,3"（读取处按 "," 拆分）
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Both a null list and an empty list give "".
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            // A null element is written as "null". Example: ["a","b","c"] gives "a,b,c".
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
