package com.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/** Formats a US number as (xxx) xxx-xxxx while it is typed; at most ten digits are kept. */
public class UsPhoneNumberFormatter implements TextWatcher {

	/**
	 * A weak reference, so the view can be freed while this watcher is still attached. Once it is
	 * gone, edits are left as typed.
	 */
	private final WeakReference<TextView> textView;
	private boolean formatting;

	public UsPhoneNumberFormatter(WeakReference<TextView> textView) {
		this.textView = textView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The guard stops the nested call that s.replace below triggers.
		if (formatting || textView.get() == null) {
			return;
		}
		String formatted = format(s.toString());
		if (!formatted.equals(s.toString())) {
			// s.replace fires afterTextChanged again. The flag makes that inner call return at
			// once instead of recursing.
			formatting = true;
			s.replace(0, s.length(), formatted);
			// The cursor goes to the end, even when the edit was made in the middle.
			Selection.setSelection(s, s.length());
			formatting = false;
		}
	}

	/** Separators are added only in front of a digit, so deleting the last digit also drops them. */
	private static String format(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() > 10) {
			digits = digits.substring(0, 10);
		}
		int n = digits.length();
		if (n == 0) {
			return "";
		}
		// For example, "2175550100" gives "(217) 555-0100", "2175" gives "(217) 5", and 12 digits
		// keep only the first ten.
		StringBuilder out = new StringBuilder("(").append(digits, 0, Math.min(n, 3));
		if (n > 3) {
			out.append(") ").append(digits, 3, Math.min(n, 6));
		}
		if (n > 6) {
			out.append('-').append(digits, 6, n);
		}
		return out.toString();
	}
}
