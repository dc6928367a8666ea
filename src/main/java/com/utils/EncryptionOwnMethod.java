/*
 * Reversibly scrambles a string with a card number as key. encrypt repeats the key to the value's
 * length, XORs it with the reversed value, writes each result as two hex digits and Base64-encodes
 * that text. decrypt undoes the same steps in the opposite order, so both sides must be given the
 * same key.
 */
package com.utils;

import android.util.Base64;

import java.util.ArrayList;

/**
 * for Encrypt and Decrypt methods
 */

public class EncryptionOwnMethod {

    /**
     * While false, every debug println below is skipped.
     */
    private static boolean debugger = false;

    public static String encrypt(String cardnumber, String valueToEncrypt) {

        String val_encrypt = null;

        try {

            // With an empty value this key stays empty, the XOR loop does nothing, and the Base64
            // of an empty string is returned.
            String newKey = "";
            if (valueToEncrypt.length() > 0) {
                int j = 0;
                StringBuilder strBuilder = new StringBuilder("");
                // Repeats the key to the value's length, so key "12" over a 3-character value
                // gives "121"; an empty key throws at charAt, is caught, and null is returned.
                for (int i = 0; i < valueToEncrypt.length(); i++) {
                    String a_letter = Character.toString(cardnumber.charAt(j));
                    strBuilder.append(a_letter);
                    j++;
                    if (j == cardnumber.length()) {
                        j = 0;
                    }
                }
                newKey = strBuilder.toString();
                if (debugger)
                    System.out.println("old key=" + cardnumber + "new key=" + newKey);
            }
            if (debugger)
                System.out.println("valueToEncrypt" + valueToEncrypt);
            // Reversal comes first and the key is applied to the reversed text; decrypt XORs first
            // and reverses last, so the positions match.
            String s1 = new StringBuffer(valueToEncrypt).reverse().toString();
            StringBuilder strBuild = new StringBuilder("");

            for (int i = 0; i < s1.length(); i++) {
                int asciiCodecardval = (int) s1.charAt(i);
                int asciiCodekeyval = (int) newKey.charAt(i);
                // Example: key "7" and value "ab" reverse to "ba"; 'b' 0x62 XOR 0x37 is 0x55 and
                // 'a' 0x61 XOR 0x37 is 0x56, giving hex "5556".
                char characterShifted = (char) (asciiCodecardval ^ asciiCodekeyval);
                if (debugger)
                    System.out.println(characterShifted);
                String hex = Integer.toHexString(characterShifted);
                if (debugger)
                    System.out.println(hex);
                // pad to two digits so decrypt can split the hex string into pairs
                if (hex.length() == 1)
                    hex = String.format("0%s", hex);
                strBuild.append(hex);
            }
            String decStr = strBuild.toString();
            if (debugger)
                System.out.println(s1 + "+encrypted hex=" + decStr);

            //Base64 Encoding
            byte[] data = decStr.getBytes("utf-8");
            // Returns null rather than throwing when any step above fails.
            val_encrypt = Base64.encodeToString(data, Base64.DEFAULT);
            if (debugger)
                System.out.println("Base64 Encoded String (Basic) :" + val_encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val_encrypt;
    }

    /**
     * Not wrapped in try, so bad Base64, an odd-length hex text, or a non-hex character is thrown
     * to the caller.
     */
    public static String decrypt(String cardnumber, String base64encodedString) {

        //Decoding base64encodedString
        byte[] valueDecoded = Base64.decode(base64encodedString, Base64.DEFAULT);
        String encryptedValueToDecrypt = new String(valueDecoded);
        if (debugger)
            System.out.println("Decoded value is " + new String(valueDecoded));

        // Only this list's size is used; it sets how many key characters are built, one per hex
        // pair.
        ArrayList<String> mylist = new ArrayList<>();

        int i;
        for (i = 0; i < encryptedValueToDecrypt.length() / 2; i++) {
            mylist.add(encryptedValueToDecrypt.substring(i * 2, i * 2 + 2));
        }
        if (debugger)
            System.out.println(mylist);

        int j = 0;
        StringBuilder strBuilder = new StringBuilder("");
        for (i = 0; i < mylist.size(); i++) {

            String a_letter = Character.toString(cardnumber.charAt(j));
            strBuilder.append(a_letter);
            j++;
            if (j == cardnumber.length()) {
                j = 0;

            }
        }

        String newKey = strBuilder.toString();
        if (debugger)
            System.out.println(newKey);

        // Reads two hex digits per character, matching encrypt only when each XOR result was at
        // most two digits.
        String hexDecodeed = hexToAscii(encryptedValueToDecrypt);
        if (debugger)
            System.out.println(hexDecodeed);

        StringBuilder strBuild = new StringBuilder("");
        for (i = 0; i < hexDecodeed.length(); i++) {
            int asciiCodecardval = (int) hexDecodeed.charAt(i);
            int asciiCodekeyval = (int) newKey.charAt(i);
            char characterShifted = (char) (asciiCodecardval ^ asciiCodekeyval);
            if (debugger)
                System.out.println(characterShifted);
            strBuild.append(characterShifted);
        }
        String decStr = strBuild.toString();
        // Reversing last restores the original order, since encrypt reversed before XOR.
        return new StringBuffer(decStr).reverse().toString();
    }

    private static String hexToAscii(String s) {
        int n = s.length();
        StringBuilder sb = new StringBuilder(n / 2);
        for (int i = 0; i < n; i += 2) {
            char a = s.charAt(i);
            char b = s.charAt(i + 1);
            // High digit shifted left four bits plus the low digit: "5" and "5" give 0x55.
            sb.append((char) ((hexToInt(a) << 4) | hexToInt(b)));
        }
        return sb.toString();
    }

    private static int hexToInt(char ch) {
        int i;
        if ('a' <= ch && ch <= 'f') {
            i = ch - 'a' + 10;
        } else if ('A' <= ch && ch <= 'F') {
            i = ch - 'A' + 10;
        } else if ('0' <= ch && ch <= '9') {
            i = ch - '0';
        } else {
            // Any character outside 0-9, a-f and A-F stops decoding here.
            throw new IllegalArgumentException(String.valueOf(ch));
        }
        return i;
    }
}
