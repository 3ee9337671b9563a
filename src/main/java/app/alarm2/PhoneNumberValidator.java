/*
 * Classifies a phone number as empty, malformed or acceptable, and turns the result into a
 * localized error message. The message is empty when the number is acceptable.
 */
package app.alarm2;

import android.content.Context;

import fenvevo.manager.R;

public class PhoneNumberValidator {
    public static String getPhoneErrorMessage(Context context, String targetPhone) {
        switch (checkNumber(targetPhone)){
            case TEL_EMPTY:
                return context.getString(R.string.NoNumber);
            case TEL_INCORRECT:
                return context.getString(R.string.IncorrectNumber);
            default: return "";
        }
    }

    public static boolean isValidNumber(String str)
    {
        return checkNumber(str).equals(NumberCheckResult.TEL_OK);
    }

    enum NumberCheckResult {TEL_OK, TEL_EMPTY, TEL_INCORRECT}

    /**
     * One leading "+" is dropped, and the rest must parse as a positive long. A parse failure
     * leaves num at 0. Example: "+37060000000" is OK, while "+370 600" and "-5" are incorrect.
     */
    private static NumberCheckResult checkNumber(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            return NumberCheckResult.TEL_EMPTY;
        }
        if (phoneNumber.startsWith("+")) {
            phoneNumber = phoneNumber.replaceFirst("\\+", "");
        }

        long num = 0;
        try {
            num = Long.parseLong(phoneNumber);
        } catch (Exception ignored) {
        }

        if (num <= 0L) {
            return NumberCheckResult.TEL_INCORRECT;
        }

        return NumberCheckResult.TEL_OK;
    }
}
