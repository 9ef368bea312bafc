/*
 * Shows a member's accounts in a swipeable list inside a dialog, with a checkbox that switches
 * between the full member list and only the accounts that are active or carry a balance.
 * onCreateView fills the list once through initRefs, and only then attaches the checkbox listener,
 * so later toggles call showAllActs or showTheAccountsOnUnChk. Both paths depend on
 * isAcctsSameCatgry, which sets the shared sameCatgry flag; when every account falls on the same
 * side of the filter, the full list is shown and the checkbox is hidden. Picking a row stores its
 * position in MainActivity.pos, opens AccountInfo and dismisses the dialog.
 */
package com.nortenor.smartapps.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.adapters.SwipeRecyclerViewAdapter;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.ArrayList;

public class AccountListDialog extends AppDialogFragmentManager
		implements SwipeRecyclerViewAdapter.EventListener {
	RecyclerView listView;
	private TextView txt_mem_number;
	/**
	 * Static, so it holds the checkbox of whichever instance ran initRefs last, and code outside
	 * this class can read it.
	 */
	public static CheckBox showAllChk; 
	private Dialog dialog_frag;
	/**
	 * Result of isAcctsSameCatgry, read right after each call; true means all accounts fall on the
	 * same side of the active-or-balance filter.
	 */
	boolean sameCatgry = false;

	private CompoundButton.OnCheckedChangeListener showAllListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	if (isChecked){
        		showAllActs(); 
        	}else{
        		showTheAccountsOnUnChk();
        	}
        }
    };	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// These inherited fields are set first so they are already in place when
		// super.onCreateView runs.
		currentFragment = this;
		currentPage = "AMOUNTLIST-DIALOG"; 
		dialog = this;
		isDialog = true;
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.dialog_accountlist,container, false);
		initRefs(v);
		// Attached after initRefs has filled the list, so the initial fill does not go through the
		// listener.
		setListeners();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		dialog_frag = getDialog();
		if (dialog_frag != null) {
			// Stretches the window to full width while the height follows the content; the window
			// exists by onStart.
			dialog_frag.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	void initRefs(View v){
		UtilMethods.getFormatter();		
		//chkAccount
		showAllChk = (CheckBox)  v.findViewById(R.id.chkAccount);
		
		Button btnClose = (Button) v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Closing while the checkbox is still visible and the title reads Accounts reopens
                // AccountInfo before the dialog is dismissed.
                if (showAllChk.getVisibility() == android.view.View.VISIBLE && MainActivity.txtActionTitle.getText().toString().equals("Accounts"))
                    MenuUtils.getInstance().navigateToScreen(getContext(), new AccountInfo());
                if (getDialog().isShowing())
					getDialog().dismiss();
			}
		});		
		
		listView = (RecyclerView) v.findViewById(R.id.listview);
		txt_mem_number = (TextView) v.findViewById(R.id.mem_number);
		
		txt_mem_number.setText(accountDtls.getMemberNumber());
		
		// Fills the list to match the checkbox's current state, since the listener is not attached
		// yet.
		if(showAllChk.isChecked()){
			showAllActs();						
		}else{
			showTheAccountsOnUnChk();   
		}
	}
	private void setListeners() {
		showAllChk.setOnCheckedChangeListener(showAllListener);
	}	
	void showAllActs(){
		// Replaces the member list with what getCopyOfMemberList returns, so a list narrowed by
		// showTheAccountsOnUnChk is replaced again.
		accountDtls.setMemberList(accountDtls.getCopyOfMemberList()); 					 
		// sameCatgry is not reset first, so on an empty list it keeps its previous value.
		isAcctsSameCatgry();
        if (sameCatgry) {
            try {
			showAllChk.setVisibility(View.GONE);
            } catch(Exception e) {

            }
        }
            setDataAdapter(accountDtls); 
			AccountInfo.viewPager.getAdapter().notifyDataSetChanged();
	}
	void showTheAccountsOnUnChk(){
		 ArrayList<AccountMember> activeACs = new ArrayList <AccountMember>();
		 // Reset here so a true left over from an earlier pass cannot skip the filter.
		 sameCatgry = false;
		 // A single account cannot be split by the filter, so it counts as one group without
		 // checking.
		 if(accountDtls.getMemberList().size() == 1) {
		    sameCatgry = true;
		} else {
		    isAcctsSameCatgry();
		}
		 // With one group, the full list is shown, the checkbox is hidden and the show-all state
		 // is recorded on accountDtls.
		 if(sameCatgry){
			 showAllActs();
			 showAllChk.setVisibility(View.GONE);
			 accountDtls.setShowAll(sameCatgry);
		 }else{
			 for(AccountMember mem : accountDtls.getMemberList()){
				 // Active statuses are kept regardless of balance; other accounts are kept only
				 // when the balance is nonzero. The strings -.00 and .00 are rejected before
				 // parsing, and commas are stripped so 1,250.00 parses as 1250.0 and is kept; a
				 // balance that is not numeric makes parseDouble throw.
				 if ( mem.getAccStatus().trim().equals("ACTIVE") || mem.getAccStatus().trim().equals("ACTIVE PPM") ) {
					 activeACs.add(mem);
				 }else{
					 if(!mem.getBalance().trim().equals("-.00") && !mem.getBalance().trim().equals(".00") && Double.parseDouble(mem.getBalance().replace(",","")) != 0)
						 activeACs.add(mem);
				 }
			 }
			 accountDtls.setMemberList(activeACs); 
			 setDataAdapter(accountDtls); 
		 }		
	}
	/**
	 * Builds a new layout manager and adapter on every call; single swipe mode lets only one row
	 * be swiped open at a time.
	 */
	void setDataAdapter(AccountDtls accountDtls){ 
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		SwipeRecyclerViewAdapter adapter = new SwipeRecyclerViewAdapter(getActivity(), accountDtls, this);
		adapter.setMode(Attributes.Mode.Single);
		listView.setAdapter(adapter);
	}

	 /**
	  * First pass: true only if every account is active or has a nonzero balance, stopping at the
	  * first that is neither. Second pass, run when that fails: true only if no account is active
	  * or has a nonzero balance. For 0.00 on a CLOSED account and 12.00 on an ACTIVE one, the
	  * first pass stops false at the first account and the second stops false at the second, so
	  * the filter is used.
	  */
	 void isAcctsSameCatgry(){   	 
		for(int i=0; i < accountDtls.getMemberList().size() ; i++ ){
			double bal = Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",","").trim());
			if( bal > 0){
				sameCatgry = true;
			}else if ((bal < 0)) {
				sameCatgry = true;
			}else if(accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE") ||
					 accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE PPM")	){
				sameCatgry = true;
			}else{
				sameCatgry = false;
				break;
			}
		}
		if(!sameCatgry){
			for(int i=0; i < accountDtls.getMemberList().size() ; i++ ){
				if(accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE") ||
						 accountDtls.getMemberList().get(i).getAccStatus().equals("ACTIVE PPM")	){
						sameCatgry = false;
						break;
				}else if(Double.parseDouble(accountDtls.getMemberList().get(i).getBalance().replace(",",
						"").trim()) != 0 ){
					sameCatgry = false;
					break;					
				} else{
					sameCatgry = true;
				}
			}		
		}
	}

	public void listItemClick(int pos) {
		if (getDialog().isShowing())
			getDialog().dismiss();
		
	}
	@Override
	public void onEvent(int position) { 
		
		// Stores the chosen position in the shared MainActivity.pos before opening AccountInfo,
		// then dismisses.
		MainActivity.pos = position;
		MenuUtils.getInstance().navigateToScreen(getContext(), new AccountInfo());
		if (getDialog().isShowing())
				getDialog().dismiss();
						
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
	
	static AccountListDialog newInstance() {
		return new AccountListDialog();
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Not cancelable, so back presses and outside touches do not close it; retained, so the
		// same instance survives a configuration change.
		this.setCancelable(false);
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
	} 
	public void showMyDialog(FragmentManager fm) {
		// Shows a new instance under the tag dialog, not the instance this is called on.
		AccountListDialog newFragment = AccountListDialog.newInstance();
		newFragment.show(fm, "dialog");
	} 
	@Override
	public void onDestroyView() {
		// For a retained dialog the dismiss listener is cleared, so tearing down the view on a
		// configuration change does not report a dismiss to the fragment.
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}
	@Override
	public void onDetach() {		
		super.onDetach();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
