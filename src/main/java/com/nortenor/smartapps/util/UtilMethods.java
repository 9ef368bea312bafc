package com.nortenor.smartapps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.paymentapi.pojos.PaymentResponse;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.CreditCardProfile;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import retrofit2.Response;

/**
 * Helpers shared by the screens: reading the XML text the server returns, formatting amounts and
 * dates, checking names, e-mail addresses, passwords and phone numbers, and building spinner
 * adapters and progress dialogs.
 */
public class UtilMethods {

	private static final String COMMUNICATION_FAILURE = "Communication failure with Server. Please try later.";

	/**
	 * Letters, with the spaces, apostrophes, hyphens and periods that names carry
	 * ("Mary-Ann O'Neil Jr.").
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z '\\-.]*$");

	// Same rule as the e-mail check of the alert settings screen.
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);

	// Longest name a card carries (the embossed name line).
	private static final int MAX_NAME_ON_CARD = 26;

	private Context context;

	// The last parsed reply. Screens read many tags from one reply, so it is parsed once.
	private String lastXml;
	/**
	 * Reused only when the next call passes equal text. A reply that fails to parse leaves the
	 * previous one cached.
	 */
	private Document lastDocument;

	public UtilMethods() {
	}

	public UtilMethods(Context context) {
		this.context = context;
	}

	/**
	 * Returns the text of the first tagName element of the reply. The text is returned as it is
	 * (callers trim it); an element without text gives null, and a missing element throws a
	 * NullPointerException, which callers use to fall back to another tag or a default.
	 */
	public String getTheNodeValue(String xml, String tagName) {
		Document doc = parse(xml);
		// item(0) is null when the tag is missing, and the next line then throws the
		// NullPointerException that callers rely on.
		Element element = (Element) doc.getElementsByTagName(tagName).item(0);
		NodeList children = element.getChildNodes();
		if (children.getLength() > 0) {
			// Only the first child is read. After normalize this is all of a plain text element's
			// text; when the first child is an element, its value is null.
			return children.item(0).getNodeValue();
		}
		return null;
	}

	/**
	 * The number of elements directly inside the first tagName element (for "listitems", the
	 * number of accounts), or 0 when there is no such element.
	 */
	public int getTheNodeLength(String xml, String tagName) {
		Document doc = parse(xml);
		Node parent = doc.getElementsByTagName(tagName).item(0);
		if (parent == null) {
			return 0;
		}
		int length = 0;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only elements count, so the whitespace text between tags is skipped. For example,
			// two listitem elements on separate lines give 2, not 5.
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				length++;
			}
		}
		return length;
	}

	/**
	 * Returns the trimmed text of the first tagName element inside the given element: null when
	 * that element is empty, and "" when it is missing.
	 */
	public String getNodeValue(Element element, String tagName) {
		// The catch also covers a first child with no value, such as a nested element. That case
		// gives "" because trim throws on null.
		try {
			Element tagElement = (Element) element.getElementsByTagName(tagName).item(0);
			NodeList children = tagElement.getChildNodes();
			if (children.getLength() > 0) {
				return children.item(0).getNodeValue().trim();
			}
			return null;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads every itemTag element inside the first parentTag element of the reply into a map of
	 * its child elements' names and texts, e.g. listitems/listitem/mbrsep gives "mbrsep" -> its
	 * text. Returns null when the reply cannot be read.
	 */
	public ArrayList<HashMap<String, String>> parseListofTagsToArryLst(String itemTag, String parentTag, String xml) {
		try {
			// A missing parentTag gives an empty list. Null comes only from an unreadable reply.
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (Element item : getItems(itemTag, parentTag, xml)) {
				HashMap<String, String> values = new HashMap<String, String>();
				for (Element field : getChildElements(item)) {
					// getTextContent includes the text of any elements nested in the field. A
					// repeated tag name keeps the last value.
					values.put(field.getTagName(), field.getTextContent().trim());
				}
				list.add(values);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads every itemTag element inside the first parentTag element of the reply into an array
	 * of its child elements' texts, in document order (for a bill type: code, then description).
	 * Returns null when the reply cannot be read.
	 */
	public ArrayList<String[]> parseListofTagsAndValues(String itemTag, String parentTag, String xml) {
		try {
			ArrayList<String[]> list = new ArrayList<String[]>();
			for (Element item : getItems(itemTag, parentTag, xml)) {
				List<Element> fields = getChildElements(item);
				// The array length follows each item's own number of fields, so items can differ
				// in length.
				String[] values = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					values[i] = fields.get(i).getTextContent().trim();
				}
				list.add(values);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The message of a refused request: the first of edit, error, message, fullMessage and data
	 * that holds text, else the general communication failure text.
	 */
	public String handleEditMsgs(String xml) {
		// The order decides which text wins when several of these tags hold text.
		String[] tags = {"edit", "error", "message", "fullMessage", "data"};
		for (String tag : tags) {
			// Each tag is tried on its own: a missing tag throws NullPointerException, and an
			// unreadable reply throws for every tag and ends in the failure text.
			try {
				String value = getTheNodeValue(xml, tag);
				if (value != null && value.trim().length() > 0) {
					return value.trim();
				}
			} catch (Exception e) {
				// try the next tag
			}
		}
		return COMMUNICATION_FAILURE;
	}

	private Document parse(String xml) {
		// A null reply is never taken from the cache and goes on to the parser.
		if (lastDocument != null && xml != null && xml.equals(lastXml)) {
			return lastDocument;
		}
		try {
			Document doc = toDocument(xml);
			lastXml = xml;
			lastDocument = doc;
			return doc;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable reply", e);
		}
	}

	/**
	 * The reply read into a DOM (normalized); throws when it is not XML.
	 */
	public static Document toDocument(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// No DOCTYPE, so no entity of the reply is resolved.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// A reply that is not XML is reported by the exception alone, not also on the console.
		builder.setErrorHandler(new DefaultHandler());
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xml));
		Document doc = builder.parse(inputSource);
		// normalize merges adjacent text nodes, so the first child of a text element holds its
		// whole text.
		doc.getDocumentElement().normalize();
		return doc;
	}

	/**
	 * Every tagName element inside parent (a Document or an Element), in document order.
	 */
	public static ArrayList<Element> getElements(Node parent, String tagName) {
		// parent must be a Document or an Element; any other node type throws ClassCastException.
		NodeList nodeList = parent instanceof Document ? ((Document) parent).getElementsByTagName(tagName)
				: ((Element) parent).getElementsByTagName(tagName);
		ArrayList<Element> list = new ArrayList<Element>(nodeList.getLength());
		for (int i = 0; i < nodeList.getLength(); i++) {
			list.add((Element) nodeList.item(i));
		}
		return list;
	}

	/**
	 * The trimmed text of the first tagName element inside element, "" when there is none. Unlike
	 * getNodeValue, an empty element gives "" too.
	 */
	public static String getText(Element element, String tagName) {
		NodeList nodeList = element.getElementsByTagName(tagName);
		if (nodeList.getLength() == 0)
			return "";
		return nodeList.item(0).getTextContent().trim();
	}

	private List<Element> getItems(String itemTag, String parentTag, String xml) {
		Document doc = parse(xml);
		List<Element> items = new ArrayList<Element>();
		Element parent = (Element) doc.getElementsByTagName(parentTag).item(0);
		if (parent == null) {
			return items;
		}
		// getElementsByTagName searches all descendants, so itemTag elements nested deeper inside
		// an item are listed as items too.
		NodeList nodes = parent.getElementsByTagName(itemTag);
		for (int i = 0; i < nodes.getLength(); i++) {
			items.add((Element) nodes.item(i));
		}
		return items;
	}

	private static List<Element> getChildElements(Element element) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	/**
	 * The amount format of the app: grouped thousands and two decimals, e.g. 1234.5 gives
	 * "1,234.50" and 0 gives "0.00".
	 */
	public static DecimalFormat getFormatter() {
		// US symbols keep the comma and period whatever the device locale is. A new instance is
		// built on each call, so a caller may change it without touching other callers.
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * A ledger amount in the app's format, with a trailing minus of the server moved to the
	 * front: "1234.5-" gives "-1,234.50" and "12.5" gives "12.50". Text that is not a number is
	 * returned trimmed.
	 */
	public String formatNegativeValue(String value) {
		if (value == null) {
			return "";
		}
		String amount = value.trim();
		if (amount.endsWith("-")) {
			// The trim after removing the minus also handles a space before it: "1234.5 -" gives
			// "-1234.5".
			amount = "-" + amount.substring(0, amount.length() - 1).trim();
		}
		try {
			// Grouping commas from the server are removed before parsing: "-1,234.50" parses as
			// -1234.5.
			return getFormatter().format(Double.parseDouble(amount.replace(",", "")));
		} catch (NumberFormatException e) {
			// The original text is returned, not the one with the minus moved: "abc-" stays
			// "abc-".
			return value.trim();
		}
	}

	/**
	 * Today's date as used in the single sign-on token, e.g. "2024-03-05".
	 */
	public String getCurrentDate() {
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * SHA-256 of the UTF-8 text, as lowercase hex.
	 */
	public String computeHash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// The bytes are always UTF-8 whatever the platform default is, so the same text gives the
		// same hash everywhere. A null text throws NullPointerException.
		byte[] hash = digest.digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// %02x keeps the leading zero of small bytes (10 gives "0a"), so the result is always
			// 64 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * A date of the server shown as dd/MM/yyyy, or null when it is not a date ("-------" or
	 * empty).
	 */
	public String parseDateToddMMyyyy(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return null;
		}
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(parsed);
	}

	/**
	 * A date of the server shown as MM/dd/yyyy, e.g. "03/05/24" gives "03/05/2024". Text that is
	 * not a date is returned unchanged.
	 */
	public String dateForamtMMddyyyy(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return date;
		}
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(parsed);
	}

	/**
	 * The time of day of a peak demand time stamp ("2024-03-05T17:45:00" gives "05:45 PM"). A
	 * stamp that cannot be read is returned unchanged.
	 */
	public String dateForamtPeakkWTime(String timeStamp) {
		if (timeStamp == null) {
			return "";
		}
		String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "HH:mm:ss", "HH:mm"};
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
				// Strict parsing rejects out-of-range fields, such as hour 25, instead of rolling
				// them over. The patterns are tried in order, and the first one that reads the
				// start of the stamp wins.
				format.setLenient(false);
				Date date = format.parse(timeStamp.trim());
				// Always a 12-hour clock with US AM/PM markers.
				return new SimpleDateFormat("hh:mm a", Locale.US).format(date);
			} catch (Exception e) {
				// try the next pattern
			}
		}
		return timeStamp;
	}

	/**
	 * Reads the date forms the server writes: yyMMdd, yyyyMMdd, MM/dd/yy, MM/dd/yyyy and
	 * yyyy-MM-dd (with or without a time). Null when the text is none of them.
	 */
	private Date parseServerDate(String date) {
		if (date == null) {
			return null;
		}
		String text = date.trim();
		String pattern;
		// The pattern is chosen by the shape of the text, so six digits are never read as
		// yyyyMMdd.
		if (text.matches("\\d{6}")) {
			pattern = "yyMMdd";
		} else if (text.matches("\\d{8}")) {
			pattern = "yyyyMMdd";
		} else if (text.matches("\\d{1,2}/\\d{1,2}/\\d{2}")) {
			// With yy, a two-digit year falls within 80 years before and 20 years after today:
			// "24" reads as 2024.
			pattern = "MM/dd/yy";
		} else if (text.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
			pattern = "MM/dd/yyyy";
		} else if (text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			pattern = "yyyy-MM-dd";
			// Only the date part is kept: "2024-03-05T17:45:00" is read as "2024-03-05".
			text = text.substring(0, 10);
		} else {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing returns null for "02/30/2024" instead of rolling over to March 1.
			format.setLenient(false);
			return format.parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A first, middle or last name, or a name on a card or bank account: letters, spaces,
	 * apostrophes, hyphens and periods, starting with a letter.
	 */
	public boolean checkName(String name) {
		// Surrounding spaces are ignored. An empty or blank name fails because the first character
		// must be a letter.
		return name != null && NAME_PATTERN.matcher(name.trim()).matches();
	}

	/**
	 * True when the name cannot be a card's name: no letter at all, or longer than a card
	 * carries.
	 */
	public static boolean validateNameOnCC(String name) {
		if (name == null) {
			return true;
		}
		String trimmed = name.trim();
		// The length is taken after trimming, so 27 letters give true, which means not valid.
		if (trimmed.length() > MAX_NAME_ON_CARD) {
			return true;
		}
		for (int i = 0; i < trimmed.length(); i++) {
			if (Character.isLetter(trimmed.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean isValidEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * A strong password: at least one uppercase letter, one lowercase letter, one number and one
	 * of the symbols !@#$%&*. The length is checked by the caller.
	 */
	public boolean isValidPassword(String password) {
		if (password == null) {
			return false;
		}
		boolean upper = false, lower = false, digit = false, symbol = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// The case and digit checks accept letters and digits of any script. Other characters
			// are allowed but satisfy no rule.
			if (Character.isUpperCase(c)) {
				upper = true;
			} else if (Character.isLowerCase(c)) {
				lower = true;
			} else if (Character.isDigit(c)) {
				digit = true;
			} else if ("!@#$%&*".indexOf(c) >= 0) {
				symbol = true;
			}
		}
		return upper && lower && digit && symbol;
	}

	/**
	 * A telephone number in three parts (area code, exchange, line): 3, 3 and 4 characters, with
	 * neither the area code nor the exchange starting with 0.
	 */
	public boolean validateNo(String areaCode, String exchange, String line) {
		String first = areaCode == null ? "" : areaCode.trim();
		String second = exchange == null ? "" : exchange.trim();
		String third = line == null ? "" : line.trim();
		// Lengths are taken after trimming. Digits are not checked here: "5a5" passes as an
		// exchange.
		if (first.length() != 3 || second.length() != 3 || third.length() != 4) {
			return false;
		}
		return first.charAt(0) != '0' && second.charAt(0) != '0';
	}

	/**
	 * The same rules as validateNo, and every part must be digits only.
	 */
	public boolean validateNo_new(String areaCode, String exchange, String line) {
		if (!validateNo(areaCode, exchange, line)) {
			return false;
		}
		// This is reached only when validateNo passed, so none of the parts is null here.
		return (areaCode.trim() + exchange.trim() + line.trim()).matches("\\d{10}");
	}

	/**
	 * True when the three mobile number parts hold a complete ten digit number.
	 */
	public boolean validateMobileNo(String areaCode, String exchange, String line) {
		String number = (areaCode == null ? "" : areaCode.trim())
				+ (exchange == null ? "" : exchange.trim())
				+ (line == null ? "" : line.trim());
		// Unlike validateNo, a leading 0 in any part is accepted.
		return number.matches("\\d{10}");
	}

	/**
	 * The member of the loaded account list with this member separator, or null.
	 */
	public static AccountMember getCurrentAccountMember(String memberSep) {
		return findMember(AccountDtls.getAccountDtls().getMemberList(), memberSep);
	}

	/**
	 * The member with this member separator, looked up in the shown list and then in the full
	 * list (the one kept while only some accounts are shown), or null.
	 */
	public static AccountMember getAccountMemberOfSep(String memberSep) {
		AccountDtls accountDtls = AccountDtls.getAccountDtls();
		AccountMember member = findMember(accountDtls.getMemberList(), memberSep);
		if (member == null) {
			member = findMember(accountDtls.getCopyOfMemberList(), memberSep);
		}
		return member;
	}

	private static AccountMember findMember(List<AccountMember> members, String memberSep) {
		if (members == null || memberSep == null) {
			return null;
		}
		for (AccountMember member : members) {
			if (member != null && member.getMemberSep() != null
					&& member.getMemberSep().trim().equalsIgnoreCase(memberSep.trim())) {
				return member;
			}
		}
		return null;
	}

	/**
	 * The brand of a card profile: its card type code (1 Visa, 2 MasterCard, 3 Discover,
	 * 4 American Express), else the brand of its card number.
	 */
	public static CardType getCardType(CreditCardProfile profile) {
		// The stored type code takes precedence over the number. A null profile throws
		// NullPointerException.
		switch (profile.getCardType()) {
			case 1:
				return CardType.VISA;
			case 2:
				return CardType.MASTERCARD;
			case 3:
				return CardType.DISCOVER;
			case 4:
				return CardType.AMEX;
			default:
				if (profile.getCardNumber() != null) {
					// Spaces are removed so that a grouped number such as "4111 1111 ..." is read
					// as plain digits.
					return CardType.fromCardNumber(profile.getCardNumber().replace(" ", ""));
				}
				return CardType.UNKNOWN;
		}
	}

	/**
	 * A progress dialog with the title and message; the caller shows and dismisses it.
	 */
	public ProgressDialog getDialog(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// A touch outside never cancels the dialog. When cancelable is true, the back key still
		// does.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Shows why the payment gateway refused a payment: the ErrorMessage of its error body, else
	 * the status message of the reply, else the HTTP message.
	 */
	public void showPaymentError(AlertBoxes alertBoxes, Context context, Response<PaymentResponse> response) {
		String message = null;
		try {
			if (response.errorBody() != null) {
				// The error body can be read only once. Anything that is not an array whose first
				// object has ErrorMessage falls through to the next source.
				JSONArray error = new JSONArray(response.errorBody().string());
				message = error.getJSONObject(0).getString("ErrorMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// At every step, an empty message counts as none.
		if ((message == null || message.length() == 0) && response.body() != null) {
			message = response.body().getStatusMessage();
		}
		if (message == null || message.length() == 0) {
			message = response.message();
		}
		if (message == null || message.length() == 0) {
			message = "Communication failure with Server. Please try again later.";
		}
		alertBoxes.alertUtil(context, message);
	}

	public ArrayAdapter<String> creatSpinAdapter(String[] items, Context context) {
		return spinnerAdapter(context, R.layout.simple_spinner_item_new, items);
	}

	/** The spinner adapter of the tablet layouts, with the platform's larger spinner text. */
	public ArrayAdapter<String> creatSpinAdapterXlarge(String[] items, Context context) {
		return spinnerAdapter(context, android.R.layout.simple_spinner_item, items);
	}

	/** The spinner adapter of the rows of the auto pay and one-time pay lists. */
	public ArrayAdapter<String> creatSpinAdapterAutoPay(String[] items, Context context) {
		return spinnerAdapter(context, R.layout.simple_spinner_item_new, items);
	}

	/** The spinner adapter of the auto pay date rows, with single line drop-down entries. */
	public ArrayAdapter<String> creatSpinAdapterAutoPay_new(String[] items, Context context) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_new, items);
		// Unlike the other adapters, the drop-down entries use the platform's one-line item.
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		return adapter;
	}

	public ArrayAdapter<String> creatSpinAdapterArr(List<String> items, Context context) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_new, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private ArrayAdapter<String> spinnerAdapter(Context context, int layout, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, layout, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Sizes a list inside a scrolling screen to the height of all its rows, so every row is laid
	 * out (and getChildAt reaches each one).
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A row without layout params gets the ones a list row has, so it measures as it would
			// inside the list.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers: 3 rows of 100px with a 2px divider give 304. An empty adapter
		// gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Moves the focus to the next part of a telephone number once three digits are typed.
	 */
	public static class phoneNumberTextWatcher implements TextWatcher {
		EditText box, nextBox;

		public phoneNumberTextWatcher(EditText input, EditText next) {
			box = input;
			nextBox = next;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This reads box rather than s, and runs on any change that leaves three characters,
			// deletions included.
			if (box.getText().length() == 3) {
				nextBox.requestFocus();
			}
		}
	}
}
