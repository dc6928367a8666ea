// Stand-in for card.io: the details of a scanned card.
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Groups the number by its digit count alone (15 digits as 4-6-5, other lengths in fours), whereas
 * card.io chooses the grouping from the card type it detects.
 */
public class CreditCard implements Parcelable {
    public String cardNumber;
    public int expiryMonth;
    public int expiryYear;
    public String cvv;
    public String postalCode;
    public String cardholderName;

    public CreditCard(String number, int month, int year, String code, String postalCode, String cardholderName) {
        this.cardNumber = number;
        this.expiryMonth = month;
        this.expiryYear = year;
        this.cvv = code;
        this.postalCode = postalCode;
        this.cardholderName = cardholderName;
    }

    public String getFormattedCardNumber() {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\D", "");
        int[] groups = digits.length() == 15 ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 4};
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i < groups.length && start < digits.length(); i++) {
            int end = i == groups.length - 1 ? digits.length() : Math.min(start + groups[i], digits.length());
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(digits, start, end);
            start = end;
        }
        return out.toString();
    }

    public String getRedactedCardNumber() {
        String formatted = getFormattedCardNumber();
        int keep = Math.max(0, formatted.length() - 4);
        return formatted.substring(0, keep).replaceAll("\\d", "\u2022") + formatted.substring(keep);
    }

    public boolean isExpiryValid() {
        if (expiryMonth < 1 || expiryMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return expiryYear > thisYear || (expiryYear == thisYear && expiryMonth >= now.get(Calendar.MONTH) + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvv);
        dest.writeString(postalCode);
        dest.writeString(cardholderName);
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
