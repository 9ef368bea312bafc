/*
 * Creates a user id for an account that has none, or changes the existing one, and then routes the
 * user onward. Whether accountDtls already holds a user name picks the mode. The mode sets the
 * header text, hides the name fields when changing, and chooses the service name and which request
 * fields are filled. Submit trims and validates the fields and sends a CreateChangeUserID request,
 * and newUserListener records the reply's message and whether it succeeded. That success flag is
 * read when the user presses Ok on the resulting alert, which then opens the account list, account
 * info or main screen depending on screen size, entry point and login state.
 */
package com.nortenor.smartapps.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.params.CreateUserLogin;
import com.nortenor.smartapps.services.AuthenticateService;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;
import com.nortenor.smartapps.util.Validate;
import com.nortenor.smartapps.AccountList;

import java.util.ArrayList;
import java.util.HashMap;

import org.custom.ksoap2.serialization.PropertyInfo;

public class UserIdFragment extends AppDialogFragmentManager {

    /**
     * Static, so it is shared by every instance and replaced by each new onCreateView.
     */
    private static View layout_view;
    private EditText userIdVal;
    private EditText firstNameVal;
    private EditText midNameVal;
    private EditText lastNameVal;
    private ImageView img_cleartext;
    private Button submit;
    private Button reset;
    private Validate validator;
    private AlertDialog.Builder alert;
    /**
     * Set by newUserListener and read by alertListener; it is true only after a reply with a
     * result node, so Ok navigates away only after success.
     */
    private boolean newUserStatus = false;
    private String userID;
    /**
     * Public static header text, holding the create or change title chosen in arrangeUI.
     */
    public static String hasUserId = "";
    private String firstName;
    private String midName;
    private String lastName;
    private boolean fromMain = false;

    /**
     * Member number and position, passed to AuthenticateService after a success on extra-large
     * screens.
     */
    private HashMap<String, Object> intntValues;
    private Bundle bundle;
    private Intent chgPwdInt;

    public static UserIdFragment newInstance() {
        UserIdFragment fragment = new UserIdFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentFragment = UserIdFragment.this;

        currentPage = "CREATE-CHANGE-USERID";
        dialog = UserIdFragment.this;

        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.create_change_userid, container, false);
        Data.Account.currentActivity = 6;

        // Arguments win; without them the account's stored member number and position are used.
        if ((bundle = this.getArguments()) != null) {
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", bundle.getString("mbrsep"));
            intntValues.put("position", bundle.getInt("position"));
        } else {
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", Data.Account.membersep);
            intntValues.put("position", Data.Account.position);
        }
        // With no arguments bundle is null and the call throws, so fromMain falls back to false.
        try {
            fromMain = bundle.getBoolean("FromMain");
        } catch (Exception e) {
            fromMain = false;
        }

        initReferences();
        loadData();
        arrangeUI();
        setListeners();

        // getView returns layout_view here, because the framework's view is not set until
        // onCreateView returns.
        enableBottomMenu(getView(), getActivity());

        return layout_view;
    }

    /**
     * initialize references which are found in the create/change user id page
     */
    private void initReferences() {
        validator = new Validate();
        userIdVal = (EditText) layout_view.findViewById(R.id.user_id);
        firstNameVal = (EditText) layout_view.findViewById(R.id.firstname);
        midNameVal = (EditText) layout_view.findViewById(R.id.middlename);
        lastNameVal = (EditText) layout_view.findViewById(R.id.lastname);
        img_cleartext = (ImageView) layout_view.findViewById(R.id.cleartext);
        img_cleartext.setVisibility(View.GONE);
        submit = (Button) layout_view.findViewById(R.id.submit);
        reset = (Button) layout_view.findViewById(R.id.reset);
        alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(Utils.getApplicationName(getActivity()));
        alert.setCancelable(false);
        // The clear-text icon is shown only while the user id field has focus.
        userIdVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    img_cleartext.setVisibility(View.GONE);
                } else {
                    img_cleartext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadData() {
    }

    /**
     * arrange UI
     */
    private void arrangeUI() {
        // An existing user name means change mode: only the user id field stays, prefilled, and
        // the keyboard action is Done. In create mode the action is Next, which moves on to the
        // name fields.
        if (accountDtls.getUserName() != null) {
            hasUserId = getString(R.string.changeUserId);
            firstNameVal.setVisibility(View.GONE);
            midNameVal.setVisibility(View.GONE);
            lastNameVal.setVisibility(View.GONE);
            userIdVal.setText(accountDtls.getUserName());
            userIdVal.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            hasUserId = getString(R.string.createUserID);
            userIdVal.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        MainActivity.setHeaderTitle(getContext(),6);
        try {
            // Any exception from setting the shared title view is printed and ignored.
            MainActivity.txtActionTitle.setText(hasUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set Listeners to the required views
     */
    private void setListeners() {
        submit.setOnClickListener(submitListener);
        reset.setOnClickListener(cancelListener);
        // The button named reset is wired to cancelListener, which leaves the page; the clear-text
        // icon is what empties the user id field.
        img_cleartext.setOnClickListener(resetListener);
        // Ok is the alert's negative button and runs alertListener on every alert, but that
        // listener acts only when newUserStatus is true.
        alert.setNegativeButton("Ok", alertListener);
    }

    @Override
    public View getView() {
        View view = super.getView();
        if (view != null) {
            return view;
        } else {
            return layout_view;
        }
    }

    /**
     * Alert box to show msgs
     *
     * @param message message to be shown
     */
    private void showAlert(String message) {
        alert.setMessage(message);
        alert.show();
    }

    /**
     * Alert box listener
     */
    private DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // After a failed reply the button only closes the alert, and the form stays open for
            // another try.
            if (newUserStatus) {
                // Routing after success: extra-large screens open the account list activity when
                // the user came from it, and otherwise re-authenticate with navigateAcctInfo set.
                // Smaller screens show account info after login, or store the new id and start
                // MainActivity before login.
                if (Data.Account.xlargeScreen) {
                    if (Data.Account.fromAcctList) {
                        chgPwdInt = new Intent(getActivity(), AccountList.class);
                        chgPwdInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chgPwdInt);
                    } else {
                        intntValues.put("navigateAcctInfo", true);
                        AuthenticateService pageRedirectServ = new AuthenticateService(getActivity(),
                                intntValues, false);
                        pageRedirectServ.execute();
                    }
                } else {
                    if (MainActivity.pre_post_login.equals("postlogin")) {
                        gotoAccountList();
                    } else {
                        Data.Account.fromLogin1 = false;
                        Login.chgStats = false;
                        accountDtls.setUserName(userID);
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                    }
                }
            }
        }
    };
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userID = userIdVal.getText().toString().trim();
            firstName = firstNameVal.getText().toString().trim();
            midName = midNameVal.getText().toString().trim();
            lastName = lastNameVal.getText().toString().trim();
            if ((midName == null) || (midName.trim().length() <= 0)) {
                midName = "";
            }
            // Writes the trimmed values back so the fields show exactly what is validated and
            // sent.
            userIdVal.setText(userID);
            firstNameVal.setText(firstName);
            midNameVal.setText(midName);
            lastNameVal.setText(lastName);
            // Each validator returns an error message, or null when the value is valid. The checks
            // run user id, then first name, then last name, and the first failure shows its
            // message and focuses that field; the middle name is not validated.
            if (validator.validateUserID(userID) != null) {
                showAlert(validator.validateUserID(userID));
                userIdVal.requestFocus();
            } else if (validator.validateFirstName(firstName) != null) {
                showAlert(validator.validateFirstName(firstName));
                firstNameVal.requestFocus();
            } else if (validator.validateLastName(lastName) != null) {
                showAlert(validator.validateLastName(lastName));
                lastNameVal.requestFocus();
            } else {
                callNewUserService();
            }
        }
    };

    private RequestService.ResponseListener newUserListener = new RequestService.ResponseListener() {
        private String resMsg;

        public void parseResponse(String response) {
            try {
                UtilMethods nodeVal = new UtilMethods(getActivity());
                // An edit node carries a rejection message. A result node means success, so the
                // new id is saved to the account details before the alert shows. A reply with
                // neither node leaves resMsg and newUserStatus as the last request set them.
                if (response.contains("<edit>")) {
                    resMsg = nodeVal.getTheNodeValue(response, "edit");
                    newUserStatus = false;
                } else if (response.contains("<result>")) {
                    accountDtls.setUserName(userID);
                    resMsg = nodeVal.getTheNodeValue(response, "result");
                    newUserStatus = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resMsg = "Communication failure with Server.";
            }
        }

        public void onCommunicationFailure() {
            showAlert("Communication failure with Server.");
        }

        // Shows the message parseResponse stored, if there is one.
        public void onRequestComplete() {
            if (resMsg != null) {
                showAlert(resMsg);
            }
        }
    };

    private void callNewUserService() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the progress message and the alert appear.
        inputMethodManager.hideSoftInputFromWindow(userIdVal.getWindowToken(), 0);
        String serviceName = null;
        // The mode is read before the request is sent, because a successful reply sets the user
        // name and would flip it.
        if (accountDtls.getUserName() == null) {
            serviceName = getString(R.string.createUserId);
        } else {
            serviceName = getString(R.string.changeUserId);
        }
        CreateUserLogin userDetails = new CreateUserLogin();
        userDetails.setProperty(0, accountDtls.getMemberNumber());
        userDetails.setProperty(1, userID);

        // Only create mode sends the names, with slot 2 first, slot 3 last and slot 4 middle;
        // change mode sends empty strings in all three.
        if (accountDtls.getUserName() == null) {
            userDetails.setProperty(2, firstName);
            userDetails.setProperty(3, lastName);
            userDetails.setProperty(4, midName);
        } else {
            userDetails.setProperty(2, "");
            userDetails.setProperty(3, "");
            userDetails.setProperty(4, "");
        }
        ArrayList<PropertyInfo> paramsList = new ArrayList<PropertyInfo>();
        PropertyInfo param3 = new PropertyInfo();
        param3.setName("createUserLogin");
        param3.setValue(userDetails);
        param3.setType(userDetails.getClass());
        paramsList.add(param3);

        RequestService request = new RequestService(getActivity(), newUserListener, "CreateChangeUserID", null,
                serviceName, "Please wait...");
        // The parameters are handed to the request before execute starts it.
        request.executeComplexRequest(paramsList, "User", new CreateUserLogin().getClass());
        request.execute();
    }

    private View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userIdVal.setText("");
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before login the account list comes up as a popup; otherwise the page is replaced by
            // account info.
            if (MainActivity.pre_post_login.equals("prelogin")) {
                MenuUtils menuUtils = MenuUtils.getInstance();
                menuUtils.popupAccountList(getActivity());
            } else {
                gotoAccountList();
            }
        }
    };

    public void gotoAccountList() {
        // Uses MainActivity's shared transaction and fragment fields to replace the main content
        // with a new AccountInfo that has empty arguments.
        MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
        MainActivity.fragment = new AccountInfo();
        Bundle bundle = new Bundle();
        MainActivity.fragment.setArguments(bundle);

        MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
        MainActivity.ft.commit();
    }
}
