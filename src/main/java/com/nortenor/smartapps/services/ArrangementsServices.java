/*
 * Loads the payment arrangements of one member and then moves to the arrangements screen. The same
 * AsyncTask pattern as the details task is used: a blocking dialog, a GetArrangementsList call
 * with memberSep, then either a server message or listItem elements parsed into ArrangementItem
 * objects held by ArrangementsPojo. onPostExecute picks a route from Data.Account.xlargeScreen and
 * MainActivity.arrangementsFlag. It either starts Arrangements as an activity, replaces the main
 * content with an Arrangements fragment, or restarts MainActivity through launchQuickLinkActivity.
 * The last two routes also write the chosen member into static fields of Data.Account and
 * MainActivity.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.Arrangements;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ArrangementItem;
import com.nortenor.smartapps.pojo.ArrangementsPojo;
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

public class ArrangementsServices extends AsyncTask<String, String, String> {
    ServiceConnection client;
    public String strRes, serviceName = null;
    public boolean editShn = false;
    ProgressDialog dialog;
    Context cntxt;
    String errMsg = "Communication failure with Server.";
    boolean comErr = false;
    private HashMap<String, Object> inputData;
    /**
     * Member key taken from the input map and sent as the memberSep parameter.
     */
    private String mbrsep;
    /**
     * Source of the member list that the navigation code indexes by position.
     */
    private AccountDtls accountDtls;
    private AppSharedPreferences sharedPreferences;

    /**
     * The data map must hold "mbrsep", or toString throws here. The activity route and
     * launchQuickLinkActivity also need a numeric "position".
     */
    public ArrangementsServices(Context cntxt, HashMap<String, Object> data) {
        this.cntxt = cntxt;
        dialog = new ProgressDialog(this.cntxt);
        editShn = false;
        inputData = data;
        mbrsep = data.get("mbrsep").toString();
        accountDtls = AccountDtls.getAccountDtls();

        sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The title comes from a string resource, unlike the fixed "Please wait..." message.
        dialog.setTitle(cntxt.getString(R.string.arrangemntsList));
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // The host comes from shared preferences. If the call throws, comErr is set and client
            // is never dereferenced below.
            client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetArrangementsList", "http://tempuri.org/GetArrangementsList");
            client.AddParam("memberSep", mbrsep);
            client.Execute();
            strRes = client.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            comErr = true;
            errMsg = "Communication failure with Server. Please try later.";

        }
        if (!comErr && !client.getErrorStatus()) {
            strRes = client.getResponse();
            UtilMethods methods = new UtilMethods(cntxt);
            // A substring test on the raw text, so an error or edit tag takes precedence over the
            // list data.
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
                    // If the edit value can't be extracted, the message tag is tried, then the
                    // generic text.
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
                    int count = nodeList.getLength();
                    ArrayList<ArrangementItem> arrayList = new ArrayList<>(count);

                    // Only element nodes are converted. Each field is read in its own try, so one
                    // bad field doesn't drop the item.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        ArrangementItem item = null;
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            item = new ArrangementItem();
                            try {
                                // A missing tag makes getNodeValue throw, and a non-numeric value
                                // makes parseInt throw; both leave 0.
                                item.setArrangeNbr(Integer.parseInt(getNodeValue(element, "arrangeNbr")));
                            } catch (Exception e) {
                                item.setArrangeNbr(0);
                            }

                            try {
                                // A missing tag gives "" through the catch, but a present empty
                                // tag returns null, and the setter stores that null.
                                item.setContinueDate(getNodeValue(element, "contDate"));
                            } catch (Exception e) {
                                item.setContinueDate("");
                            }

                            try {
                                item.setIdleCode(getNodeValue(element, "idleCode"));
                            } catch (Exception e) {
                                item.setIdleCode("");
                            }

                            try {
                                // Amounts are kept as raw strings here, without the comma
                                // stripping done in the details task.
                                item.setOriginalAmt(getNodeValue(element, "originAmt"));
                            } catch (Exception e) {
                                item.setOriginalAmt("");
                            }

                            try {
                                item.setPayAmt(getNodeValue(element, "payAmt"));
                            } catch (Exception e) {
                                item.setPayAmt("");
                            }

                            try {
                                item.setArrangeBalance(getNodeValue(element, "arrangeBal"));
                            } catch (Exception e) {
                                item.setArrangeBalance("");
                            }

                            try {
                                item.setInstallment(getNodeValue(element, "installment"));
                            } catch (Exception e) {
                                item.setInstallment("");
                            }

                            try {
                                item.setDueDate(getNodeValue(element, "dueDate"));
                            } catch (Exception e) {
                                item.setDueDate("");
                            }

                            // Only NullPointerException is caught here, which is what getNodeValue
                            // throws for a missing tag.
                            try {
                                item.setApplType(getNodeValue(element, "applType"));
                            } catch (NullPointerException npe) {
                                item.setApplType("");
                            }

                            arrayList.add(item);
                        }
                    }
                    // The parsed list goes to the pojo instance obtained through the context; a
                    // parse failure before this leaves the old list.
                    ArrangementsPojo.getArrangementsPojo(cntxt).setArrangementItems(arrayList);
                } catch (Exception ex) {
                    comErr = true;
                    errMsg = "Communication failure with Server. Please try later.";
                }
            }

        } else {
            comErr = true;
        }//end of 1st if not comerr
        // onPostExecute still reads the strRes field rather than this returned value.
        return strRes;
    }

    @Override
    protected void onPostExecute(String result) {
        AlertBoxes boxes = new AlertBoxes();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        try {
            // A null strRes, left by a connection failure, goes to the comErr alert.
            if (strRes != null && (strRes.contains("<error>") || strRes.contains("<edit>"))) {
                UtilMethods methods = new UtilMethods(cntxt);
                boxes.alertUtil(cntxt, methods.handleEditMsgs(strRes));
                editShn = true;
            } else if (comErr) {
                boxes.alertUtil(cntxt, errMsg);
                editShn = true;
            } else {
                if (Data.Account.xlargeScreen) {
                    // A non-numeric "position" throws here; the outer catch only prints it, so
                    // nothing opens and no alert is shown.
                    Intent actIntent = new Intent(cntxt, Arrangements.class);
                    actIntent.putExtra("mbrsep", inputData.get("mbrsep").toString());
                    actIntent.putExtra("position", Integer.parseInt(inputData.get("position").toString()));
                    cntxt.startActivity(actIntent);
                } else {
                    // This route uses MainActivity.pos rather than the input "position". It takes
                    // the member key from the member list at that index and also stores it in
                    // Data.Account.membersep.
                    if (!MainActivity.arrangementsFlag) {
                        FragmentManager manager = (((FragmentActivity) cntxt).getSupportFragmentManager());
                        Fragment frag;
                        frag = new Arrangements();
                        Bundle args;
                        args = new Bundle();
                        args.putInt("position", MainActivity.pos);
                        args.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                        Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                        frag.setArguments(args);
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.replace(R.id.activity_main_content_fragment, frag);
                        fragmentTransaction.commit();

                    } else {
                        // When the flag is set, MainActivity is started again with the selection
                        // from the input map.
                        Intent intent = new Intent(cntxt, MainActivity.class);
                        launchQuickLinkActivity(intent);
                    }

                }//end of the else xlarge
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of onPostEx

    /**
     * Parses "position" and writes it into Data.Account, accountDtls and MainActivity, then takes
     * the member key at that index for both statics and the intent. For example, "2" selects the
     * third member. An index outside the list throws, and the catch in onPostExecute prints it.
     */
    private void launchQuickLinkActivity(Intent intent) {
        int pos = Integer.parseInt(inputData.get("position").toString());
        Data.Account.position = pos;
        accountDtls.setPosition(pos);
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
        intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
        intent.putExtra("position",pos);
        cntxt.startActivity(intent);
    }

    /**
     * Unlike the details version, this one does not catch anything. A missing tag leaves element1
     * null, so getChildNodes throws NullPointerException for the caller to handle. A tag with no
     * children returns null.
     */
    private String getNodeValue(Element element, String tagType) throws NullPointerException {
        NodeList nodeList = element.getElementsByTagName(tagType);
        Element element1 = (Element) nodeList.item(0);
        nodeList = element1.getChildNodes();
        if (nodeList.getLength() > 0) {
            return nodeList.item(0).getNodeValue().trim();
        }
        return null;
    }
}//end of ArrangementsServices class
