package in.renraren.app.utilities;

import android.text.Editable;

import java.util.Arrays;
import java.util.List;

/**
 * Formatting of the card number ("1234 5678 9012 3456") and the expiry ("MM/" and the year) as
 * they are typed, and the number patterns of the card brands.
 */
public class CreditDebitCardHelper {

    /**
     * True when the text is at most totalSymbols long, has the divider at every dividerModulo-th
     * place and digits everywhere else.
     */
    public static boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
        boolean isCorrect = s.length() <= totalSymbols;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % dividerModulo == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /** The first size digits of the text; places left unfilled stay 0. */
    public static char[] getDigitArray(Editable s, int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

    /** The digits with the divider after every dividerPosition digits, none after the last place. */
    public static String concatString(char[] digits, int dividerPosition, char divider) {
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if (i > 0 && i < digits.length - 1 && (i + 1) % dividerPosition == 0) {
                    formatted.append(divider);
                }
            }
        }
        return formatted.toString();
    }

    /** Visa, MasterCard, American Express, Diners Club, Discover and JCB numbers (digits only). */
    public static List<String> getListOfPattern() {
        return Arrays.asList(
                "^4[0-9]{6,}$",
                "^5[1-5][0-9]{5,}$",
                "^3[47][0-9]{5,}$",
                "^3(?:0[0-5]|[68][0-9])[0-9]{4,}$",
                "^6(?:011|5[0-9]{2})[0-9]{3,}$",
                "^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");
    }
}
