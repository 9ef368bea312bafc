/*
 * Fetches the payment history of one arrangement from the remote service and opens a screen for
 * it. The constructor reads arrangeNbr from the input map, and onPreExecute shows a blocking
 * progress dialog. doInBackground then calls GetArrangementDetailedHistory and either records a
 * server message in errMsg and comErr, or parses each listItem element into an
 * ArrangementDetailsItem held by the ArrangementDetailsPojo instance. onPostExecute closes the
 * dialog and either shows an alert or, on screens that are not xlarge, swaps in the
 * ViewArrangementDetails fragment. The fields strRes, comErr and errMsg carry the result from the
 * worker thread to the UI thread.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.dialog.ViewArrangementDetails;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ArrangementDetailsItem;
import com.nortenor.smartapps.pojo.ArrangementDetailsPojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ArrangementsDetailsServices extends AsyncTask<String, String, String> {
    ServiceConnection client;
    /**
     * Raw response text, still null if the connection step threw; onPostExecute reads this field,
     * not the task result.
     */
    public String strRes, serviceName = null;
    /**
     * Set to true whenever onPostExecute shows an alert instead of opening the details screen.
     */
    public boolean editShn = false;
    ProgressDialog dialog;
    Context cntxt;
    /**
     * Fallback alert text, replaced by a server message or a longer failure text once a step
     * fails.
     */
    String errMsg = "Communication failure with Server.";
    boolean comErr = false;
    private HashMap<String, Object> inputData;
    private String arrangeNbr;
    private AppSharedPreferences sharedPreferences;

    /**
     * The data map must hold "arrangeNbr", or toString throws here; the fragment path later also
     * reads "mbrsep" and "position". On that path cntxt must be a FragmentActivity, because
     * onPostExecute casts it.
     */
    public ArrangementsDetailsServices(Context cntxt, HashMap<String, Object> data) {
        this.cntxt = cntxt;
        dialog = new ProgressDialog(this.cntxt);
        editShn = false;
        inputData = data;
        arrangeNbr = data.get("arrangeNbr").toString();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setTitle("Arrangements");
        dialog.setMessage("Please wait...");
        // The dialog cannot be dismissed by back or by an outside touch, so it stays up until
        // onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // The host comes from shared preferences. If building or running the call throws,
            // comErr is set, which keeps the next check from touching client.
            client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetArrangementDetailedHistory", "http://tempuri.org/GetArrangementDetailedHistory");
            client.AddParam("arrangeNbr", arrangeNbr);
            client.Execute();
            strRes = client.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";

        }
        ArrangementDetailsPojo pojo = null;
        // The pojo is fetched before the checks, so on any error it keeps whatever it held before.
        pojo = ArrangementDetailsPojo.getArrangementsDtlsPojo(cntxt);
        if (!comErr && !client.getErrorStatus()) {
            strRes = client.getResponse();
            UtilMethods methods = new UtilMethods(cntxt);
            // This is a plain substring test on the raw text, so an error or edit tag anywhere
            // takes precedence over the data.
            if (strRes.contains("<error>")) {
                try {
                    errMsg = methods.getTheNodeValue(strRes, "error");
                    comErr = true;

                } catch (Exception e) {
                    comErr = true;
                    errMsg = "Communication failure with Server. Please try later.";

                }
            }
            else if (strRes.contains("<edit>")) {
                try {
                    errMsg = methods.getTheNodeValue(strRes, "edit");
                    comErr = true;

                } catch (Exception e) {
                    // If the edit value can't be extracted, the message tag is tried next, and
                    // then the generic text.
                    try {
                        errMsg = methods.getTheNodeValue(strRes, "message");
                        comErr = true;

                    } catch (Exception ex) {
                        comErr = true;
                        errMsg = "Communication failure with Server. Please try later.";

                    }
                }
            }
            else {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(strRes));
                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("listItem");
                    try {
                        // The arrangement number is read from the whole response, not from a list
                        // item; a missing or non-numeric value becomes 0.
                        pojo.setArrangeNbr(Integer.parseInt(methods.getTheNodeValue(strRes, "arrangeNbr")));
                    } catch (Exception e) {
                        pojo.setArrangeNbr(0);
                    }
                    ArrayList<ArrangementDetailsItem> arrayList = new ArrayList<ArrangementDetailsItem>(nodeList.getLength());
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        ArrangementDetailsItem itemMbr = null;
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            itemMbr = new ArrangementDetailsItem();
                            // Each field is read in its own try, so a bad field gets a default
                            // value and the item is still kept.
                            try {
                                itemMbr.setDueDateDetails(getNodeValue(element, "artMchDte"));
                            } catch (Exception e) {
                                itemMbr.setDueDateDetails("");
                            }

                            try {
                                itemMbr.setTypeDetails(getNodeValue(element, "artRecdType"));
                            } catch (Exception e) {
                                itemMbr.setTypeDetails("");
                            }

                            try {
                                // Commas are stripped before parsing, so "1,234.50" becomes
                                // 1234.5. A null from getNodeValue makes replace throw, so the
                                // amount becomes 0.
                                itemMbr.setAmountDue(Double.parseDouble(getNodeValue(element, "artInstAmt").replace(",","")));
                            } catch (Exception e) {
                                itemMbr.setAmountDue(0);
                            }

                            try {
                                itemMbr.setAmountPaid(Double.parseDouble(getNodeValue(element, "artPayment").replace(",","")));
                            } catch (Exception e) {
                                itemMbr.setAmountPaid(0);
                            }

                            try {
                                itemMbr.setBalDetails(Double.parseDouble(getNodeValue(element, "artBalance").replace(",","")));
                            } catch (Exception e) {
                                itemMbr.setBalDetails(0);
                            }

                            try {
                                itemMbr.setPaidDate(getNodeValue(element, "artPmtDate"));
                            } catch (Exception e) {
                                itemMbr.setPaidDate("");
                            }

                            try {
                                itemMbr.setNbrPay(getNodeValue(element, "artNbrPmts"));
                            } catch (Exception e) {
                                itemMbr.setNbrPay("");
                            }

                            arrayList.add(itemMbr);
                        }
                    }
                    // The item list is replaced only after every node is read; a parse failure
                    // before this point leaves the old list.
                    pojo.setArrangementDtlsItems(arrayList);
                } catch (Exception ex) {
                    comErr = true;
                    errMsg = "Communication failure with Server. Please try later.";
                }
            }

        } else {
            // Reached when the connection threw or the client reported an error status.
            comErr = true;
        }//end of 1st if not comerr
        // The task result is unused; onPostExecute works from the fields.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        // The dialog is closed first so it never stays open behind an alert.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        try {

            AlertBoxes boxes = new AlertBoxes();
            // A null strRes, left by a connection failure, goes to the comErr alert.
            if (strRes != null && (strRes.contains("<error>") || strRes.contains("<edit>"))) {
                UtilMethods methods = new UtilMethods(cntxt);
                boxes.alertUtil(cntxt, methods.handleEditMsgs(strRes));
                editShn = true;
            } else if (comErr) {
                boxes.alertUtil(cntxt, errMsg);
                editShn = true;
            } else {
                // On xlarge screens this branch opens no screen.
                if (Data.Account.xlargeScreen) {
                    FragmentActivity activity = (FragmentActivity) cntxt;
                } else {
                    // The fragment gets "mbrsep" and "position" from the input map as strings.
                    Bundle args = new Bundle();
                    args.putString("mbrsep", inputData.get("mbrsep").toString());
                    args.putString("position", inputData.get("position").toString());

                    FragmentTransaction fragmentTransaction;
                    FragmentManager manager = (((FragmentActivity) cntxt).getSupportFragmentManager());
                    fragmentTransaction = manager.beginTransaction();
                    Fragment frag = new ViewArrangementDetails();
                    frag.setArguments(args);
                    fragmentTransaction.replace(R.id.activity_main_content_fragment, frag);
                    fragmentTransaction.commit();
                }//end of the else xlarge
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of onPostEx

    /**
     * Returns the trimmed text of the first child of the first descendant named tagType. Example:
     * an element written as artPayment with text " 12.00 " gives "12.00". A missing tag makes
     * getChildNodes throw on null, and the catch returns "". A tag with no children gives null,
     * which the numeric callers turn into 0.
     */
    private String getNodeValue(Element element, String tagType) {
        try {
            NodeList nodeList = element.getElementsByTagName(tagType);
            Element element1 = (Element) nodeList.item(0);
            nodeList = element1.getChildNodes();
            if (nodeList.getLength() > 0) {
                return nodeList.item(0).getNodeValue().trim();
            }
        } catch (Exception e) {
            return "";
        }
        return null;
    }
}
