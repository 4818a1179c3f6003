/*
 * Lenient parsers that return a caller-given default instead of throwing, plus two string helpers:
 * one extracts the text between two markers and one deletes a character.
 */
package ralleren.driver.classes;

import androidx.annotation.NonNull;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

public class Utils {

        public static int tryParseInt(String value, int defaultVal) {
            try {
                // Any failure, including null or non-numeric text, returns defaultVal.
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultVal;
            }
        }

        public static double tryParseDouble(String value, double defaultVal) {
            try {

                // A value that starts with the currency unit from the handshake settings is first
                // run through parseCurrency; if the value or those settings are null, the
                // exception thrown also yields defaultVal, even for plain numbers.
                if(value.startsWith(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfCurrency()))
                    value = StaticFunctions.parseCurrency(value);

                return Double.parseDouble(value);
            } catch (Exception e) {
                return defaultVal;
            }
        }

        public static float tryParseFloat(String value, float defaultVal) {
            try {

                // Same currency-prefix handling as tryParseDouble, ending in a float parse.
                if(value.startsWith(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfCurrency()))
                    value = StaticFunctions.parseCurrency(value);

                return Float.parseFloat(value);
            } catch (Exception e) {
                return defaultVal;
            }
        }

        public static boolean tryParseBoolean(String value, boolean defaultVal) {
            try {
                // Boolean.parseBoolean returns true only for "true" in any letter case and false
                // for anything else, including null, without throwing.
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                return defaultVal;
            }
        }

        public static String getDataBetweenTags(@NonNull String content, @NonNull String startTag, @NonNull String endTag){

            int s = content.indexOf(startTag);
            if(s == -1) return "";

            // The end tag is searched only after the start tag. For "<a>x</a>" with "<a>" and
            // "</a>", s=0 and e=4, so the result is "x"; a missing tag in either place gives an
            // empty string.
            int e = content.indexOf(endTag, s + startTag.length());
            if(s == -1 || e == -1) return "";

            return content.substring(s + startTag.length(), e);

        }

        public static String removeChar(@NonNull String s, @NonNull char c) {

            int length = s.length();
            // Capacity is the input length, because the result can only be the same length or
            // shorter.
            StringBuffer buffer = new StringBuffer( length );

            for (int i = 0; i < length; i++){
                // Every occurrence of c is dropped, so "a-b-c" with '-' becomes "abc".
                if( (s.charAt( i ) ) != c ) {
                    buffer.append( s.charAt( i ) );
                }
            }

            return buffer.toString();
        }

}
