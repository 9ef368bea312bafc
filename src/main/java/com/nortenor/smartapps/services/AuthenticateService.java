/*
 * Logs the stored user in against the SOAP service off the UI thread, rebuilds the shared
 * AccountDtls member list from the reply, then on the UI thread either shows an error alert or
 * opens the account info screen. onPreExecute snapshots the member separators already held.
 * doInBackground sends either a touch-ID text or the full credentials and sorts any failure into
 * comErr and errMsg; on success it turns each listitem element into an AccountMember.
 * onPostExecute reads those two fields, trims the new list to the snapshot's separators and
 * navigates. The intntValues map must hold a Boolean under "navigateAcctInfo" and a "screen"
 * value, and needs "mbrsep" whenever a position is given or navigation happens.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.NativeLoginUser;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.UtilMethods;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Integer result is always null; success or failure is reported to onPostExecute only through
 * comErr and errMsg.
 */
public class AuthenticateService extends AsyncTask<Integer, Integer, Integer> {
	/**
	 * comErr marks any failure for onPostExecute; toAccountList set to true turns off the
	 * active-or-owing filter applied after parsing.
	 */
	boolean comErr, toAccountList;
 
	/**
	 * Default message, overwritten on each failure path with a more specific text or the server's
	 * own text.
	 */
	String errMsg = "Communication failure with Server.";
	HashMap<String, Object> intntValues;
	
	Context cntxt;
	ProgressDialog dialog;
	/**
	 * Static and reset to false by every new task; only isAcctsSameCatgry sets it, and
	 * showTheAccountsOnUnChk reads it.
	 */
	public static boolean sameCatgry;

	/**
	 * Static holder for the raw response text; each run overwrites it, and it is also scanned for
	 * error markers and single values.
	 */
	public static String strRes;
	private AccountDtls accountDtls;
	private AppSettingsPOJO appSettings;
	private AppSharedPreferences sharedPreferences;
	
	/**
	 * Index of the selected account, or -1 when the map has no usable "position"; onPostExecute
	 * recomputes it against the filtered list.
	 */
	private int position;
	/**
	 * Separator of the selected account, left null when position is negative; used to confirm that
	 * position still points at the same account.
	 */
	private String currentMbrSep;
	/**
	 * Separators of the accounts held before this run, filled in onPreExecute and used to filter
	 * the new list in onPostExecute.
	 */
	private ArrayList<String> oldMbrsepList;

	public AuthenticateService(Context cntxt, HashMap<String,Object> intntValues, boolean toAccountList){
		this.intntValues = intntValues;
		comErr = false;
		this.cntxt = cntxt;
		this.toAccountList = toAccountList;
		
		// The dialog is built on MainActivity.context, not on the passed context, so it needs
		// MainActivity to have been created.
		dialog = new ProgressDialog(MainActivity.context);
		sameCatgry = false;
		accountDtls = AccountDtls.getAccountDtls();
		appSettings = AppSettingsPOJO.getAppSetings();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
		try {
			// A missing key unboxes null and throws, and a non-Integer value fails the cast; both
			// cases fall back to -1.
			position = (int)this.intntValues.get("position");
		}catch (Exception e){
			position = -1;
		}
		if(position >= 0){
			// With a non-negative position, "mbrsep" must be present, or toString throws out of
			// the constructor.
			currentMbrSep = this.intntValues.get("mbrsep").toString();
		}
	}

	@Override
	protected void onPreExecute(){
		// The snapshot is taken before doInBackground replaces the list, so it holds the accounts
		// the screen knew before this login.
		oldMbrsepList = new ArrayList<String>();
		for(int i = 0; i < accountDtls.getMemberList().size(); i++){
			oldMbrsepList.add(accountDtls.getMemberList().get(i).getMemberSep());
		}
		// The same condition is checked in onPostExecute, so the dialog is dismissed only on the
		// paths where it was shown.
		if((boolean)intntValues.get("navigateAcctInfo") || intntValues.get("screen").toString().equals("ReportOutage")) {
			dialog.setTitle("Account Info");
			dialog.setMessage("Please wait...");
			dialog.show();
		}
	}
	
	/**
	 * Number of listitem elements in the last parsed reply, used as the new list's starting
	 * capacity.
	 */
	int buttonlength;
	@Override
	protected Integer doInBackground(Integer... sec) {
		ServiceConnection conn = null;
		try{
			final String METHOD_NAME = "AuthenticateNew";
			final String SOAP_ACTION = "http://tempuri.org/AuthenticateNew";
			conn = null;

			// Properties are set by index: 0 member number, 1 decrypted password, 2 push token, 3
			// OS release, 4 push type.
			NativeLoginUser user = new NativeLoginUser();
			try{
				user.setProperty(0, accountDtls.getMemberNumber());
				// If reading or decrypting fails, the exception is swallowed and the request still
				// goes out with whatever was set.
				user.setProperty(1, CryptingUtil.decrypt(accountDtls.getPassword()));
			}catch(Exception e){}
			try{
				user.setProperty(2, Data.Account.fcmToken);
			}catch(Exception e){
				user.setProperty(2, "");
				e.printStackTrace();
			}
			try{
				user.setProperty(3, Build.VERSION.RELEASE);
			}catch(Exception e){
				user.setProperty(3, "");
				e.printStackTrace();
			}
			try{
				// The push type is sent only when a push token exists; otherwise an empty string
				// is sent.
				if(Data.Account.fcmToken != null) {
					user.setProperty(4, Data.Account.PUSH_NOTIFY_TYPE);
				}else{
					user.setProperty(4, "");
				}
			}catch(Exception e){}
			String touchIdText = AccountDtls.getAccountDtls().getTouchIdText();
			// A stored touch-ID text selects the AuthenticateTouchID operation, sending only that
			// text as "loginText"; otherwise the whole user object goes to AuthenticateNew as
			// "loginUser". Both replies are mapped with NativeLoginUser.
			if(touchIdText != null && touchIdText.length()>0){
				PropertyInfo pi1 = new PropertyInfo();
				try {
					pi1.setName("loginText");
					pi1.setValue(touchIdText);
					pi1.setType(user.getClass());
				} catch (Exception e) {}
				ArrayList<PropertyInfo> pList = new ArrayList<PropertyInfo>();
				pList.add(pi1);
				conn = new ServiceConnection(cntxt,sharedPreferences.getHost(), "AuthenticateTouchID", "http://tempuri.org/AuthenticateTouchID");
				conn.executeComplexRequest(pList, "NativeLoginUser", new NativeLoginUser().getClass());
			}else{
				PropertyInfo pi1 = new PropertyInfo();
				try {
					pi1.setName("loginUser");
					pi1.setValue(user);
					pi1.setType(user.getClass());
				} catch (Exception e) {}
				ArrayList<PropertyInfo> pList = new ArrayList<PropertyInfo>();
				pList.add(pi1);
				conn = new ServiceConnection(cntxt,sharedPreferences.getHost(), METHOD_NAME, SOAP_ACTION);
				conn.executeComplexRequest(pList, "NativeLoginUser", new NativeLoginUser().getClass());
			}

			// A null response makes toString throw, which the catch below turns into a
			// communication failure.
			strRes = conn.getResponse().toString();
		} catch(Exception e){
			try {
				e.printStackTrace();
				comErr = true;
				errMsg = "Communication failure with Server. Please try later.";
			} catch (Exception e2) {
				comErr = true;
				errMsg = "Communication failure with Server. Please try later.";
				return null;
			}
		}
		try{
			DocumentBuilderFactory dbFactory = null;
			DocumentBuilder dBuilder = null;
			Document doc = null;
			Element eElement = null;

			// When comErr is set by a failed request, conn may be null and strRes may be stale,
			// so the generic message is kept. Otherwise the error is classified from strRes text;
			// unmatched text is shown to the user as is.
			if(comErr || conn.getErrorStatus()){
				if(comErr){
					return null;
				}

				// Checks run in order and the first match wins, so a reply holding both the
				// internal-error text and isAuthenticated false reports the internal error.
				if(strRes.contains("Server encountered an internal error")){
					errMsg = "Server encountered an internal error!";
					comErr = true;
					return null;
				}else if(strRes.contains("Communication Failure with server")){
					errMsg = "Communication Failure with server!";
					comErr = true;
					return null;
				}else if(strRes.contains("<![CDATA[Invalid Account Number and/or Password.]]>")){
					errMsg = "Invalid Account Number or/and Password.";
					comErr = true;
					return null;
				}else if(strRes.contains("No connection could be made because")){
					errMsg = "There is an exception in running transaction on remote server! We are sorry for the inconvenience";
					comErr = true;
					return null;
				}else if(strRes.contains("<isAuthenticated>false</isAuthenticated>")){
					errMsg = "Authentication Failed";
					comErr = true;
					return null;
				}

				// Error text matching none of the known markers reaches the user unchanged.
				errMsg = strRes;
				comErr = true;
				return null;
			}else{
				strRes = conn.getResponse();
				UtilMethods utl = new UtilMethods(cntxt);
				// A server-side <error> element carries the message to show, and its text becomes
				// errMsg.
				if (strRes.contains("<error>")) {
					try {
						errMsg = utl.getTheNodeValue(strRes, "error");
						comErr = true;
						return null;
					} catch (Exception e) {
						comErr = true;
						errMsg = "Communication failure with Server. Please try later.";
						return null;
					}
				}
				if (strRes.contains("<edit>")) {
					try {
						errMsg = utl.getTheNodeValue(strRes, "edit");
						comErr = true;
						return null;
					} catch (Exception e) {
						try {
							errMsg = utl.getTheNodeValue(strRes, "message");
							comErr = true;
							return null;
						} catch (Exception e2) {
							try {
								comErr = true;
								errMsg = "Communication failure with Server. Please try later.";
								return null;
							} catch (Exception e3) {
								comErr = true;
								errMsg = "Communication failure with Server. Please try later.";
								return null;
							}
						}
					}
				}
				// A response containing isAuthenticated false is reported as an authentication
				// failure. The old member list is kept.
				if (!strRes.contains("<isAuthenticated>false</isAuthenticated>")) {
					try {
						dbFactory = DocumentBuilderFactory.newInstance();
						try {
							// refuse DOCTYPE declarations so no external entities are resolved
							dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (Exception e) {}
						dBuilder = dbFactory.newDocumentBuilder();
						InputSource is = new InputSource();

						// The response string is parsed in memory through a reader; nothing is
						// read from the network here.
						is.setCharacterStream(new StringReader(strRes));
						doc = dBuilder.parse(is);
						doc.getDocumentElement().normalize();
					} catch (Exception ex) {
						try {
							comErr = true;
							errMsg = "Communication failure with Server. Please try later.";
						} catch (Exception e) {
							comErr = true;
							errMsg = "Communication failure with Server. Please try later.";
							return null;
						}
					}
					// the account data is only read when the response could be parsed
					if (doc != null) {
						try {
							// The member number is taken from the raw text, not the DOM; a blank
							// or unreadable value is stored as null.
							String mbrNbr = utl.getTheNodeValue(strRes, "mbrnbr").trim();
							if(mbrNbr.isEmpty()) {
								accountDtls.setMemberNumber(null);
							}else {
								accountDtls.setMemberNumber(mbrNbr);
							}
						} catch (Exception e) {
							accountDtls.setMemberNumber(null);
						}
						try {
							// Each listitem element becomes one AccountMember. Every field is read
							// inside its own try, so a bad field falls back to a default and the
							// account is kept.
							NodeList nLst = doc.getElementsByTagName("listitem");
							buttonlength = nLst.getLength();
							ArrayList<AccountMember> mbrLst = new ArrayList<AccountMember>(buttonlength);
							for (int i = 0; i < nLst.getLength(); i++) {
								Node nNd = nLst.item(i);
								if (nNd.getNodeType() == Node.ELEMENT_NODE) {
									eElement = (Element) nNd;
									AccountMember nexmbr = new AccountMember();
									
									try{
										// getNodeValue returns the trimmed text, null for an empty
										// element, and "" for a missing tag; string fields keep
										// that null or "".
										nexmbr.setMemberSep(getNodeValue(eElement, "mbrsep"));
									}catch(Exception ex){
										nexmbr.setMemberSep("");
									}
									try{
										nexmbr.setName(getNodeValue(eElement, "name"));
									}catch(Exception ex){
										nexmbr.setName("");
									}
									try{
									nexmbr.setAccStatus(getNodeValue(eElement, "Acctstatus"));
									}catch(Exception ex){
										nexmbr.setAccStatus("");
									}
									try{
									nexmbr.setDueDate(getNodeValue(eElement, "duedate"));
									}catch(Exception ex){
										nexmbr.setDueDate("");
									}
									try{
									UtilMethods utll = new UtilMethods(cntxt);
									// Commas are stripped before parsing and the value is
									// re-formatted, so "1,234.5" becomes 1234.5 before the
									// formatter runs. A missing tag gives "" and an empty one
									// gives null; both throw and fall back to "0.00".
									nexmbr.setBalance(utll.getFormatter().format(Double.parseDouble(getNodeValue(eElement, "balance").replace(",", ""))));
									}catch(Exception ex){
										nexmbr.setBalance("0.00");
									}
									try{
									nexmbr.setDm_Balance(Double.parseDouble(getNodeValue(eElement, "DmBalance").replace(",", "")));
									}catch(Exception ex){
										nexmbr.setDm_Balance(0.00);
									}
									try{
									// -1 marks a DmStatus that is missing or not numeric.
									nexmbr.setDmStatus(Integer.parseInt(getNodeValue(eElement, "DmStatus").replace(",", "")));
									}catch(Exception ex){
										nexmbr.setDmStatus(-1);
									}
									try{
										nexmbr.setServiceAddr(getNodeValue(eElement, "svcaddr"));
									}catch(Exception ex){
										nexmbr.setServiceAddr("");
									}
									try {
										nexmbr.setShareAmount(Double.parseDouble(getNodeValue(eElement, "shareamt").replace(",", "")));
									} catch (Exception e) {
										nexmbr.setShareAmount(0.00);
									}
									try {
										nexmbr.setMeter(getNodeValue(eElement, "meter"));
									} catch (Exception e) {
										nexmbr.setMeter("");
									}
									try {
										// parseBoolean gives true only for "true" in any case and
										// false for anything else, null included.
										nexmbr.setOutage(Boolean.parseBoolean(getNodeValue(eElement, "Outage")));
									} catch (Exception e) {
										nexmbr.setOutage(false);
									}
									try {
										nexmbr.setLocation(getNodeValue(eElement, "location"));
									} catch (Exception e) {
										nexmbr.setLocation("");
									}
									try {
										nexmbr.setAMRID(getNodeValue(eElement, "AMRID"));
									} catch (Exception e) {
										nexmbr.setAMRID("");
									}
									try {
										nexmbr.setCheckCode(Integer.parseInt(getNodeValue(eElement, "checkcode")));
									} catch (Exception e) {
										nexmbr.setCheckCode(0);
									}
									try {
										nexmbr.setSecondaryAccount(Boolean.parseBoolean(getNodeValue(eElement, "SecondaryAccount")));
									} catch (Exception e) {
										nexmbr.setSecondaryAccount(false);
									}
									try {
										nexmbr.setStatusCode(getNodeValue(eElement, "ACCTSTATUS1"));
									} catch (Exception e) {
										nexmbr.setStatusCode("");
									}
									try {
										nexmbr.setEmailAddr(getNodeValue(eElement, "EmailAddr"));
									} catch (Exception e) {
										nexmbr.setEmailAddr("");
									}
									try {
										nexmbr.setPPMAmtPaid(getNodeValue(eElement, "PPMAmtPaid"));
									} catch (Exception e) {
										nexmbr.setPPMAmtPaid("");
									}
									try {
										nexmbr.setPPMPaymentLabel(getNodeValue(eElement, "PPMPaymentLabel"));
									} catch (Exception e) {
										nexmbr.setPPMPaymentLabel("");
									}
									try {
										nexmbr.setSEDCPPM(getNodeValue(eElement, "SEDCPPM"));
									} catch (Exception e) {
										nexmbr.setSEDCPPM("");
									}
									try {
										// A value with a minus sign loses its commas and sign, is
										// parsed and gets the sign back: "-1,234.50" becomes
										// "-1234.5". Values without a minus stay as text, and a
										// null value ends in the catch as "0.00".
										String pastDue = getNodeValue(eElement, "pastdue");
										if(pastDue != null || !pastDue.isEmpty()){
											if(pastDue.contains("-")){
												pastDue = "-"+Double.parseDouble(pastDue.replace(",", "").replace("-", ""));
											}
										}
										nexmbr.setPastDue(pastDue);
									} catch (Exception e) {
										nexmbr.setPastDue("0.00");
									}
									try {
										nexmbr.setServType(Integer.parseInt(getNodeValue(eElement, "ServType")));
									} catch (Exception e) {
										nexmbr.setServType(0);
									}
									try {
										nexmbr.setInvoiceExist(Integer.parseInt(getNodeValue(eElement, "invoiceexist")));
									} catch (Exception e) {
										nexmbr.setInvoiceExist(0);
									}
									try {
										nexmbr.setCcallow(Integer.parseInt(getNodeValue(eElement, "ccallow")));
									} catch (Exception e) {
										nexmbr.setCcallow(0);
									}
									try {
										nexmbr.setCutoffdate(getNodeValue(eElement, "cutoffdate"));
									} catch (Exception e) {
										nexmbr.setCutoffdate("");
									}
									try {
										nexmbr.setDisconnectdate(getNodeValue(eElement, "disconnectdate"));
									} catch (Exception e) {
										nexmbr.setDisconnectdate("");
									}
									try {
										nexmbr.setDiscnonpay(getNodeValue(eElement, "discnonpay"));
									} catch (Exception e) {
										nexmbr.setDiscnonpay("");
									}
									// demandcode and postvar have no local try; a missing tag
									// yields "".
									nexmbr.setDemandcode(safeGetNodeValue(eElement, "demandcode"));
									nexmbr.setPostvar(safeGetNodeValue(eElement,"postvar"));

									mbrLst.add(nexmbr);
								}
								// getElementsByTagName returns only elements, so a member is added
								// on every pass and mbrLst.get(i) is always the one just built.
								try{
									// A blank due date shows as a dashed placeholder, and blank or
									// ".00" amounts become "0.00".
									if(mbrLst.get(i).getDueDate() == null || mbrLst.get(i).getDueDate().equals("")){
										mbrLst.get(i).setDueDate("-------");
									}
									if(mbrLst.get(i).getPPMAmtPaid() == null || mbrLst.get(i).getPPMAmtPaid().equals(".00") || mbrLst.get(i).getPPMAmtPaid().equals("")){
										mbrLst.get(i).setPPMAmtPaid("0.00");
									}
									if(mbrLst.get(i).getPastDue() == null || mbrLst.get(i).getPastDue().equals(".00") || mbrLst.get(i).getPastDue().equals("")){
										mbrLst.get(i).setPastDue("0.00");
									}
								}catch(NullPointerException e){}
								try{
									if(mbrLst.get(i).getBalance() == null || mbrLst.get(i).getBalance().equals(".00") || mbrLst.get(i).getBalance().equals("")){
										mbrLst.get(i).setBalance("0.00");
									}
								}catch(Exception e){
									mbrLst.get(i).setBalance("0.00");
								}
								try{
									// For PPM accounts with setting PPM22 equal to 1, the sign of
									// a non-zero balance is flipped: "12.50" becomes "-12.50" and
									// "-3.00" becomes "3.00", while zero balances stay as they
									// are. A null status ends in the catch with "0.00", but a
									// balance that does not parse escapes to the outer catch and
									// fails the whole run.
									if(mbrLst.get(i).getAccStatus().contains("PPM")) {
										if (appSettings.getParamPPM22() == 1) {
											if (mbrLst.get(i).getBalance() == null || mbrLst.get(i).getBalance().equals(".00") || mbrLst.get(i).getBalance().equals("0.00") || Double.parseDouble(mbrLst.get(i).getBalance().replace(",", "").replace("-", "")) == 0) {

											} else {
												if(Double.parseDouble(mbrLst.get(i).getBalance().replace(",", "")) < 0){
													mbrLst.get(i).setBalance(mbrLst.get(i).getBalance().replace("-", ""));
												}else {
													mbrLst.get(i).setBalance("-"+mbrLst.get(i).getBalance());
												}
											}
										}
									}
								}catch (NullPointerException e){
									mbrLst.get(i).setBalance("0.00");
								}
								try{
									// Service types outside 0..2 are stored as 0.
									if(mbrLst.get(i).getServType() < 0 || mbrLst.get(i).getServType() > 2){
										mbrLst.get(i).setServType(0);
									}
								}catch(Exception e){
									mbrLst.get(i).setServType(0);
									e.printStackTrace();
								}
							}
							accountDtls.setMemberList(mbrLst);
							// When the "show all" box exists, is visible and is unchecked, and
							// toAccountList is false, only ACTIVE or ACTIVE PPM accounts and
							// accounts with a non-zero balance are kept. A CLOSED account at
							// "0.00" is dropped; one at "15.00" stays.
							if (AccountList.showAllChk != null) {
								if (AccountList.showAllChk.getVisibility() == View.VISIBLE) {
									if (!AccountList.showAllChk.isChecked()) {
										if (!toAccountList) {
											ArrayList<AccountMember> mbrLis = new ArrayList<AccountMember>();
											for (AccountMember ref : accountDtls.getMemberList()) {
												if (ref.getAccStatus().trim().equals("ACTIVE") || ref.getAccStatus().trim().equals("ACTIVE PPM")) {
													mbrLis.add(ref);
												} else {
													if (!ref.getBalance().trim().equals("-.00") && !ref.getBalance().trim().equals(".00") && !(Double.parseDouble(ref.getBalance().replace(",", "")) == 0.00)) {
														mbrLis.add(ref);
													}
												}
											}
											accountDtls.setMemberList(mbrLis);
										}
									}
								}
							}
							try {
								// UserName is read from the raw text like mbrnbr; blank or missing
								// values are stored as null.
								String userName = utl.getTheNodeValue(strRes, "UserName").trim();
								if(userName.isEmpty()) {
									accountDtls.setUserName(null);
								}else {
									accountDtls.setUserName(userName);
								}
							} catch (Exception e) {
								accountDtls.setUserName(null);
							}
						} catch (Exception e) {
							try {
								comErr = true;
								errMsg = "Communication failure with Server. Please try later.";
							} catch (Exception e2) {
								comErr = true;
								errMsg = "Communication failure with Server. Please try later.";
								return null;
							}
						}
					}
					try {
						// After a login, the current list is also stored as the member-list copy.
						if(Data.Account.fromLogin) {
							accountDtls.setCopyOfMemberList(accountDtls.getMemberList());
						}
					} catch (Exception e) {
						comErr = true;
						errMsg = "Communication failure with Server. Please try later.";
						return null;
					}
					// Reached on success and after a parse failure alike; comErr alone tells the
					// two apart.
					return null;
				} else {
					errMsg = "Authentication Failed";
					comErr = true;
					return null;
				}
			}
		} catch (Exception e) {
			try {
				comErr = true;
				errMsg = "Communication failure with Server. Please try later.";
			} catch (Exception e2) {
				comErr = true;
				errMsg = "Communication failure with Server. Please try later.";
				return null;
			}
		}
		return null;
	 }
	
	/**
	 * Reads the first descendant with the tag and returns its first child's value, trimmed. For
	 * example, <balance> 12.00 </balance> gives "12.00", <balance/> gives null, and a missing tag
	 * makes item(0) null, so the cast path throws and "" is returned.
	 */
	private String getNodeValue(Element eElement, String tagName){
		try{
			NodeList lst = eElement.getElementsByTagName(tagName);
			Element eLmt = (Element) lst.item(0);
			NodeList fstNmElmntLst = eLmt.getChildNodes();
			if(fstNmElmntLst.getLength() > 0){
				Node fstNmElmnt = fstNmElmntLst.item(0);
				return fstNmElmnt.getNodeValue().trim();
			}else{
				return null;
			}
		}catch(Exception ex){
			return "";
		}
	}

	/**
	 * getNodeValue already catches its own exceptions, so this returns the same value, null for an
	 * empty element included.
	 */
	private String safeGetNodeValue(Element eElement, String tagName) {
	    try {
	        return getNodeValue(eElement, tagName);
	    } catch (Exception e) {
	        return "";
	    }
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Mirrors the check in onPreExecute so only a dialog that was shown gets dismissed.
		if((boolean)intntValues.get("navigateAcctInfo") || intntValues.get("screen").toString().equals("ReportOutage")){
			if(dialog.isShowing())
			dialog.dismiss();
		}
		if(comErr) {
			AlertBoxes alrBx = new AlertBoxes();
			// The alert is raised on the passed context with whichever message the last failure
			// path set.
			alrBx.alertUtil(cntxt, errMsg);
		} else {
			// Keeps only accounts whose separator was held before the run, in the new order, and
			// recomputes position as the selected account's index in that result. For example, old
			// [A,B,C], new [A,D,B,C] and selection B give [A,B,C] with position 1. An empty
			// snapshot leaves an empty list.
			ArrayList<AccountMember> list = new ArrayList<AccountMember>();
			int pos = 0;
			for(int i = 0; i < accountDtls.getMemberList().size(); i++){
				if(oldMbrsepList.contains(accountDtls.getMemberList().get(i).getMemberSep())){
					list.add(accountDtls.getMemberList().get(i));
					// currentMbrSep is null when the initial position was negative, so it is
					// checked before the comparison.
					if(currentMbrSep != null && currentMbrSep.equalsIgnoreCase(accountDtls.getMemberList().get(i).getMemberSep())) {
						position = pos;
					}
					pos++;
				}
			}
			accountDtls.setMemberList(list);
			if((boolean)intntValues.get("navigateAcctInfo") || intntValues.get("screen").toString().equals("ReportOutage")){
				// Pending payment selections and flags are cleared only when navigating to account
				// info, not for ReportOutage.
				if ((boolean) intntValues.get("navigateAcctInfo")) {
					PayMembersList.getPayMembersList().clearPayMembers();
					PayControlFlags.getPayControlFlags().clearPayControlFlags();
				}
				if(Data.Account.xlargeScreen){
					// Large screens start the AccountInfo activity with the map's separator and
					// the recomputed position, without the index check used on the other branch.
					Intent intent = new Intent(cntxt,AccountInfo.class);
					intent.putExtra("mbrsep",intntValues.get("mbrsep").toString());
					intent.putExtra("position", position);
					cntxt.startActivity(intent);
				}else {
					// Navigation is skipped unless position indexes the selected account in the
					// filtered list.
					if(position < 0 || position >= accountDtls.getMemberList().size() || !accountDtls.getMemberList().get(position).getMemberSep().equalsIgnoreCase(currentMbrSep)) {
						return;
					}
					// The selected separator and position are published in static fields before
					// the fragment is created, and MainActivity.arrangeMenu2 is called only after
					// the fragment's arguments are set.
					MainActivity.mbrsep = accountDtls.getMemberList().get(position).getMemberSep();
					Data.Account.membersep = accountDtls.getMemberList().get(position).getMemberSep();
					MainActivity.pos = position;
					AccountInfo.check_pos = false;
					MainActivity.fragment = new AccountInfo();

					Bundle bundle = new Bundle();
					bundle.putString("mbrsep", intntValues.get("mbrsep").toString());
					bundle.putInt("position", position);
					MainActivity.fragment.setArguments(bundle);
					MainActivity.arrangeMenu2();
				}
			}
		}
	}

	/**
	 * A one-account list, or one judged same-category by isAcctsSameCatgry, returns early and is
	 * left unchanged. Any other list is cut to active accounts plus accounts whose balance is not
	 * zero, using the same rule as doInBackground.
	 */
	void showTheAccountsOnUnChk() {
		ArrayList<AccountMember> mbrLis = new ArrayList<AccountMember>();
		if (accountDtls.getMemberList().size() == 1) {
			sameCatgry = true;
		} else {
			isAcctsSameCatgry();
		}
		if (sameCatgry) {
			return;
		} else {
			for (AccountMember ref : accountDtls.getMemberList()) {
				if (ref.getAccStatus().trim().equals("ACTIVE") || ref.getAccStatus().trim().equals("ACTIVE PPM")) {
					mbrLis.add(ref);
				} else {
					if (!ref.getBalance().trim().equals("-.00") && !ref.getBalance().trim().equals(".00") && !(Double.parseDouble(ref.getBalance().replace(",", "")) == 0.00)) {
						mbrLis.add(ref);
					}
				}
			}
		}
		accountDtls.setMemberList(mbrLis);
	}

	/**
	 * Sets sameCatgry in three passes. First, all neighbouring statuses are equal (only the left
	 * one is trimmed). Next, every account is active or has a non-zero balance. Last, every
	 * account is inactive with a zero balance. Any pass that succeeds leaves it true. For [ACTIVE
	 * 0.00, CLOSED 0.00] all three fail, so it ends false.
	 */
	void isAcctsSameCatgry() {
		for (int i = 0; i < accountDtls.getMemberList().size() - 1; i++) {
			if (accountDtls.getMemberList().get(i).getAccStatus().trim().equals(accountDtls.getMemberList().get(i + 1).getAccStatus())) {
				sameCatgry = true;
			} else {
				sameCatgry = false;
				break;
			}
		}
		if (!sameCatgry) {
			for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
				// Two statuses differing means the first pass failed; this pass passes only if no
				// account is both inactive and at zero balance.
				if (Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", "").trim()) > 0 || Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", "").trim()) < 0 || accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE")|| accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE PPM")) {
					sameCatgry = true;
				} else {
					sameCatgry = false;
					break;
				}
			}
		}
		if (!sameCatgry) {
			for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
				// This pass passes only if every account is inactive and at zero balance; the
				// first active or non-zero account stops it with false.
				if (accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE") || accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE PPM") || Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",", "").trim()) != 0) {
					sameCatgry = false;
					break;
				} else {
					sameCatgry = true;
				}
			}
		}
	}

	private Context getApplicationContext() {
		return null;
	}

	private void startActivity(Intent intent) {}
}
