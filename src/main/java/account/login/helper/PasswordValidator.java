package account.login.helper;

import java.util.regex.Pattern;

/**
 * Input checks of the login and password screens.
 */
public class PasswordValidator {
    /** Eleven digits: a leading 1, then 3 to 9, then nine more digits. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
