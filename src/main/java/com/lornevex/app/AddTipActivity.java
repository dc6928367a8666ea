/*
 * Lets the user enter a tip either as an amount or as a percentage of a total price passed in
 * through the intent extra "total_price", keeping the two figures in step. A custom keypad sends
 * each key to pressedKey, which appends to the amount field or the percentage field depending on
 * toggleTip and limits length and decimal places. A TextWatcher on each field recomputes the other
 * whenever its text changes; the flags changingOnPrice and changingOnPercentage stop one
 * recomputation from bouncing back into the other. The preset buttons write a fixed percentage,
 * and the Go key copies both texts into the static TotalTip and TipPercentage fields and finishes,
 * while back resets them. onCreate must run findIds before setClickListeners, because the
 * listeners dereference the views it looks up.
 */
package com.lornevex.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.utils.Utils;

import java.text.DecimalFormat;

/**
 * The activity is its own click listener, so the presets, backspace and every keypad key all
 * arrive in onClick and are told apart by view id.
 */
public class AddTipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preset buttons; each one writes a fixed percentage into textTipPercentage, and that field's
     * watcher then derives the amount.
     */
    private RelativeLayout ten_percent, fifteen_percent, twenty_percent, twenty_five_percent;


    private ImageView backspace;
    private TextView keyPad1, keyPad2, keyPad3, keyPad4, keyPad5, keyPad6, keyPad7, keyPad8, keyPad9, keyPad_, keyPad0, keyPadGo;
    /**
     * Bill total that both watchers use as the base. It defaults to 0 when the extra is absent,
     * and float division by that zero gives Infinity or NaN rather than throwing, so no exception
     * is caught.
     */
    private float total_price = 0.00f;

    /**
     * textTip shows the tip amount and textTipPercentage shows the percentage. Both are changed
     * only by setText from this class, and every such call fires the field's watcher at once.
     */
    private TextView textTip, textTipPercentage, currencyLabel;
    /**
     * Re-entrancy guards. Each watcher sets its flag while it writes into the other field, so the
     * other watcher knows the change came from code and does not write back.
     */
    protected boolean changingOnPercentage, changingOnPrice;
    /**
     * Checked means keypad input and backspace edit the percentage; unchecked means they edit the
     * amount.
     */
    private ToggleButton toggleTip;

    /**
     * Results of the screen: the Go key stores the two fields' trimmed text here, and back resets
     * both to "0.00".
     */
    public static String TotalTip = "0.0", TipPercentage = "0.0";
    /**
     * Shared by both watchers. It is cleared while a watcher rewrites its own field to two
     * decimals, so the nested watcher call caused by that setText does not reformat again.
     */
    protected boolean changingFromat = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to be called before setContentView, which is why the layout is
        // set after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_tip);

        // Read before the listeners are attached, so the first watcher call already divides by the
        // real total.
        total_price = getIntent().getFloatExtra("total_price", 0.0f);

        findIds();
        setClickListeners();
    }

    private void findIds() {
        // An exception here is only printed, and it stops the remaining lookups, leaving the later
        // view fields null.
        try {
            currencyLabel = findViewById(R.id.textView3);
            // The currency label shows whatever Utils.getCurrentcySymbol returns for this context.
            currencyLabel.setText(Utils.getCurrentcySymbol(AddTipActivity.this));

            textTip = findViewById(R.id.textTip);
            textTipPercentage = findViewById(R.id.textTipPercentage);
            toggleTip = findViewById(R.id.toggleTip);

            ten_percent = findViewById(R.id.ten_percent);
            fifteen_percent = findViewById(R.id.fifteen_percent);
            twenty_percent = findViewById(R.id.twenty_percent);
            twenty_five_percent = findViewById(R.id.twenty_five_percent);

            backspace = findViewById(R.id.backspace);
            keyPad1 = findViewById(R.id.keyPad1);
            keyPad2 = findViewById(R.id.keyPad2);
            keyPad3 = findViewById(R.id.keyPad3);
            keyPad4 = findViewById(R.id.keyPad4);
            keyPad5 = findViewById(R.id.keyPad5);
            keyPad6 = findViewById(R.id.keyPad6);
            keyPad7 = findViewById(R.id.keyPad7);
            keyPad8 = findViewById(R.id.keyPad8);
            keyPad9 = findViewById(R.id.keyPad9);
            keyPad_ = findViewById(R.id.keyPad_);
            keyPad0 = findViewById(R.id.keyPad0);
            keyPadGo = findViewById(R.id.keyPadGo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        /**
         * set tip  text change listener
         */
        textTip.addTextChangedListener(new TextWatcher() {

            // Runs inside every setText on textTip, including the ones made below and the ones
            // made by the percentage watcher. Nested calls therefore finish before the outer call
            // continues.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    System.out.println("--" + s.toString());
                    try {
                        // This branch applies only in amount mode (toggle unchecked) and not to an
                        // amount the percentage watcher computed. A whole number longer than three
                        // digits loses its last character, so a typed amount keeps at most three
                        // integer digits.
                        if (!toggleTip.isChecked() && !changingOnPercentage && s.toString().length() > 3 && !s.toString().contains(".")) {
                            // This setText re-enters the watcher with the three-digit text, and
                            // that nested call recomputes the percentage. The return then keeps
                            // the outer call from recomputing it from the four-digit value; for
                            // example, "1234" becomes "123".
                            textTip.setText("" + s.toString().substring(0, textTip.length() - 1));
                            s = s.toString().substring(0, textTip.length() - 1);
                            Log.e("nothing is gonna  tip", "nothing is gonna  tip");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // More than two decimals are rounded with "###.##", which also drops
                        // trailing zeros; for example, "1.239" becomes "1.24". The flag is
                        // restored afterwards so later edits are checked again.
                        if (changingFromat && s.toString().contains(".")
                                && getLengthAfterDecimal(s.toString()) > 2) {
                            changingFromat = false;
                            textTip.setText(new DecimalFormat("###.##").format(Float.valueOf(s.toString())));
                            changingFromat = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set before writing the percentage so the percentage watcher, fired by those
                    // setText calls, does not recompute the amount.
                    changingOnPrice = true;
                    if (!changingOnPercentage) {
                        // The percentage is derived as amount / total * 100; for example, 5 on a
                        // total of 40 gives 0.125, shown as "12.5". An empty field makes
                        // parseFloat throw, which the outer catch handles; that catch also clears
                        // the flag.
                        float per = Float.parseFloat(s.toString()) / total_price;
                        try {
                            // The second setText overwrites the first, so the visible value is
                            // rounded to two decimals. The raw write still passes through the
                            // percentage watcher, which with changingOnPrice set can only trim or
                            // reformat the percentage field.
                            textTipPercentage.setText((per * 100) + "");
                            textTipPercentage.setText(new DecimalFormat("##.##")
                                    .format((per * 100)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    changingOnPrice = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    changingOnPrice = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * set tip  percentage text change listener
         */
        textTipPercentage.addTextChangedListener(new TextWatcher() {

            // Mirror of the amount watcher, driven by keypad input in percentage mode, by
            // backspace and by the preset buttons. The whole-number trim here does not check
            // changingOnPrice.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    System.out.println("--" + s.toString());

                    try {
                        // In percentage mode a whole number longer than three digits loses its
                        // last character, so a typed percentage keeps at most three integer
                        // digits. The nested call made by this setText does the recomputation.
                        if (toggleTip.isChecked() && s.toString().length() > 3 && !s.toString().contains(".")) {
                            textTipPercentage.setText("" + s.toString().substring(0, textTipPercentage.length() - 1));
                            s = s.toString().substring(0, textTipPercentage.length() - 1);
                            Log.e("nothing is", "nothing is g");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (changingFromat && s.toString().contains(".")
                                && getLengthAfterDecimal(s.toString()) > 2) {
                            changingFromat = false;
                            // Same two-decimal rounding as the amount field; for example, "12.345"
                            // becomes "12.35".
                            textTipPercentage.setText(new DecimalFormat("##.##").format(Float.valueOf(s.toString())));
                            changingFromat = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set before writing textTip so the amount watcher skips both its whole-number
                    // trim and its percentage recomputation.
                    changingOnPercentage = true;
                    if (!changingOnPrice) {
                        try {
                            // The amount is derived as total / 100 * percent; for example, a total
                            // of 40 at "15.00" gives 0.4 * 15 = 6.0, shown by "###.##" as "6". The
                            // second setText replaces the raw float string.
                            textTip.setText(""
                                    + (total_price / 100)
                                    * Float.parseFloat(s.toString()));
                            textTip.setText(new DecimalFormat("###.##").format((total_price / 100)
                                    * Float.parseFloat(s.toString())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    changingOnPercentage = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Presets, backspace and keypad all route to onClick.
        ten_percent.setOnClickListener(this);
        fifteen_percent.setOnClickListener(this);
        twenty_percent.setOnClickListener(this);
        twenty_five_percent.setOnClickListener(this);

        backspace.setOnClickListener(this);
        keyPad1.setOnClickListener(this);
        keyPad2.setOnClickListener(this);
        keyPad3.setOnClickListener(this);
        keyPad4.setOnClickListener(this);
        keyPad5.setOnClickListener(this);
        keyPad6.setOnClickListener(this);
        keyPad7.setOnClickListener(this);
        keyPad8.setOnClickListener(this);
        keyPad9.setOnClickListener(this);
        keyPad_.setOnClickListener(this);
        keyPad0.setOnClickListener(this);
        keyPadGo.setOnClickListener(this);
    }

    /**
     * Returns the number of characters after the first dot. String.split drops trailing empty
     * pieces, so "12." and "12" both have no arr[1]; the resulting exception is caught and 0 is
     * returned. For example, "12.345" gives 3 and "12." gives 0.
     */
    protected int getLengthAfterDecimal(String string) {
        String[] arr;
        int len = 0;
        try {
            System.out.println("string is" + string);
            arr = string.split("\\.");
            System.out.println("arr length" + arr.length);
            if (arr != null) {
                System.out.println("Length after decimal" + arr[1].toString().length());
                len = arr[1].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, both results are reset to "0.00", so leaving by back
        // reports no tip instead of stale values.
        super.onBackPressed();
        try {
            TotalTip = "0.00";
            TipPercentage = "0.00";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ten_percent:
                // Presets work in either toggle mode. Writing the percentage fires its watcher,
                // which sets the amount; for example, 15% of 40 gives "6".
                textTipPercentage.setText("10.00");
                break;

            case R.id.fifteen_percent:
                textTipPercentage.setText("15.00");
                break;

            case R.id.twenty_percent:
                textTipPercentage.setText("20.00");
                break;

            case R.id.twenty_five_percent:
                textTipPercentage.setText("25.00");
                break;

            case R.id.backspace:
                // Backspace edits the field the toggle selects. A single remaining character
                // becomes "0" instead of empty, so the watcher never has to parse "". "0" itself
                // is left unchanged, and "12.5" becomes "12.", which parses as 12.
                try {
                    if (toggleTip.isChecked()) {
                        if (!textTipPercentage.getText().toString().equalsIgnoreCase("0")) {
                            if (textTipPercentage.getText().toString().length() == 1) {
                                textTipPercentage.setText("0");
                            } else {
                                textTipPercentage.setText(textTipPercentage.getText().toString().substring(0, textTipPercentage.getText().toString().length() - 1));
                            }
                        }
                    } else {
                        if (!textTip.getText().toString().equalsIgnoreCase("0")) {
                            if (textTip.getText().toString().length() == 1) {
                                textTip.setText("0");
                            } else {
                                textTip.setText(textTip.getText().toString().substring(0, textTip.getText().toString().length() - 1));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.keyPad1:
                pressedKey("1");
                break;
            case R.id.keyPad2:
                pressedKey("2");
                break;
            case R.id.keyPad3:
                pressedKey("3");
                break;
            case R.id.keyPad4:
                pressedKey("4");
                break;
            case R.id.keyPad5:
                pressedKey("5");
                break;
            case R.id.keyPad6:
                pressedKey("6");
                break;
            case R.id.keyPad7:
                pressedKey("7");
                break;
            case R.id.keyPad8:
                pressedKey("8");
                break;
            case R.id.keyPad9:
                pressedKey("9");
                break;
            case R.id.keyPad_:
                pressedKey(".");
                break;
            case R.id.keyPad0:
                pressedKey("0");
                break;

            case R.id.keyPadGo:
                // Go publishes the current texts as they are shown, already rounded by the
                // watchers, and closes the screen.
                TotalTip = textTip.getText().toString().trim();
                TipPercentage = textTipPercentage.getText().toString().trim();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Appends one key, a digit or ".", to the field the toggle selects, enforcing these rules: at
     * most two decimals, fewer than six characters, one dot, no run of leading zeros, and "."
     * typed on a zero value becomes "0.". Each accepted change passes through that field's
     * watcher, which updates the other field.
     */
    private void pressedKey(String s) {
        try {
            if (toggleTip.isChecked()) {

                if ((textTipPercentage.getText().toString().equals("0.0") || textTipPercentage
                        .getText().toString().equals("0.00")) && s.equals("0")) {
                }
                // A "0" typed onto a lone "0" is ignored, so the field never reads "00".
                if (textTipPercentage.getText().toString()
                        .equals("0")
                        && s.equals("0")) {
                } else {
                    try {
                        Log.e("value is=",
                                "" + textTipPercentage.getText().toString());
                        // Once two decimals are present every key is ignored, including digits and
                        // a second dot; for example, "12.50" stays as it is.
                        if (textTipPercentage.getText().toString().contains(".")) {
                            Log.e("value is==", "" + textTipPercentage.getText());
                            Log.e("length is=",
                                    ""
                                            + textTipPercentage.getText()
                                            .toString().split("."));
                            int AfterDecimalLen = getLengthAfterDecimal(textTipPercentage
                                    .getText().toString());
                            if (AfterDecimalLen == 2) {
                                return;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Six or more characters block further input; "123.45" is the longest text
                    // this reaches.
                    if (textTipPercentage.getText().toString().length() >= 6) {
                    } else {
                        try {
                            // A four-digit whole number is cut back before appending. On its own,
                            // "123" plus "4" gives "1234", and the watcher trims it back to "123",
                            // so the integer part stays at three digits.
                            if (textTipPercentage.getText().toString().length() > 3 && !textTipPercentage.getText().toString().contains(".")) {
                                textTipPercentage.setText(textTipPercentage.getText().toString().substring(0, textTipPercentage.getText().toString().length() - 1));
                                Log.e("nothing is gonna happen", "nothing is gonna happen");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Values starting with "0" need leading-zero handling: "0" followed by a
                        // digit replaces the zero, while "0." and "0.5" are extended normally.
                        if (textTipPercentage.getText().toString()
                                .startsWith("0")) {
                            // A dot on a zero-valued text such as "0" produces "0."; a dot is
                            // never added when one is already present.
                            if (s.equalsIgnoreCase(".")) {
                                if (textTipPercentage.getText().toString()
                                        .contains(".")) {
                                } else {
                                    if (Float
                                            .parseFloat(textTipPercentage.getText()
                                                    .toString()) > 0) {
                                        textTipPercentage.setText(textTipPercentage
                                                .getText().toString() + s);
                                    } else if (textTipPercentage.getText().toString()
                                            .equalsIgnoreCase("0.")
                                            || textTipPercentage.getText().toString()
                                            .equalsIgnoreCase("00.")
                                            || textTipPercentage.getText().toString()
                                            .equalsIgnoreCase("000.")
                                            || textTipPercentage.getText().toString()
                                            .equalsIgnoreCase("0000."))
                                        textTipPercentage.setText(textTipPercentage.getText().toString() + s);
                                    else {
                                        textTipPercentage.setText("0" + s);
                                    }

                                }
                            } else {
                                // "0." and similar accept the next digit, so "0." plus "5" gives
                                // "0.5".
                                if (textTipPercentage.getText().toString()
                                        .equalsIgnoreCase("0.")
                                        || textTipPercentage.getText().toString()
                                        .equalsIgnoreCase("00.")
                                        || textTipPercentage.getText().toString()
                                        .equalsIgnoreCase("000.")
                                        || textTipPercentage.getText().toString()
                                        .equalsIgnoreCase("0000.")) {
                                    textTipPercentage.setText(textTipPercentage.getText()
                                            .toString() + s);
                                } else if (s.equalsIgnoreCase("0")) {
                                    textTipPercentage.setText(textTipPercentage.getText()
                                            .toString() + s);
                                } else if (textTipPercentage.getText().toString()
                                        .startsWith("0") &&  textTipPercentage.getText().toString()
                                        .length()==1) {
                                    textTipPercentage.setText("" + s);
                                } else {
                                    textTipPercentage
                                            .setText((textTipPercentage.getText()
                                                    .toString()) + s);
                                }

                            }
                        } else {
                            // Non-zero-leading text: a dot is appended once, or "0." is written if
                            // the value is not positive; a digit is simply appended.
                            if (s.equalsIgnoreCase(".")) {
                                if (textTipPercentage.getText().toString()
                                        .contains(".")) {
                                } else {
                                    if (Float
                                            .parseFloat(textTipPercentage.getText()
                                                    .toString()) > 0) {
                                        textTipPercentage.setText(textTipPercentage
                                                .getText().toString() + s);
                                    } else {
                                        textTipPercentage.setText("0" + s);
                                    }
                                }
                            } else {
                                textTipPercentage.setText(textTipPercentage.getText()
                                        .toString() + s);

                            }
                        }
                    }

                }
            } else {

                // Amount mode applies the same rules as the percentage branch, except that the
                // four-digit trim runs before the zero checks.
                if (textTip.getText().toString().length() >= 6) {
                } else {

                    try {
                        if (textTip.getText().toString().length() > 3 && !textTip.getText().toString().contains(".")) {
                            textTip.setText("" + textTip.getText().toString().substring(0, textTip.getText().toString().length() - 1));
                            Log.e("nothing is gonna happen", "nothing is gonna happen");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((textTip.getText().toString().equals("0.0") || textTip
                            .getText().toString().equals("0.00"))
                            && s.equals("0")) {
                    }
                    // As in percentage mode, a "0" on a lone "0" is ignored.
                    if (textTip.getText().toString().equals("0")
                            && s.equals("0")) {
                    } else {
                        try {
                            Log.e("value is=", "" + textTip.getText().toString());
                            if (textTip.getText().toString().contains(".")) {
                                Log.e("value is==", "" + textTip.getText());
                                int AfterDecimalLen = getLengthAfterDecimal(textTip
                                        .getText().toString());
                                // Two decimals already present means the amount is complete, for
                                // example "4.25", so the key is dropped.
                                if (AfterDecimalLen == 2) {
                                    return;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same leading-zero handling as the percentage branch; for example, "0"
                        // plus "3" gives "3" and "0." plus "3" gives "0.3".
                        if (textTip.getText().toString().startsWith("0")) {
                            if (s.equalsIgnoreCase(".")) {
                                if (textTip.getText().toString().contains(".")) {
                                } else {
                                    if (Float.parseFloat(textTip.getText()
                                            .toString()) > 0) {
                                        textTip.setText(textTip.getText().toString() + s);
                                    } else if (textTip.getText().toString().equalsIgnoreCase("0.")
                                            || textTip.getText().toString().equalsIgnoreCase("00.")
                                            || textTip.getText().toString().equalsIgnoreCase("000.")
                                            || textTip.getText().toString().equalsIgnoreCase("0000."))
                                        textTip.setText(textTip.getText().toString() + s);
                                    else {
                                        textTip.setText("0" + s);
                                    }

                                }
                            } else {
                                if (textTip.getText().toString().equalsIgnoreCase("0.")
                                        || textTip.getText().toString()
                                        .equalsIgnoreCase("00.")
                                        || textTip.getText().toString()
                                        .equalsIgnoreCase("000.")
                                        || textTip.getText().toString()
                                        .equalsIgnoreCase("0000.")) {
                                    textTip.setText(textTip.getText().toString() + s);
                                } else if (s.equalsIgnoreCase("0")) {
                                    textTip.setText(textTip.getText().toString() + s);
                                } else if (textTip.getText().toString()
                                        .startsWith("0") && textTip.getText().toString().length()==1) {
                                    textTip.setText("" + s);
                                } else {
                                    textTip.setText((textTip.getText().toString()) + s);
                                }

                            }
                        } else {
                            // A dot is added only once, and a non-positive value becomes "0."
                            // instead.
                            if (s.equalsIgnoreCase(".")) {
                                if (textTip.getText().toString().contains(".")) {
                                } else {
                                    if (Float.parseFloat(textTip.getText()
                                            .toString()) > 0) {
                                        textTip.setText(textTip.getText().toString() + s);
                                    } else {
                                        textTip.setText("0" + s);
                                    }
                                }
                            } else {
                                textTip.setText(textTip.getText().toString() + s);

                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // On any exception during key handling, both fields are reset to "0.0".
            e.printStackTrace();
            // Pressing "." on an empty field is one such case: Float.parseFloat("") throws a
            // NumberFormatException. Each write fires its watcher, so the other field is
            // recomputed from the reset value.
            textTip.setText("0.0");
            textTipPercentage.setText("0.0");
            textTipPercentage.setText("0.0");

        }
    }
}
