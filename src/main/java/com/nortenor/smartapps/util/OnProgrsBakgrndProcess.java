/*
 * Runs one navigation action, chosen by the static button string, as a background task behind a
 * modal progress dialog. onPreExecute sets the dialog title and the target activity intent.
 * doInBackground calls the matching web service through ServiceConnection, records failures in
 * boolean flags and, on extra-large screens, starts the activity directly. onPostExecute reads
 * those flags and either shows an alert or puts a fragment into MainActivity or AcctListActvity.
 * The response travels from doInBackground to onPostExecute through strRes, and button must be set
 * before execute() is called.
 */
package com.nortenor.smartapps.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.AcctListActvity;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.EstimateBill;
import com.nortenor.smartapps.EstimateBillDtls;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.MenuInformation;
import com.nortenor.smartapps.MenuLocations;
import com.nortenor.smartapps.MeterRead;
import com.nortenor.smartapps.MyAlert;
import com.nortenor.smartapps.PaymentHistory;
import com.nortenor.smartapps.PaymentRedesign;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ReportOutage;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.UsageGraphsHighchartsNew;
import com.nortenor.smartapps.ViewMyBill;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

 public class OnProgrsBakgrndProcess extends AsyncTask<Long, Integer, String> {
 	//AsyncTask<Params, Progress, Result>
 	
 	private ProgressDialog dialog;
 	 SoapObject Request;
  	/**
  	 * flag marks missing bill data and flag1 marks missing payment-history records; onPostExecute
  	 * treats either as an error and shows alertmessage().
  	 */
  	boolean flag,flag1,flag2,version;
  	boolean paya,payaa,payb,paybb;
  	 Intent intent; 		
  	boolean errHandling ;
  	boolean comerr ;
  	boolean comerrphis ;
  	/**
  	 * billerr marks a bills reply that mentions maintenance or communication problems;
  	 * errMsgfrmSrv means errMsgFrmServer holds text pulled from the reply.
  	 */
  	boolean billerr,errMsgfrmSrv =false;
 	 /**
 	  * errMessage starts as null and receives exception messages; errMsgFrmServer starts with the
 	  * default text and keeps it whenever extracting a server node fails.
 	  */
 	 String errMessage,errMsgFrmServer ="Communication failure with Server";
  	public String setLocations;
  	public String setProfile;
  	public String mbrsep =null;
  	public String payH =null;
  	public String amount;
  	public boolean bppMaintnce =false;
  	public String bppMsg =null;
  	public String hrdwrId;
  	/**
  	 * Static; for the payment action it decides whether the intent gets the extra
  	 * "Account"="Multiple".
  	 */
  	public static boolean single;
  	String mtrReadData;
  	 private Context context;
  	 private AppSharedPreferences sharedPreferences;
  	 AlertBoxes alertboxs;
  	 AlertBoxes alBoxes;
  	 /**
  	  * Static, so every task shares them; button is read unguarded by all three callbacks, and
  	  * accountInfo receives the GetDeviceStatus reply for use outside this class.
  	  */
  	 public static String button,viewL,accountInfo;
  	 HashMap<String, Object> intntValues;
  	 private boolean regflag;
  	 public int pos;
  	 private AccountDtls accountDtls;
  	String strRes = null;
  	/**
  	 * client1 is used only for the maintenance check of mtrread and estimatebill, so client can
  	 * hold the meter-reading call; onPostExecute checks the network status of both.
  	 */
  	ServiceConnection client = null,client1=null;
   	  	   
  	
  	/**
  	 * The whole body sits in a try, so a failure here leaves fields unset instead of throwing. If
  	 * the map lacks "position", unboxing null throws inside the inner try and pos stays 0. With a
  	 * null map, mbrsep and the other values stay null.
  	 */
  	public OnProgrsBakgrndProcess(Context context,HashMap<String, Object> intntValues) {
		 try{
 		this.context = context;	
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(this.context);
		dialog = new ProgressDialog(context);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		 	if(intntValues!=null){ 
	  		this.intntValues=intntValues;
	  
	  		 mbrsep = (String)this.intntValues.get("mbrsep");
	 
	  		 try {
	  		 pos=(Integer)this.intntValues.get("position");
	  		 } catch (Exception e) {}
	  		 
	  		 viewL=(String)this.intntValues.get("viewmybill");
	  		 payH=(String)this.intntValues.get("PaymentHistory"); 
	  		 hrdwrId=(String)this.intntValues.get("hrdwrId"); 
	  		 mtrReadData=(String)this.intntValues.get("metrDtsData"); 

	  	 	}
	  		 // Created whether or not a map was given, because onPostExecute uses it for
	  		 // maintenance alerts.
	  		 alertboxs=new AlertBoxes();
	  
       
		 } catch (Exception e) {
			e.printStackTrace(); 
		}
	}
  
 	 
	@Override
	protected void onPreExecute() {
		// Clears the response so onPostExecute only sees one fetched during this run.
		strRes = null;
		// home, alerts, outage and usage are matched case-sensitively, while the other actions use
		// equalsIgnoreCase.
		if(button.equals("home")) {
			
			dialog.setTitle("Accounts");
			if(Data.Account.xlargeScreen){
				intent = new Intent(context,AccountList.class);}	
			else 
				intent = new Intent(context,AccountList.class);
		}
		else if(button.equals("alerts")) {
		
			dialog.setTitle("Alerts");
			if(Data.Account.xlargeScreen){
				intent = new Intent(context,MyAlert.class);}
			else
				intent = new Intent(context,MyAlert.class);
		} 
		else if(button.equals("outage")) {
		
			dialog.setTitle("Outage");
				intent = new Intent(context,ReportOutage.class);
		}
		else if(button.equals("usage")) {
		
			dialog.setTitle("Usage Graphs");
				intent = new Intent(context,UsageGraphsHighchartsNew.class);
		}		
		else if(button.equalsIgnoreCase("payhistory")) {
			
			dialog.setTitle("Payment History");
			if(Data.Account.xlargeScreen){
				intent = new Intent(context,PaymentHistory.class);}
			else	
				intent = new Intent(context,PaymentHistory.class);
		}	

		else if(button.equalsIgnoreCase("payment")) {
			
			dialog.setTitle("Payment");
			if(Data.Account.xlargeScreen){
				intent = new Intent(context,PaymentRedesign.class);
			}
			else
				intent = new Intent(context,PaymentRedesign.class);
		}
		else if(button.equalsIgnoreCase("bills")) {
		
			dialog.setTitle("Bills");
			if(Data.Account.xlargeScreen){				
				intent = new Intent(context,ViewMyBill.class);}
			else		
				intent = new Intent(context,ViewMyBill.class);
		}
		else if(button.equalsIgnoreCase("AccountInfo")) {
			
			dialog.setTitle("AccountInfo");
			if(Data.Account.xlargeScreen)
				intent = new Intent(context,AccountInfo.class);
			else
				intent = new Intent(context,AccountInfo.class);

		}
		else if(button.equalsIgnoreCase("getAccountInfo")) {
			
			// Sets no intent, because this action only stores its reply in accountInfo and does
			// not navigate.
			dialog.setTitle("AccountInfo");
 
		}
		else if(button.equalsIgnoreCase("loc")) {
		
			dialog.setTitle("Locations");
			if(Data.Account.xlargeScreen)
				intent = new Intent(context,MenuLocations.class);
			else
				intent = new Intent(context,MenuLocations.class);
		} else if(button.equalsIgnoreCase("info")) {
		
			dialog.setTitle("Information");
			if(Data.Account.xlargeScreen)
				intent = new Intent(context,MenuInformation.class);
			else
				intent = new Intent(context,MenuInformation.class);
 		} else if(button.equalsIgnoreCase("mtrread")) {
		
			dialog.setTitle("Meter Reading");
				intent = new Intent(context,MeterRead.class);
 		}
		else if(button.equalsIgnoreCase("signout")) {
		
			dialog.setTitle("Signing Off");
		
			
				// Signing off returns to the Splash activity after doInBackground deletes the
				// cached PDFs.
				intent = new Intent(context,Splash.class);
		} 
		else if(button.equalsIgnoreCase("estimatebill")) {
	
			dialog.setTitle(context.getString(R.string.estmt_bill_title));
			intent = new Intent(context,EstimateBill.class);
		}
		// The dialog is non-cancellable, so it stays up until onPostExecute dismisses it.
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Long... params){
		try {	
		// Both early branches return null, and onPostExecute has no branch for these buttons, so
		// it only dismisses the dialog.
		if(button.equalsIgnoreCase("signout")){
			deletePDF_Files();
			context.startActivity(intent);
			return null;
		}
		if(button.equals("home")){			
			context.startActivity(intent);
			return null;
		}
  		else if(button.equalsIgnoreCase("payhistory")){
			try {
			client = new ServiceConnection(context,
					sharedPreferences.getHost(),
					"GetPaymentHistory", 
					"http://tempuri.org/GetPaymentHistory");
			try {
				// Hyphens are stripped and the rest is parsed as a long. If parsing fails, spaces
				// are also removed, so "123-456 7" becomes "123456 7", fails, then yields 1234567.
				String n1 = mbrsep.replace("-", "");
				
				String value = n1.trim();
				long value1;
				try {
					value1 = Long.parseLong(n1);
				} catch (Exception e) {
					value1=Long.parseLong(value.replace("-", "").replace(" ", ""));
				}
				
				// The number is sent as its decimal text, so leading zeros are lost: "0012-34" is
				// sent as "1234".
				client.AddParam("mbrsep", value1+"");
				
				client.Execute();
			} catch (Exception e) {
				errHandling = true;
				errMessage = e.getMessage();
			}
			// A thrown exception or the connection's own error status both end in the same
			// "exception retrieving data" alert.
			if(errHandling == true || client.getErrorStatus()){
				comerrphis=true;
 				
			}
			else {
				strRes = client.getResponse();
				// The reply is classified by substring checks in order, and the first match wins.
				// Only a reply that matches none of them counts as real data.
				if(strRes.contains("<data><error>Version Incompatibility</error></data>")) {
					version = true;
				}
				else if(strRes.contains("No Data")) {
					flag1 = true;
					
				}
				else if(strRes.contains("Communication error has occurred. Please try again later.")) {
					comerr = true;
				}
				else if(strRes.contains("Communication Failure with server")  || strRes.contains("communication error")) {
					comerrphis = true;
 				}
				else if(strRes.contains("<ErrorMessage>")){
					errMsgfrmSrv=true;
					try {
						UtilMethods utilMethods=new UtilMethods(context);
 						errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "ErrorMessage");
					} catch (Exception e) {
						errMsgFrmServer = "Communication failure with Server";
					}
				}
				else if(strRes.contains("<edit>")){
					errMsgfrmSrv=true;
					try {
						UtilMethods utilMethods=new UtilMethods(context);
						errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "edit");
					} catch (Exception e) {
						errMsgFrmServer = "Communication failure with Server";
					}
				}
				else if(Data.Account.xlargeScreen){
					intent.putExtra("PaymentHistory", strRes);
					intent.putExtra("mbrsep", mbrsep);
					intent.putExtra("position", pos);
					context.startActivity(intent);
				}
 			}
			} catch (Exception e) {
				// Any other exception, for example from a null reply, is reported as "no records".
				flag1 = true;
			}
		}
		
		else if(button.equalsIgnoreCase("bills")){		
			try {
				UtilMethods utilMethods=new UtilMethods(context);
				// The maintenance service is called with no parameters before any bill data is
				// fetched.
				client = new ServiceConnection(context,
						sharedPreferences.getHost(),
						"ISBPPMaintenance", 
						"http://tempuri.org/ISBPPMaintenance");
				try {
					String mbrsep1 = mbrsep;
					mbrsep1 = mbrsep1.replace("-", "");
					client.Execute();
				} catch (Exception e) {
					errHandling = true;
					errMessage = e.getMessage();
				} 
				if(errHandling == true || client.getErrorStatus()){
					comerr=true;
 				}
				else { strRes = client.getResponse();
				}
 				if(!comerr&&strRes.contains("<edit>")) {
					bppMaintnce=true;
					bppMsg=strRes;
				}
				else if(!comerr&&!strRes.contains("System Maintenance is being performed")) {
				client = new ServiceConnection(context,
						sharedPreferences.getHost(),
						"ViewBills", 
						"http://tempuri.org/ViewBills");
			
				try {	
					// Hyphens and spaces are removed but the value stays a string, so "012-34 5"
					// is sent as "012345" with its leading zero kept.
					String mbrsep1 = mbrsep.replace("-", "").trim();
					String mbrsep2 =mbrsep1.replace("-", "");
					String mbrsep3=mbrsep2.replace(" ", "");
					client.AddParam("mbrsep", mbrsep3);					 
					try {
						// Wrapped on its own, so a failure adding the account status still lets
						// the call run without it.
						client.AddParam("accStatus", Data.Account.accstatus);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					client.Execute();
				} catch (Exception e) {
					errHandling = true;
					errMessage = e.getMessage();
				}
				if(errHandling == true || client.getErrorStatus()){
					comerr=true;
 				}
				else { strRes = client.getResponse();
					if(strRes.contains("<data><error>Version Incompatibility</error></data>")) {
						version = true;
					}
					else if(strRes.contains("No Data") || strRes.contains("MBRSEP NOT FOUND") ) {
						
						flag = true;
					}
					else if(strRes.contains("Communication error has occurred. Please try again later.")) {
						comerr = true;
					}
					else if(strRes.contains("This feature is currently unavailable due to system maintenance. Please try again later.")) {
						billerr = true;
					}
					
					else if(strRes.contains("Communication")) {
						billerr = true;
					}
					
					else if(strRes.contains("Communication Failure with server")) {
						comerr = true;
					}
					else if(strRes.contains("<ErrorMessage>")){
						errMsgfrmSrv=true;
						try {
							errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "ErrorMessage");
						} catch (Exception e) {
							errMsgFrmServer = "Communication failure with Server";
						}
						
					}
					else if(strRes.contains("<edit>")){
						errMsgfrmSrv=true;
						try {
							errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "edit");
						} catch (Exception e) {
							errMsgFrmServer = "Communication failure with Server";
						}
						
					}
					else if(Data.Account.xlargeScreen){
						intent.putExtra("viewmybill", strRes);
						intent.putExtra("mbrsep", mbrsep);
						intent.putExtra("position", pos);
						context.startActivity(intent);
					}
				}
				}
			}
			catch (Exception e) {
				// An exception anywhere in the bills flow is reported as "no billing information".
				flag = true;
				e.printStackTrace();
			}
		}
		
		else if(button.equalsIgnoreCase("payment")){
			// Makes no service call; it only copies mbrsep, position and amount into the payment
			// intent.
			amount=(String)intntValues.get("Amount");
			if(single){
				intent.putExtra("mbrsep", mbrsep);
				intent.putExtra("position", pos);
				intent.putExtra("Amount", amount);
			}
			else{
				intent.putExtra("mbrsep", mbrsep);
				intent.putExtra("position", pos);
				intent.putExtra("Account", "Multiple");
				intent.putExtra("Amount", amount);
			}
			if(Data.Account.xlargeScreen)
				context.startActivity(intent);
		}
		
		else if(button.equalsIgnoreCase("loc")  || button.equalsIgnoreCase("info")){		
			try {
				
				
					// Locations and information share one call, because both screens show the same
					// location data.
					client = new ServiceConnection(context,
							sharedPreferences.getHost(),
							"GetLocations", 
							"http://tempuri.org/GetLocations");
				try {
					client.Execute();
				} catch (Exception e) {
					errHandling = true;
					errMessage = e.getMessage();
		         }
				if(errHandling == true || client.getErrorStatus()){
					comerr=true;
 	         }
				else{ 
					String response = client.getResponse();
					// An empty reply changes nothing. Otherwise callGetLocation is cleared and the
					// reply is cached both in Data.Account and in shared preferences.
					if(response.length()>0){
						Data.Account.callGetLocation=false;
						String  getString=intntValues!=null?(String)intntValues.get("setLocations"):null;
						setLocations=response;
						Data.Account.locationDetails=response;
						sharedPreferences.setPrefLocations(setLocations);
 					    // The previous screen's data is forwarded. Each optional extra is in its
 					    // own try, so a missing key, where toString is called on null, just skips
 					    // that extra.
 					    if(intntValues!=null){
 					    	intent.putExtra("mbrsep", mbrsep);
 					    	intent.putExtra("position", pos);
 					    	intent.putExtra("viewmybill", viewL);
 					    	intent.putExtra("PaymentHistory", payH);
 					    	intent.putExtra("metrDtsData", mtrReadData);
 					    	try {
 					    		intent.putExtra("actPrflData",intntValues.get("actPrflData").toString());
							} catch (Exception e) {
							}
 					    	try {
 					    		intent.putExtra("eBillData",intntValues.get("eBillData").toString());
							} catch (Exception e) {
							}
 					    	try {
 					    		intent.putExtra("levelizedBillData",intntValues.get("levelizedBillData").toString());
							} catch (Exception e) {
							}
 	 					}
 					    if(Data.Account.xlargeScreen)
 							context.startActivity(intent);
 					  }
				}
			} catch (Exception e) {
  				// Exceptions only print here, so onPostExecute still goes on to the locations or
  				// information fragment.
  				e.printStackTrace();
			}
		}
		else if(button.equalsIgnoreCase("AccountInfo")){
			try {
			 // On smaller screens the AccountInfo fragment is built here, with its arguments, and
			 // handed to MainActivity.arrangeMenu2, instead of in onPostExecute.
			 if(Data.Account.xlargeScreen){
 					intent.putExtra("mbrsep", mbrsep);
					intent.putExtra("position", pos);
					context.startActivity(intent);
				}
			 else{			 
		 		 MainActivity.fragment=new AccountInfo();
		 		 Bundle bundle = new Bundle();
		 		 bundle.putString("mbrsep", mbrsep);
		 		 bundle.putInt("position", pos);
		 		  MainActivity.fragment.setArguments(bundle);
		 		 MainActivity.arrangeMenu2();
			}
			} catch (Exception e) {
			}
		}
		else if(button.equalsIgnoreCase("getAccountInfo")){
			// The device id comes from the "deviceId" key, not from the hrdwrId field that the
			// constructor filled.
			String hrdwrid=(String)intntValues.get("deviceId");
			try {
				client = new ServiceConnection(context,
						sharedPreferences.getHost(),
						"GetDeviceStatus", 
						"http://tempuri.org/GetDeviceStatus");
				try {	
					client.AddParam("membersep", mbrsep.replace("-", ""));
					client.AddParam("hardwareid", hrdwrid);
					client.Execute();
				} catch (Exception e) {
					errHandling = true;
					errMessage = e.getMessage();
				}
				if(errHandling == true || client.getErrorStatus()){
					comerr=true;
 				}
				else {
					// The reply is only stored, and onPostExecute has no branch for this action,
					// so no screen changes.
					accountInfo = client.getResponse();						

				}
			} catch (Exception e) {
			} }
		else if(button.equalsIgnoreCase("mtrread")||button.equalsIgnoreCase("estimatebill")){
			try {
				// Meter reading and bill estimation both check for maintenance first, like the
				// bills flow.
				client1 = new ServiceConnection(context,
						sharedPreferences.getHost(),
						"ISBPPMaintenance", 
						"http://tempuri.org/ISBPPMaintenance");
				try {
					String mbrsep1 = mbrsep;
					mbrsep1 = mbrsep1.replace("-", "");
					client1.Execute();
				} catch (Exception e) {
					errHandling = true;
					errMessage = e.getMessage();
					e.printStackTrace();
				} 
				if(errHandling == true || client1.getErrorStatus()){
					comerr=true;
 				}
				else { strRes = client1.getResponse();
				}
 				if(!comerr&&strRes.contains("<edit>")) {
					bppMaintnce=true;
					bppMsg=strRes;
				}
				else if(!comerr&&!strRes.contains("System Maintenance is being performed")) {//Start To get the Meter Reading Webservice
				
					client = new ServiceConnection(context,
							sharedPreferences.getHost(),
							"GetMeterReading", 
							"http://tempuri.org/GetMeterReading");
					UtilMethods utilMethods=new UtilMethods(context);
				
					try {	 
						client.AddParam("MemberSep", mbrsep.replace("-", ""));				
						client.Execute();
					} catch (Exception e) {
						errHandling = true;
						errMessage = e.getMessage();
						e.printStackTrace();
					} 
					if(errHandling == true || client.getErrorStatus()){
						comerr=true;
 					}
					else { 
						strRes = client.getResponse();
						if(strRes.contains("<edit>")){
							errMsgfrmSrv=true;
							try {
								errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "edit");
							} catch (Exception e) {
								if(strRes.contains("<message>")){
									errMsgfrmSrv=true;
									try {
										errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "message");
									} catch (Exception e2) {
										errMsgFrmServer = "Communication failure with Server";
									}
									
								}	
							}
 						}						
						else if(Data.Account.xlargeScreen){
 							intent.putExtra("mbrsep", mbrsep);
							intent.putExtra("position", pos);
							intent.putExtra("metrDtsData", strRes);
							context.startActivity(intent);
							//Try to get The Result and switch to new Page in XLarge screen Mobiles.
						}
					}
				}//End of Block For WS Meter Reading
 			}
			catch (Exception e) {
 				e.printStackTrace();
			}
		}  else if(button.equalsIgnoreCase("estimatebillenq")){
			try {
				client = new ServiceConnection(context,
						sharedPreferences.getHost(),
						"EstimateABill", 
						"http://tempuri.org/EstimateABill");
				UtilMethods utilMethods=new UtilMethods(context);
 				try {	 
					// Unlike the other calls, mbrsep is sent with its hyphens, and the hardware id
					// comes from the hrdwrId field.
					client.AddParam("MemberSep", mbrsep);	
					client.AddParam("hardwareId", hrdwrId);	
					client.Execute();
				} catch (Exception e) {
 					errHandling = true;
					errMessage = e.getMessage();
 				} 
				if(errHandling == true || client.getErrorStatus()){
					comerr=true;
 				}
				else { 
					strRes = client.getResponse();
					if(strRes.contains("<edit>")){
						errMsgfrmSrv=true;
						try {
							errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "edit");
						} catch (Exception e) {
							if(strRes.contains("<message>")){
								errMsgfrmSrv=true;
								try {
									errMsgFrmServer=utilMethods.getTheNodeValue(strRes, "message");
								} catch (Exception e2) {
									errMsgFrmServer = "Communication failure with Server";
								}	
							}	
						}
					}						
					else{
			 
						 	// Starts the activity on every screen size, using the intent set
						 	// before execution.
						 	intent.putExtra("mbrsep", mbrsep);
							intent.putExtra("position", pos);
							intent.putExtra("metrDtsData", strRes);
							context.startActivity(intent); 
						}
					}
			} catch (Exception e) {
			}
				
		}
		else{
			// Other buttons, such as outage and usage, make no service call and start their
			// activity here only on extra-large screens.
			if(Data.Account.xlargeScreen){
 				intent.putExtra("mbrsep", mbrsep);
				intent.putExtra("position", pos);
				context.startActivity(intent);
			}
			
		}
		 
		}
		catch (Exception e) {
			// Any escaped exception sets errHandling, so onPostExecute shows errMessage in an
			// alert.
			errHandling = true;
		    errMessage = e.getMessage();
      	
		}
		 
		
		// Returns null for actions that fetch nothing, such as home, signout and payment.
		return strRes;
	}
	
	
	
	 /**
	  * Deletes the entries of the app's private "pdf" directory one level deep, then the directory
	  * itself. File.delete fails on a non-empty directory, so the pdf directory is removed only
	  * when every entry inside it was.
	  */
	 public void deletePDF_Files(){
		 File dir; 
		 dir = new File(context.getFilesDir(),"pdf");
		 if (dir.exists() && dir.isDirectory()) {
			 String[] children = dir.list();
			 for (int i = 0; i < children.length; i++) {
				 File file =new File(dir, children[i]);
				 if(file.exists()){
					 file.delete();
				 }
			 }
			 dir.delete();	
		 }
		 
	 }
	 
	@Override
	protected void onPostExecute(String result) {


		// Alerts are checked in priority order: network failure on client, then client1, then the
		// maintenance reply, then the error flags. Navigation happens only if none of them
		// applies.
		if(dialog.isShowing())
		dialog.dismiss();
		
  		if(client != null && client.getNetworkStatus()){
			new AlertBoxes().ntwrkFlrAlert(context);
 		}
  		else if(client1 != null && client1.getNetworkStatus()){
			new AlertBoxes().ntwrkFlrAlert(context);
 		}
  		
  		else if(bppMaintnce){
  			
  			try {
  				UtilMethods utilMethods=new UtilMethods(context);
  				// If extraction throws, bppMsg keeps the raw reply. The generic maintenance alert
  				// is shown only when the result is null.
  				bppMsg=utilMethods.getTheNodeValue(bppMsg, "edit");
			} catch (Exception e) {
 			}
 			if(bppMsg!=null)
  			alertboxs.alertUtil(context, bppMsg);
  			else
  				alertboxs.bppMntnsAlert(context);
  			// Reset so a later check on this instance does not show the maintenance alert again.
  			bppMaintnce=false;
 
 		}
		else if(flag||flag1||flag2 ||billerr||comerr||comerrphis||errHandling||errMsgfrmSrv) {
			alertmessage();
		}
		else if(button.equalsIgnoreCase("bills")){	
			
			// Extra-large screens already started an activity in doInBackground, so every branch
			// below acts only on smaller screens.
			if(!Data.Account.xlargeScreen){
			
				// If MainActivity.bills is false, the current MainActivity gets a new fragment.
				// Otherwise a fresh MainActivity is started with the bill XML through
				// launchQuickLinkActivity.
				if(!MainActivity.bills){
					
						
					 MainActivity.fragment=new ViewMyBill();
			 		 Bundle bundle = new Bundle();
			 		 bundle.putString("viewmybill", result);
			 		 MainActivity.fragment.setArguments(bundle);
			 		 MainActivity.arrangeMenu();
			 		
			
 				}
			 	else{
					
				 
					 Intent intent = new Intent(context, MainActivity.class);
					 intent.putExtra("viewmybill", result);
					 launchQuickLinkActivity(intent);					
 				
			 	}
			}
		}
		else if(button.equalsIgnoreCase("payhistory")) {
			
 			if(!Data.Account.xlargeScreen){
				
				// Same choice as for bills, this time driven by MainActivity.payHistFlag.
				if(!MainActivity.payHistFlag){
				 
			 		 MainActivity.fragment=new PaymentHistory();
			 		 Bundle bundle = new Bundle();
			 		 bundle.putString("PaymentHistory", result);
			 		 MainActivity.fragment.setArguments(bundle);
			 		 MainActivity.arrangeMenu();
 					
				
				}
				else{
					
					  Intent intent = new Intent(context, MainActivity.class);
					  intent.putExtra("PaymentHistory",result);
					  launchQuickLinkActivity(intent);					
				
				}
			}
		}
		else if(button.equalsIgnoreCase("info")) {	
			if(!Data.Account.xlargeScreen){
				// After login the fragment goes to the account-list host, not to MainActivity.
				if(Data.Account.fromLogin){
		 			AcctListActvity.fragment=new MenuInformation();
		 			AcctListActvity.arrangeMenu();
					 
			 	}
				else{
					MainActivity.fragment=new MenuInformation();
					MainActivity.arrangeMenu();
					 
				}
			}
		}	
		else if(button.equalsIgnoreCase("loc")) {			
			if(!Data.Account.xlargeScreen){
				if(Data.Account.fromLogin){
		 			AcctListActvity.fragment=new MenuLocations();
		 			AcctListActvity.arrangeMenu();
					 
			 	}
				else{
					MainActivity.fragment=new MenuLocations();
					MainActivity.arrangeMenu();
					 
				}
			}
		}
		else if(button.equalsIgnoreCase("mtrread")){	
			
			if(!Data.Account.xlargeScreen){
				
				if(!MainActivity.meterReadFlag){
			 		
				 
			 		 MainActivity.fragment=new MeterRead();
			 		 Bundle bundle = new Bundle();
			 		 bundle.putString("mbrsep", mbrsep);
			 		 bundle.putInt("position", pos);
			 		 // strRes is the same value as result, the meter-reading XML.
			 		 bundle.putString("metrDtsData", strRes);
			 		 MainActivity.fragment.setArguments(bundle);

			 		 MainActivity.arrangeMenu();
			 		
			 		 
			 	
				}
				else{
					 Intent intent = new Intent(context, MainActivity.class);
					 intent.putExtra("metrDtsData", strRes);
					 launchQuickLinkActivity(intent);					 
				
				}
			}
		}	
		else if(button.equalsIgnoreCase("estimatebill")){	
			
			if(!Data.Account.xlargeScreen){
 				
				if(!MainActivity.estmtBillFlag){
			 		
			 		 MainActivity.fragment=new EstimateBill();
			 		 Bundle bundle = new Bundle();
			 		 bundle.putString("mbrsep", mbrsep);
			 		 bundle.putInt("position", pos);
			 		 bundle.putString("metrDtsData", strRes);					 
			 		 MainActivity.fragment.setArguments(bundle);
			 		 // estiamateAgain is used once and cleared. When set, it selects arrangeMenu2
			 		 // instead of arrangeMenu.
			 		 if(EstimateBillDtls.estiamateAgain){
 			 			 EstimateBillDtls.estiamateAgain= false;
 			 			 MainActivity.arrangeMenu2();
			 		 }
			 		 else	  
			 			  MainActivity.arrangeMenu();
			 		 }
			 		 			 	
				else{
					 Intent intent = new Intent(context, MainActivity.class);
					 intent.putExtra("metrDtsData", strRes);					 
					 launchQuickLinkActivity(intent);					 				
  				}
			}
		}
		else if(button.equalsIgnoreCase("alerts")) {	
			
			if(!Data.Account.xlargeScreen){
				 
			 		 // Alerts make no service call, so strRes is null here.
			 		 MainActivity.fragment=new MyAlert();
			 		 Bundle bundle = new Bundle();
			 		 bundle.putString("mbrsep", mbrsep);
			 		 bundle.putInt("position", pos);
			 		 bundle.putString("metrDtsData", strRes);
			 		 MainActivity.fragment.setArguments(bundle);
			 		MainActivity.arrangeMenu2();
			}
		}
	}
 
	/**
	 * Copies the selected position into Data.Account, AccountDtls and MainActivity's statics, and
	 * looks up the member sep at that index. pos must be a valid index into the member list. The
	 * looked-up sep, not the mbrsep field, is what goes into the intent.
	 */
	private void launchQuickLinkActivity(Intent intent) {
		Data.Account.position=pos;
		accountDtls.setPosition(pos);
		MainActivity.pos=pos;
		 MainActivity.mbrsep =accountDtls.getMemberList().get(pos).getMemberSep();
		Data.Account.membersep=accountDtls.getMemberList().get(pos).getMemberSep();
		intent.putExtra("mbrsep",accountDtls.getMemberList().get(pos).getMemberSep());
		intent.putExtra("position", pos);
		// Payment history is sent both as raw XML and, under the same key, as a parsed String[][]
		// added through a Bundle.
		if(intent.hasExtra("PaymentHistory")){
			Bundle bundle = new Bundle();
			bundle.putSerializable("PaymentHistory",parsePaymentHistory(intent.getStringExtra("PaymentHistory")));
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}	
	/**
	 * Each matching check overwrites the message, so the last true one wins. For example, if both
	 * comerr and errMsgfrmSrv are true, the server's own text is shown. regflag takes precedence
	 * over errMsgfrmSrv.
	 */
	private void alertmessage() {
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
		  builder.setCancelable(false);
			if(errHandling){
				builder.setMessage(errMessage);
				errHandling = false;
			}
			if(flag){
				 builder.setMessage("No Billing Inquiry Information available for this account.");	
			}
			if(billerr){
				builder.setMessage("This feature is currently unavailable due to system maintenance. Please try again later.");
			}
			if(flag1){
				builder.setMessage("No records exist for the account.");
			}
			if(comerrphis){
				builder.setMessage("There is an exception in retrieving data from server.");
			}
			if(flag2||comerr){
				builder.setMessage("Communication failure with Server. Please try later.");
			}		
			if(regflag){
				builder.setMessage("Successfully Registered");
			}		
			 else if(errMsgfrmSrv){
 				builder.setMessage(errMsgFrmServer);
				errMsgfrmSrv=false;
			}
			 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			       @Override
			       public void onClick(DialogInterface dialog, int which) {
			       }
			  });
			// Only errHandling, errMsgfrmSrv and comerr are cleared here; the other flags keep
			// their values.
			comerr = false;
			builder.show();
	}


	/**
	 * Turns each listItem element into one row of nine fixed columns, in the order of
	 * listItemTags. An element with no child node gives "EMPTY"; for example, three listItems give
	 * a 3×9 array.
	 */
	private String[][] parsePaymentHistory(String strRes) {
		
		 String[][] paymentHistory=null;
		
		 
		  try {
			  
  			 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			 DocumentBuilder db = dbf.newDocumentBuilder();
	         InputSource is = new InputSource();
	         is.setCharacterStream(new StringReader(strRes));
				 
				  Document doc = db.parse(is); 
				  doc.getDocumentElement().normalize();
				  
				
				 NodeList  dataElements = doc.getElementsByTagName("data"); 
				 NodeList  listItems = doc.getElementsByTagName("listItem");
				
				 String[] listItemTags ={"paymentDate","amount", "mbrFee", "deposit", "otherDeposit","checkNumber", "ccAuthCode", "batch", "district"};
				 // Assigned before the loop, so a failure partway through returns the rows filled
				 // so far, with null in the rest.
				 String[][] obj = new String[listItems.getLength()][listItemTags.length];
				 paymentHistory = obj;
				
				 	for (int loopVar = 0; loopVar < listItems.getLength(); loopVar++) {
				 		
				 		Node nNode = listItems.item(loopVar);
						
						if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						
							Element listItem = (Element) nNode;
			
					
							for (int subLoopCount = 0; subLoopCount < listItemTags.length; subLoopCount++) {
							
								// Takes the first matching descendant. If a listItem lacks one of
								// the tags, element is null, and the exception ends parsing in the
								// catch below.
								Element element = (Element) listItem.getElementsByTagName(listItemTags[subLoopCount]).item(0);
							
								NodeList  nodes = element.getChildNodes();
											
								if(nodes.getLength() >0)
					
									
						     	obj[loopVar][subLoopCount] = nodes.item(0).getNodeValue();
								else
									obj[loopVar][subLoopCount] = "EMPTY";
								
							}// end of sub for loop
						}// end of if stmnt
						
					}// end of for loop
					
		} catch (Exception e) {
			
			// This runs from onPostExecute via launchQuickLinkActivity, so the toast is shown on
			// the UI thread.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			
		}
		
		// Returns null only when parsing fails before the array is allocated.
		return paymentHistory;
		
	}
	
}
