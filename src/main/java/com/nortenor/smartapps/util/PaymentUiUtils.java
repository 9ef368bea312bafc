/*
 * Wires payment form fields on Android so card-number typing, expiry picking, card scanning and
 * generic pick lists report values through small listener interfaces, and can collapse or expand
 * long text with a tappable link. The month and year tables are filled once in the constructor,
 * then shared by the expiry popups and by the key/value lookup methods. maskCCNumber must run
 * before chargealert, because it creates the shared dialog builder. Each prepare or mask call
 * stores its listener in a field, but the click handlers call the listener passed to that call.
 */
package com.nortenor.smartapps.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;

import io.card.payment.CardIOActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentUiUtils {

    /**
     * Display label to month number without a leading zero, such as "03-March" to "3". A blank ""
     * to "" entry comes first so the popup can offer a cleared choice; insertion order is kept for
     * the menu.
     */
    final LinkedHashMap < String , String > monthHash = new LinkedHashMap < >();
    /**
     * Four-digit year label to its last two characters, led by a blank entry; filled by the
     * constructor with the current year and the ten after it.
     */
    final LinkedHashMap < String , String > yearHash = new LinkedHashMap < >();

    /**
     * Request code handed with the scan intent, so the caller can match the scan result when it
     * comes back.
     */
    final public static int REQUEST_SCAN = 100;
    private LinkedHashMap < String , String > spinnerHash = new LinkedHashMap < String, String >();

    /**
     * Builder shared by chargealert; it stays null until maskCCNumber creates it.
     */
    protected AlertDialog.Builder alertbox = null;

    private PaymentUiUtilsCCListener paymentUiUtilsCCListener;
    /**
     * Last detected brand code ("1" Visa, "2" Mastercard, "3" Discover, "4" Amex), kept in a field
     * across keystrokes.
     */
    private String cardTypeStr = "";
    private PaymentUiUtilsExpMonthListener paymentUiUtilsExpMonthListener;
    private PaymentUiUtilsExpYearListener paymentUiUtilsExpYearListener;
    private PaymentUiUtilsScanCardListener paymentUiUtilsScanCardListener;
    private PaymentUiUtilsSpinnerListener paymentUiUtilsSpinnerListener;

    /**
     * Builds both lookup tables: 13 month entries and 12 year entries, each led by the blank
     * entry.
     */
    public PaymentUiUtils() {
        // Default
        monthHash.put("", "");
        monthHash.put("01-January", "1");
        monthHash.put("02-February", "2");
        monthHash.put("03-March", "3");
        monthHash.put("04-April", "4");
        monthHash.put("05-May", "5");
        monthHash.put("06-June", "6");
        monthHash.put("07-July", "7");
        monthHash.put("08-August", "8");
        monthHash.put("09-September", "9");
        monthHash.put("10-October", "10");
        monthHash.put("11-November", "11");
        monthHash.put("12-December", "12");

        try {
            Calendar cal = new GregorianCalendar();
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DATE);

            // Blank entry, then the current year and the ten years after it
            for (int i = 0; i < 12; i++) {
                if (i == 0) {
                    // Default
                    yearHash.put("", "");
                } else if (i == 1) {
                    // i == 1 adds the current year unchanged; substring(2, 4) keeps characters 2
                    // and 3 of the four-digit year, so the value is its last two digits.
                    yearHash.put(String.valueOf(year), String.valueOf(year).substring(2, 4));
                } else {
                    // From i == 2 to 11, each pass first moves to the next year, which adds ten
                    // more years after the current one.
                    year = year + 1;
                    yearHash.put(String.valueOf(year), String.valueOf(year).substring(2, 4));
                }
            }
        } catch (Exception e) {
            // A failure here only logs, so the year table may hold just the blank entry while the
            // month table is already complete.
            e.printStackTrace();
        }
    }


    /**
     * Reads the alertbox field, so it needs maskCCNumber to have run first; each call sets a fresh
     * message and an OK button that only closes the dialog.
     */
    private void chargealert(String str) {
        alertbox.setMessage(str);
        /*
         * Sets a positive button and its click listener on the dialog
         */
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        alertbox.show();
    }

    /**
     * Shows a dialog that cannot be cancelled, titled with the application name, for a rejected
     * card brand.
     */
    private void alertMessage(final Context context, final EditText input, String str) {
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setCancelable(false);
        alertbox.setTitle(Utils.getApplicationName(context));
        alertbox.setMessage(str);

        /*
         * Sets a positive button and its click listener on the dialog
         */
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Clearing the field fires the card-number watcher again with empty text, which
                // puts the generic card icon back.
                input.setText("");
            }
        });

        alertbox.show();
    }

    /**
     * Attaches a formatting watcher that detects the card brand as the user types, reports its
     * code, and then shows the brand icon or rejects the card according to the per-brand flags in
     * appSettings.
     */
    public void maskCCNumber(final Context context, final EditText creditCard, final PaymentUiUtilsCCListener paymentUiUtilsCCListener, final AppSettingsPOJO appSettings) {
        this.paymentUiUtilsCCListener = paymentUiUtilsCCListener;
        // Replaces the shared builder with one bound to this context.
        alertbox = new AlertDialog.Builder(context);
        creditCard.addTextChangedListener(new CreditCardFormatTextWatcher(creditCard) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The formatting watcher's own handling runs before brand detection.
                super.onTextChanged(s, start, before, count);
                // Detection waits for at least 3 characters and skips any text containing "*", so
                // masked numbers leave the icon as it is.
                if (s.length() > 2 && !s.toString().contains("*")) {

                    String mCurrentValue = s.toString();

                    // Spaces from formatting are stripped so detection sees digits only, for
                    // example "3782 82" becomes "378282".
                    CardType cardType = CardType.fromCardNumber(mCurrentValue.replace(" ", ""));
                    int imageId = cardType.imageId(context);
                    // An imageId of -1 means no brand icon, so the generic card icon is shown and
                    // no code is reported.
                    if (imageId == -1) {
                        creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_card, 0);
                    } else {
                        if (cardType == CardType.VISA) {
                            cardTypeStr = "1";
                        } else if (cardType == CardType.MASTERCARD) {
                            cardTypeStr = "2";
                        } else if (cardType == CardType.DISCOVER) {
                            cardTypeStr = "3";
                        } else if (cardType == CardType.AMEX) {
                            cardTypeStr = "4";
                            // Only Amex sets a length filter, and nothing in this method removes
                            // it; it counts digits only and limits only numbers that are Amex.
                            creditCard.setFilters(new InputFilter[]{new InputFilter() {
                                @Override
                                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                    // Rebuilds the text as it would be after the edit (text before
                                    // the cursor, the inserted part, text after the replaced
                                    // range) without spaces, so the limit checks the final digit
                                    // count rather than the keystroke.
                                    String digits = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length())).replace(" ", "");
                                    if (CardType.fromCardNumber(digits) == CardType.AMEX && digits.length() > 15) {
                                        // Returning "" drops the edit, so a 16th digit on an Amex
                                        // number is refused; returning null accepts the input
                                        // unchanged.
                                        return "";
                                    }
                                    return null;
                                }
                            }});
                        }
                        // The listener gets the code before the allowed-brand check, so it is told
                        // of a brand even when the dialog then rejects and clears it.
                        paymentUiUtilsCCListener.onTextChanged(cardTypeStr);

                        if (cardTypeStr.equals("1") ) {
                            // A value of 0 in the matching appSettings field marks that brand as
                            // not accepted; any other value shows its icon.
                            if ( appSettings.getInt_coopParam_1() == 0){
                                alertMessage(context, creditCard, "VISA Card not allowed for payment");
                            }else {
                                creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
                            }

                        }else if (cardTypeStr.equals("2")) {
                            if (appSettings.getInt_coopParam_2() == 0){
                                alertMessage(context, creditCard, "Master Card not allowed for payment");
                            }else {
                                creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
                            }

                        }else if (cardTypeStr.equals("3")) {
                            if (appSettings.getInt_coopParam_3() == 0){
                                alertMessage(context, creditCard, "Discover Card not allowed for payment");
                            }else {
                                creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
                            }
                        }else if (cardTypeStr.equals("4")) {
                            if (appSettings.getInt_coopParam_4() == 0){
                                alertMessage(context, creditCard, "Amex Card not allowed for payment");
                            }else {
                                creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
                            }
                        }else {
                            creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
                        }

                    }
                } else {
                    // Short input that is not masked goes back to the generic icon, which also
                    // covers the field being cleared.
                    if (!s.toString().contains("*"))
                        creditCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_card, 0);
                }

            }
        });
    }

    /**
     * Makes a tap on the month field open a popup of every monthHash label, in table order, with
     * the blank first.
     */
    public void maskExpMonth(final Context context, final EditText expmonth, final PaymentUiUtilsExpMonthListener paymentUiUtilsExpMonthListener) {
        this.paymentUiUtilsExpMonthListener = paymentUiUtilsExpMonthListener;
        expmonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The popup is rebuilt on each tap, anchored to the tapped view.
                PopupMenu popup = new PopupMenu(context, v);
                for (Map.Entry < String, String > entry : monthHash.entrySet()) {
                    popup.getMenu().add(entry.getKey().toString());
                }
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String key = item.getTitle().toString();
                        // The menu title is the map key, so the lookup gives the month number, for
                        // example "11-November" gives "11".
                        String val = monthHash.get(key);
                        // The field shows the label, while the listener receives the number.
                        expmonth.setText(key);
                        // Choosing the blank entry reports "" so the caller can clear its stored
                        // month.
                        if (key.length() > 0) {
                            paymentUiUtilsExpMonthListener.onSelected(val);
                        } else {
                            paymentUiUtilsExpMonthListener.onSelected("");
                        }
                        return true;
                    }
                });

            }
        });
    }

    /**
     * Reverse lookup from month number to label, for example "9" gives "09-September". Unknown
     * values and the blank value both return "".
     */
    public String getMonthKeyFromVal(String val){
        String retStr = "";
        String tmpStr = null;
        if (monthHash.containsValue(val))
        {
            for (Map.Entry < String, String > entry : monthHash.entrySet()) {
                if (entry.getValue().equals(val)) {
                    tmpStr = entry.getKey();
                }
            }
        }
        if (tmpStr != null && tmpStr.length() > 0 ){
            retStr = tmpStr;
        }
        return retStr;
    }

    /**
     * Label to month number; any key not in the table returns "".
     */
    public String getMonthValFromKey(String key){
        String retStr = "";
        if (monthHash.containsKey(key)) {
            retStr = monthHash.get(key);
        }
        return retStr;
    }

    /**
     * Same popup flow as the month field, using the year table; the listener receives the
     * two-digit value.
     */
    public void maskExpYear(final Context context, final EditText expyear, final PaymentUiUtilsExpYearListener paymentUiUtilsExpYearListener) {
        this.paymentUiUtilsExpYearListener = paymentUiUtilsExpYearListener;
        expyear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);
                for (Map.Entry < String, String > entry : yearHash.entrySet()) {
                    popup.getMenu().add(entry.getKey().toString());
                }
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String key = item.getTitle().toString();
                        String val = yearHash.get(key);
                        expyear.setText(key);
                        if (key.length() > 0) {
                            paymentUiUtilsExpYearListener.onSelected(val);
                        } else {
                            // For the blank entry, yearHash.get("") gives "", so both branches
                            // report the stored value.
                            paymentUiUtilsExpYearListener.onSelected(val);
                        }
                        return true;
                    }
                });

            }
        });
    }

    /**
     * Reverse lookup from a two-digit value to its four-digit label; a value outside the twelve
     * stored years returns "".
     */
    public String getYearKeyFromVal(String val){
        String retStr = "";
        String tmpStr = null;
        if (yearHash.containsValue(val))
        {
            for (Map.Entry < String, String > entry : yearHash.entrySet()) {
                if (entry.getValue().equals(val)) {
                    tmpStr = entry.getKey();
                }
            }
        }
        if (tmpStr != null && tmpStr.length() > 0 ){
            retStr = tmpStr;
        }
        return retStr;
    }

    /**
     * Four-digit label to its two-digit value, or "" when the label is not in the table.
     */
    public String getYearValFromKey(String key){
        String retStr = "";
        if (yearHash.containsKey(key)) {
            retStr = yearHash.get(key);
        }
        return retStr;
    }

    /**
     * Makes a tap on the scan image build a card.io scan intent and hand it to the listener, which
     * starts it.
     */
    public void prepareScandCard(final Context context, final ImageView scancard, final PaymentUiUtilsScanCardListener paymentUiUtilsScanCardListener) {
        this.paymentUiUtilsScanCardListener = paymentUiUtilsScanCardListener;
        scancard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent scanIntent = new Intent(context, CardIOActivity.class);

                // The scan asks only for the card number: expiry, CVV and postal code are not
                // required, the logo is hidden, and the confirmation and manual-entry screens are
                // skipped.
                scanIntent.putExtra("io.card.payment.requireExpiry", false);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.requirePostalCode", false);
                scanIntent.putExtra("io.card.payment.hideLogo", true);
                scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
                scanIntent.putExtra("io.card.payment.suppressManual", true);

                // The caller starts the scan activity with this request code
                paymentUiUtilsScanCardListener.onClicked(scanIntent, REQUEST_SCAN);
            }
        });
    }


    /**
     * Replaces the stored map on each call. The popup reads the map given to this call, and
     * selection calls the listener given to this call.
     */
    public void prepareSpinner(final Context context, final EditText editText, final LinkedHashMap<String, String> spinnerHash, final PaymentUiUtilsSpinnerListener paymentUiUtilsSpinnerListener) {
        this.paymentUiUtilsSpinnerListener = paymentUiUtilsSpinnerListener;
        this.spinnerHash = spinnerHash;
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);
                for (Map.Entry < String, String > entry : spinnerHash.entrySet()) {
                    popup.getMenu().add(entry.getKey().toString());
                }
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String key = item.getTitle().toString();
                        String val = spinnerHash.get(key);
                        editText.setText(key);
                        if (key.length() > 0) {
                            // Items are added by title alone, so getItemId() returns the menu
                            // default of 0; a blank choice reports "" and 0.
                            paymentUiUtilsSpinnerListener.onSelected(val, item.getItemId());
                        } else {
                            paymentUiUtilsSpinnerListener.onSelected("", 0);
                        }
                        return true;
                    }
                });

            }
        });
    }


    /**
     * Shortens a TextView to a number of lines and appends expandText as a tappable link; maxLine
     * 0 means one line, and a negative maxLine keeps all text.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The full text is saved in the tag only on the first call, so later collapse and expand
        // calls restore it from the tag rather than from the shortened text.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // Line ends are only known after layout, so the work waits for the next global layout
        // pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself at once, so it runs only once per call.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Cuts the first line short by expandText's length minus one. With a line
                    // ending at 40 and a 5-character expandText, it keeps characters 0 to 35 and
                    // then adds a space and the link text.
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                } else {
                    // Text that is short enough, or a negative maxLine, keeps every line and only
                    // appends the link text.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                }
                // LinkMovementMethod is needed for the clickable span to get taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The text is parsed as HTML, so markup or entities in it are read as formatting,
                // before the link span is added.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * Returns the text with a click span on the first place where the link text appears; without a
     * match, no span is added.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned,
                                                                     final TextView tv, final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    // Restores the full text saved in the tag before running the layout step
                    // again.
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();

                    // Tapping toggles: from the collapsed state, viewMore true expands to all
                    // lines with no link text; otherwise it collapses back to 2 lines with " ...
                    // ".
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, "", false);
                    } else {
                        makeTextViewResizable(tv, 2, " ... ", true);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
        }
        return ssb;
    }


    /**
     * Callback for the brand code reported by maskCCNumber.
     */
    public interface PaymentUiUtilsCCListener {
        void onTextChanged(String x);
    }

    /**
     * Callback for the month number, or "", from maskExpMonth.
     */
    public interface PaymentUiUtilsExpMonthListener {
        void onSelected(String x);
    }

    /**
     * Callback for the two-digit year value, or "", from maskExpYear.
     */
    public interface PaymentUiUtilsExpYearListener {
        void onSelected(String x);
    }

    /**
     * Callback that gets the scan intent and its request code, for the caller to start.
     */
    public interface PaymentUiUtilsScanCardListener {
        void onClicked(Intent x, int y);
    }

    /**
     * Callback for the value and menu item id picked in prepareSpinner.
     */
    public interface PaymentUiUtilsSpinnerListener {
        void onSelected(String x, int y);
    }

    /**
     * Click span whose look is set here; the click action comes from an anonymous subclass.
     */
    public class MySpannable extends ClickableSpan {
        private boolean isUnderline = false;

        /**
         * Constructor
         */
        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws black bold text on a dark red background, underlined only if the constructor
            // flag says so.
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.parseColor("#000000"));
            ds.bgColor = Color.parseColor("#C62828");
            ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // TextPaint sizes are in pixels, so the link text is 50 px whatever the screen
            // density.
            ds.setTextSize(50);
        }

        /**
         * Does nothing here; addClickablePartTextViewResizable overrides it with the toggle.
         */
        @Override
        public void onClick(View widget) {

        }
    }


}
