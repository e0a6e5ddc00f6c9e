/*
 * Checks the outage map, interruption calendar, census calculator, online payment and About
 * screens, each after signing in and waiting for both accounts. The map and calendar tests also
 * recreate the activity and send that screen's local broadcast, to check that only the live screen
 * reacts. The payment test swaps in a WebView shadow that records every loadUrl call, so the
 * scripts pushed into the payment page can be checked in order. Small helpers collect TextViews by
 * id across a view tree and find census rows by their checkbox label.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torsalin.lk.cebcare.Fragments.CensusFragment;
import com.torsalin.lk.cebcare.Fragments.OutageMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Outage map, interruption calendar, census, online payment and About. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestBase {


    /** WebView shadow that keeps every url loaded, so each injected script can be read. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Urls are kept in call order, so index 0 is the page itself and the injected scripts
         * follow it.
         */
        final List<String> loaded = new ArrayList<>();

        /**
         * Robolectric sends each WebView loadUrl call with headers to this method.
         */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            // Calling super keeps the shadow's own record, which getLastLoadedUrl reads.
            super.loadUrl(url, headers);
        }
    }

    /**
     * Waits until both accounts have loaded, since the map, calendar and payment screens show
     * per-account data.
     */
    private MainActivity signInWithAccounts() {
        MainActivity main = signIn("demo_user01", "demo123");
        waitFor(() -> Globals.mCustomers.size() == 2);
        return main;
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        // The search is depth-first with each parent before its children, so the texts come back
        // in the order of the view tree.
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    @Test
    public void outageMapDrawsClustersAndTotals() {
        MainActivity main = signInWithAccounts();
        openScreen(main, R.id.nav_outage_map);
        OutageMapFragment map = screen(main);
        // The test waits for the map and for its polygons, which are drawn only after the outage
        // data arrives.
        waitFor(() -> map.mMap != null && !map.mMap.getPolygons().isEmpty());
        GoogleMap m = map.mMap;

        assertEquals(2, m.getPolygons().size());
        assertEquals(1, m.getCircles().size());
        assertEquals(200, m.getCircles().get(0).getRadius(), 0);
        List<String> titles = new ArrayList<>();
        for (Marker marker : m.getMarkers()) titles.add(marker.getTitle());
        Collections.sort(titles);
        assertEquals("[Home, Planned outage, Shop, Unplanned outage, Unplanned outage]", titles.toString());
        // The header text is passed as the assertion message so that a failure shows it.
        assertTrue(m.getMarkers().get(1).getSnippet().startsWith("Customers affected : 120\nEstimated Restoration Time : "));
        String header = text(map.getView(), R.id.title);
        assertTrue(header, header.contains("Total affected : 158 Customers"));

        // A tap inside the first polygon opens its info window
        m.click(new LatLng(6.925, 79.868));
        // The info window that opens belongs to the first polygon's marker, which reports 37
        // affected customers.
        assertEquals("Customers affected : 37", m.getInfoWindowMarker().getSnippet());

        // Once the screen is gone (here on rotation), outage data no longer reaches its old map
        int markers = m.getMarkers().size();
        // Recreating the activity destroys the fragment that owned m. The synchronous broadcast of
        // an empty list then leaves the old map's marker count unchanged.
        main.recreate();
        idle(0);
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(
                new Intent("cebcare.OutageMapBroadcastReceiver").putExtra("OutageMapDataReceived", "[]"));
        assertEquals(markers, m.getMarkers().size());
    }

    @Test
    public void calendarShowsInterruptionsWithTheDrawableRenderer() {
        MainActivity main = signInWithAccounts();
        openScreen(main, R.id.nav_calendar);
        // The calendar fills in later, so the test waits until two event titles are shown.
        waitFor(() -> texts(Globals.mAgendaCalendarView, R.id.view_agenda_event_title).size() == 2);

        assertEquals("[Planned maintenance, Line augmentation]",
                texts(Globals.mAgendaCalendarView, R.id.view_agenda_event_title).toString());
        List<String> places = texts(Globals.mAgendaCalendarView, R.id.view_agenda_event_location);
        // Each event's location text starts with "From " and ends with the account name and number
        // in brackets.
        assertTrue(places.get(0), places.get(0).startsWith("From ") && places.get(0).endsWith("\nAccount Name : Shop [ 0412345679 ]"));
        assertTrue(places.get(1), places.get(1).endsWith("Account Name : Home [ 0412345678 ]"));

        // Once the screen is made again (here on rotation), only the new one answers
        main.recreate();
        idle(0);
        // The log is cleared so that only lines written during this broadcast are counted, and
        // exactly one CalenderBroadcastReceiver line means the old screen no longer answers.
        ShadowLog.clear();
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("cebcare.CalenderBroadcastReceiver"));
        assertEquals(1, ShadowLog.getLogsForTag("BroadcastReceiver").stream().filter(l -> l.msg.equals("CalenderBroadcastReceiver")).count());
    }

    /** The census row of this appliance, as the list shows it now (rows are rebuilt on each layout). */
    private static View row(ListView list, String appliance) {
        // The idle lets the list lay out its rows again before they are searched.
        idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.chkAppliance)).getText().toString().equals(appliance)) return row;
        }
        throw new AssertionError(appliance + " not shown");
    }

    @Test
    public void censusAddsTickedAppliances() {
        MainActivity main = signInWithAccounts();
        openScreen(main, R.id.nav_census);
        ListView list = main.findViewById(R.id.censusList);
        // The census lists 31 appliances.
        assertEquals(31, list.getAdapter().getCount());

        row(list, "Ceiling fan").findViewById(R.id.chkAppliance).performClick();
        // In each pair the total is the daily figure times thirty, rounded: 0.60 gives 18, and
        // 0.66 (19.8) gives 20.
        assertTotals(main, "0.60", "18");
        row(list, "CFL/LED").findViewById(R.id.chkAppliance).performClick();
        assertTotals(main, "0.66", "20");
        // A tap on the quantity adds one; the hours are typed
        row(list, "Ceiling fan").findViewById(R.id.qty).performClick();
        assertTotals(main, "1.26", "38");
        ((TextView) row(list, "Ceiling fan").findViewById(R.id.time)).setText("4");
        // Two fans for 4 hours give the same 0.60 as one fan did before, so the daily figure is
        // back to 0.66.
        assertTotals(main, "0.66", "20");
        assertEquals("2", text(row(list, "Ceiling fan"), R.id.qty));
        // Unticking drops the row from the totals and its quantity to 0
        row(list, "Ceiling fan").findViewById(R.id.chkAppliance).performClick();
        // Only the CFL/LED row is left, giving 0.06 a day and 1.8, shown as 2.
        assertTotals(main, "0.06", "2");
        assertEquals("0", text(row(list, "Ceiling fan"), R.id.qty));
        // Hours may be fractional: 3 lamps of 40 W for 2.5 h
        row(list, "Fluorescent").findViewById(R.id.chkAppliance).performClick();
        row(list, "Fluorescent").findViewById(R.id.qty).performClick();
        row(list, "Fluorescent").findViewById(R.id.qty).performClick();
        ((TextView) row(list, "Fluorescent").findViewById(R.id.time)).setText("2.5");
        assertEquals("0.30", text(row(list, "Fluorescent"), R.id.energy));
        // The two ticked rows add up to 0.06 plus 0.30, which is 0.36 a day and 10.8, shown as 11.
        assertTotals(main, "0.36", "11");
        // A total asked for by the bill calculator goes into its units field
        View units = LayoutInflater.from(main).inflate(R.layout.frag_elec_units_days, null);
        // The flag is set here the way the bill calculator sets it when it asks the census for a
        // value.
        Globals.AssessValueReq = true;
        ((CensusFragment) screen(main)).PassAssessValue(units);
        // The units field receives the monthly total of 11, not the daily figure.
        assertEquals("11", text(units, R.id.etUnits));
    }

    private static void assertTotals(MainActivity main, String daily, String total) {
        assertEquals(daily, text(main, R.id.textViewDaily));
        assertEquals(total, text(main, R.id.textViewTotal));
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void onlinePaymentChecksTheFormAndFillsThePaymentPage() {
        MainActivity main = signInWithAccounts();
        openScreen(main, R.id.nav_payment);
        TextView email = main.findViewById(R.id.email);

        // On the payment layout, the pay button also has the id btnCreateComplain.
        click(main, R.id.btnCreateComplain);
        assertEquals("Please select an account", latestToast());
        Spinner accounts = main.findViewById(R.id.spinnerAcctNo);
        for (int i = 0; i < accounts.getCount(); i++)
            if (accounts.getItemAtPosition(i).equals("Home (0412345678)")) accounts.setSelection(i);
        click(main, R.id.btnCreateComplain);
        assertEquals("Please provide a valid amount", ((TextView) main.findViewById(R.id.amount)).getError().toString());
        // The amount is typed in cents and shown formatted: 12345 becomes $123.45.
        type(main, R.id.amount, "12345");
        assertEquals("$123.45", text(main, R.id.amount));
        // An address without a domain ending is rejected, while "demo @example.com" passes and is
        // sent with its space removed.
        type(main, R.id.email, "demo mail@example");
        click(main, R.id.btnCreateComplain);
        assertEquals("Please provide a valid email address", email.getError().toString());
        type(main, R.id.email, "demo @example.com");
        click(main, R.id.btnCreateComplain);
        assertEquals("Please select a payment option", latestToast());
        // No activity has started, because no payment option was chosen until now.
        assertNull(shadowOf(main).peekNextStartedActivity());
        main.findViewById(R.id.VISAMaster).performClick();
        click(main, R.id.btnCreateComplain);

        // Pay passes the account number and the cleaned email address to WebViewActivity.
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("0412345678", pay.getStringExtra("accountno"));
        assertEquals("demo@example.com", pay.getStringExtra("email"));
        // The activity is built from that intent so that its WebView loads the payment page under
        // the recording shadow.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebView web = page.findViewById(R.id.webview);
        RecordingWebView shadow = Shadow.extract(web);
        assertEquals("https://www.power-utility.example/instant-pay/en", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The page (an outside billing service) finishes loading twice; only the first fills the form
        shadow.getWebViewClient().onPageFinished(web, pay.getStringExtra("url"));
        shadow.getWebViewClient().onPageFinished(web, pay.getStringExtra("url"));
        // Four urls are recorded in all: the page and three scripts, so the second page-finished
        // call adds nothing.
        assertEquals(4, shadow.loaded.size());
        // The first script enters the account number and calls the page's own detail function.
        assertEquals("javascript:(function() { $('#iAccount_number').val('0412345678');show_detail_1();})()", shadow.loaded.get(1));
        // The second script fills in the amount and email twice each and clicks the payment
        // option.
        assertEquals("javascript:(function() { $('#fAmount').val('$123.45');$('#CfAmount').val('$123.45');"
                + "$('#vEmail2').val('demo@example.com');$('#vCEmail').val('demo@example.com');$('#a-option').trigger('click');})()",
                shadow.loaded.get(2));
        // The last script runs the page's email check.
        assertEquals("javascript:(function() { validate_email();})()", shadow.loaded.get(3));
    }

    @Test
    public void aboutShowsVersionBuildAndText() {
        MainActivity main = signInWithAccounts();
        openScreen(main, R.id.nav_about);
        // The version and build appear on two lines of one text view.
        assertEquals("Version : 1.1.2\nBuild : 80", text(main, R.id.version));
        String about = text(main, R.id.html_text);
        assertTrue(about, about.startsWith("This app is the mobile service of the electricity utility for its customers."));
        assertTrue(about, about.contains("pay a bill online;"));
    }
}
