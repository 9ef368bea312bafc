package com.nortenor.smartapps;

import static com.nortenor.smartapps.MessagesTest.alertMessage;
import static com.nortenor.smartapps.MessagesTest.menu;
import static com.nortenor.smartapps.MessagesTest.openAccount;
import static com.nortenor.smartapps.MessagesTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.nortenor.smartapps.pojo.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/**
 * Information: from an account's screen, the bottom menu's Contact Us, Information; an office's details
 * and an e-mail to it, sent through the stand-in (SendEmail).
 */
public class InformationTest extends BackendTest {

    @Test
    public void anOfficesDetailsAndAnEmailToIt() throws Exception {
        MainActivity main = signInToMain("jsmith", "Spark#2024", "1001-002");
        openAccount(main, 0);
        MenuInformation information = menu(main, MenuInformation.class, "Contact Us", "Information");
        ListView offices = information.getView().findViewById(R.id.infoList);
        // The list fills only once the GetLocations answer is handled, so the wait is for both
        // offices.
        waitFor("the offices", () -> offices.getAdapter() != null && offices.getAdapter().getCount() == 2);
        assertTrue(server.calls.contains("GetLocations"));
        assertEquals("Main Office", offices.getAdapter().getItem(0));
        assertEquals("North Branch", offices.getAdapter().getItem(1));

        // Position 1 is North Branch; no row view is passed with the click.
        offices.performItemClick(null, 1, 1);
        MenuInformationDetails details = screen(main, MenuInformationDetails.class);
        String shown = texts(details.getView());
        // The address is shown on two lines: the street, then city, state and ZIP.
        assertTrue(shown, shown.contains("2200 Ridge Rd\nBentonville, AR, 72712") && shown.contains("(555) 555-0111")
                && shown.contains("northbranch@example.com") && shown.contains("Mon-Fri 9:00 AM - 4:00 PM")
                && shown.contains("Bill payment, drive-through"));

        // an e-mail to the office: a mistake in the address first, then sent
        details.getView().findViewById(R.id.email).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.email1)).setText("jsmith@example");
        ((EditText) mail.findViewById(R.id.firstname1)).setText("John Smith");
        ((EditText) mail.findViewById(R.id.subject1)).setText("Drive-through hours");
        ((EditText) mail.findViewById(R.id.message1)).setText("Is the drive-through open on Saturdays?");
        mail.findViewById(R.id.Btn1).performClick();
        // "jsmith@example" has no domain suffix, so it is refused before anything is sent.
        assertEquals("Invalid Email Address.", alertMessage());
        ((EditText) mail.findViewById(R.id.email1)).setText("jsmith@example.com");
        mail.findViewById(R.id.Btn1).performClick();
        // alertMessage waits for and closes each alert, so the condition holds once the alert
        // naming the office's address appears.
        waitFor("the e-mail to be sent", () -> ("Your e-mail has been sent to northbranch@example.com.").equals(alertMessage()));
        Element sent = server.store.one("/data/mails/mail[@method='SendEmail']");
        assertEquals("jsmith@example.com", sent.getAttribute("from"));
        assertEquals("northbranch@example.com", sent.getAttribute("to"));
        assertEquals("John Smith", sent.getAttribute("name"));
        assertEquals("Drive-through hours", sent.getAttribute("subject"));
        assertEquals("Is the drive-through open on Saturdays?", sent.getTextContent());
        // The mail is tagged with the account opened, 1001-001.
        assertEquals("1001-001", sent.getAttribute("accountNo"));
    }

    @Test
    public void theOfficesAreKeptUntilTheServerUpdatesThem() throws Exception {
        // The first start asks the server for the offices: one GetLocations call, two offices.
        assertEquals(2, officesBeforeSignIn());
        assertEquals(1, locationCalls());

        // a new start: the server's last update is the one kept, so are the offices
        assertEquals(2, officesBeforeSignIn());
        // The second start makes no new call, yet lists the same two offices.
        assertEquals(1, locationCalls());

        // the utility opens an office and says so in its settings: the next start asks again
        server.store.add(server.store.one("/data/locations"), "location", "LocName", "South Depot",
                "Description", "Service Center", "Addr1", "9 Depot St", "City", "Lowell", "State", "AR", "Zip", "72745",
                "Latitude", "36.2554", "Longitude", "-94.1307");
        // Changing locLastUpdate is what makes the next start ask again: GetLocations count goes
        // to 2 and the new office makes 3.
        server.store.one("/data/settings/locLastUpdate").setTextContent("12/15/2026 09:30:00");
        assertEquals(3, officesBeforeSignIn());
        assertEquals(2, locationCalls());
        // The app saves the server's new last-update time in its preferences.
        assertEquals("12/15/2026 09:30:00", AppSharedPreferences.getSharedPreferences(RuntimeEnvironment.getApplication())
                .getPrefLocLastUpdate());
    }

    /** Starts the app, and on the Login screen opens Information from the bottom menu: the offices it lists. */
    private int officesBeforeSignIn() throws Exception {
        // Each call starts the app afresh to Login, while the store and its call log carry on
        // within the test.
        AcctListActvity login = startToLogin();
        MenuInformation information = menu(login, MenuInformation.class, "Information");
        ListView offices = information.getView().findViewById(R.id.infoList);
        // Waits only for the adapter, since the number of offices is what is measured.
        waitFor("the offices", () -> offices.getAdapter() != null);
        return offices.getAdapter().getCount();
    }

    private long locationCalls() {
        // The call log holds one entry per call, so this counts the GetLocations requests made so
        // far.
        return server.calls.stream().filter("GetLocations"::equals).count();
    }
}
