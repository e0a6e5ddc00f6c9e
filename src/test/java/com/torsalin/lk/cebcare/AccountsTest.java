/*
 * Robolectric tests of the accounts screens against a stub server. Each test signs in with the
 * inherited signIn, waits until the expected number of accounts is listed, acts through views,
 * dialogs and menus, and then checks both the UI and the stub server's stored accounts and request
 * log. The demo user starts with two accounts, 0412345678 and 0412345679, as the
 * openAccounts(main, 2) calls expect. listAtServer adds more before sign-in, and the helpers at
 * the end find cards by account number, type, click by text and pick popup menu items.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.torsalin.lk.cebcare.CardsCustomer.CustomerAdapter;
import com.torsalin.lk.cebcare.CardsCustomer.MapLocationViewHolder;
import com.torsalin.lk.cebcare.Fragments.AccountFragment;
import com.torsalin.lk.cebcare.Fragments.AccountsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The accounts list, add, edit, remove, details, last bill, payments and self reading. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

    /**
     * Three added accounts bring the server list to five, which is the number the list must show
     * before adding is refused.
     */
    @Test
    public void accountsListShowsACardPerServerAccountUpToFive() {
        for (String no : new String[]{"0455500011", "0455500012", "0455500013"})
            listAtServer(no);
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 5);
        assertEquals(5, list(accounts).getAdapter().getItemCount());
        // card matches a card by the "(number)" suffix of its account text.
        View home = card(accounts, "0412345678");
        assertEquals("Home (0412345678)", text(home, R.id.txtAcctNo));
        assertEquals("D. USER", text(home, R.id.txtName));
        assertEquals("Shop (0412345679)", text(card(accounts, "0412345679"), R.id.txtAcctNo));
        assertNotNull(card(accounts, "0455500013"));
        // A card that showed an account with no location shows the map again for one with it
        CustomerAdapter adapter = (CustomerAdapter) list(accounts).getAdapter();
        // The holder is created outside the RecyclerView and bound by hand, first to position 4
        // (0455500011) and then to position 0 (the Shop account), to check that rebinding restores
        // the map.
        MapLocationViewHolder holder = adapter.createViewHolder(list(accounts), 0);
        // A latitude of 0.0 is what makes the map hidden for that account.
        AccountsFragment.mCustomers.get(4).Lat = 0.0;
        adapter.bindViewHolder(holder, 4);
        idle(50);
        // Joining the text and the visibility in one string makes a failure show both values.
        assertEquals("0455500011 (0455500011)|" + View.GONE, text(holder.itemView, R.id.txtAcctNo) + "|" + holder.mapView.getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals("Shop (0412345679)|" + View.VISIBLE, text(holder.itemView, R.id.txtAcctNo) + "|" + holder.mapView.getVisibility());

        // With five accounts listed, Add shows the limit toast and starts no activity.
        accounts.getView().findViewById(R.id.btnAddAccount).performClick();
        assertEquals("Maximum 5 accounts allowed.", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void addAccountFromTheAccountsScreen() {
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 2);
        AddAccountActivity add = openAddAccount(main, accounts);

        // The help dialog must show an OK text, and its btnCancel view must close it.
        clickText(add, "Help");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(viewWithText(help.getWindow().getDecorView(), "OK"));
        help.findViewById(R.id.btnCancel).performClick();
        assertFalse(help.isShowing());

        // After the success toast, the add screen closes, the server holds three accounts and the
        // list refreshes to three. The refresh is waited for because it happens later.
        addAs(add, "Cottage", "0455500011", "2000011", "Successful..");
        assertTrue(add.isFinishing());
        assertEquals(List.of("0412345678", "0412345679", "0455500011"), server.accounts("demo_user01"));
        waitFor(() -> list(accounts).getAdapter().getItemCount() == 3);
        assertEquals("Cottage (0455500011)", text(card(accounts, "0455500011"), R.id.txtAcctNo));
    }

    @Test
    public void addAccountChecksItsFieldsAndTellsTheServersRefusals() {
        MainActivity main = signIn("demo_user01", "demo123");
        AddAccountActivity add = openAddAccount(main, openAccounts(main, 2));
        EditText acctNo = add.findViewById(R.id.txtAcctNo);
        EditText premisesId = add.findViewById(R.id.txtPremisesId);

        // A 52-character name is refused; then a 9-digit account number and a 6-digit premises id
        // are each refused, while the valid values have 10 and 7 digits.
        type(add, R.id.txtAcctName, "A name of more than fifty characters for one account");
        type(add, R.id.txtAcctNo, "0455500011");
        type(add, R.id.txtPremisesId, "2000011");
        clickText(add, "Add");
        assertEquals("Invalid account name", ((EditText) add.findViewById(R.id.txtAcctName)).getError().toString());
        type(add, R.id.txtAcctName, "Cottage");
        type(add, R.id.txtAcctNo, "045550001");
        type(add, R.id.txtPremisesId, "2000011");
        clickText(add, "Add");
        assertEquals("Invalid account number", acctNo.getError().toString());
        type(add, R.id.txtAcctNo, "0455500011");
        type(add, R.id.txtPremisesId, "200001");
        clickText(add, "Add");
        assertEquals("Invalid premises Id", premisesId.getError().toString());
        // After the local refusals no AddAccountNew request may reach the server, even after
        // pending work has been given time to run.
        idle(500);
        assertFalse(server.log().stream().anyMatch(l -> l.startsWith("POST /CebCare/AddAccountNew")));

        // Refusals come from the server: an unknown number and premises pair, and a number the
        // stub reports as already added. Once three more accounts fill the list to five, a sixth
        // is refused too.
        addAs(add, "Cottage", "0455500012", "2000099", "Account not found");
        addAs(add, "Cottage", "0498765432", "1000003", "Account already added");
        for (String no : new String[]{"0455500011", "0455500012", "0455500013"})
            listAtServer(no);
        addAs(add, "Cottage", "0455500014", "2000014", "Maximum allowable number of accounts reached.");
        assertFalse(add.isFinishing());
        assertEquals(5, server.accounts("demo_user01").size());
    }

    @Test
    public void editFromTheCardMenuRenamesTheAccountOnTheServer() {
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 2);
        // Edit opens the add screen with the account preset: the number field is disabled, the
        // premises id is filled and the button still reads Add.
        pickMenuItem(card(accounts, "0412345678"), R.id.edit);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), intent.getComponent().getClassName());
        AddAccountActivity edit = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals("0412345678", text(edit.getWindow().getDecorView(), R.id.txtAcctNo));
        assertFalse(edit.findViewById(R.id.txtAcctNo).isEnabled());
        assertEquals("1000001", text(edit.getWindow().getDecorView(), R.id.txtPremisesId));

        type(edit, R.id.txtAcctName, "My home");
        clickText(edit, "Add");
        waitFor(() -> "Successful..".equals(latestToast()));
        // The rename reaches the server without changing the order or the number of accounts, and
        // the card shows the new name once refreshed.
        assertEquals("My home", server.user("demo_user01").Accounts.get(0).AcctName);
        assertEquals(List.of("0412345678", "0412345679"), server.accounts("demo_user01"));
        waitFor(() -> text(card(accounts, "0412345678"), R.id.txtAcctNo).equals("My home (0412345678)"));
    }

    @Test
    public void removeFromTheCardMenuDropsTheAccount() {
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 2);
        pickMenuItem(card(accounts, "0412345679"), R.id.remove);
        waitFor(() -> "Account removed".equals(latestToast()));
        // The stub logs each request as "METHOD path -> status".
        assertTrue(server.log().contains("GET /CebCare/RemoveAccount/0412345679 -> 200"));
        assertEquals(List.of("0412345678"), server.accounts("demo_user01"));
        waitFor(() -> list(accounts).getAdapter().getItemCount() == 1);
        assertNull(card(accounts, "0412345679"));
    }

    @Test
    public void detailsShowEnergyAndChargeChartsFromTheLoadProfile() {
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 2);
        card(accounts, "0412345678").findViewById(R.id.btnDetails).performClick();
        idle(100);
        AccountFragment details = screen(main);
        View view = details.getView();
        assertEquals("Home (0412345678)", text(view, R.id.txtAcctNo));
        BarChart energy = view.findViewById(R.id.chart1);
        BarChart charge = view.findViewById(R.id.chart2);
        // Waits for the second chart's data before reading either chart; each chart then holds six
        // bars in load-profile order.
        waitFor(() -> charge.getBarData() != null);
        assertEquals(View.VISIBLE, energy.getVisibility());
        assertEquals(List.of(142f, 151f, 128f, 119f, 136f, 155f), values(energy));
        assertEquals(List.of(3120.5f, 3390f, 2781.25f, 2540f, 2966.75f, 3482.5f), values(charge));
    }

    @Test
    public void lastBillDialogShowsThePrintedBill() {
        // This account has no printed bill, so the second click ends in a toast instead of a
        // dialog.
        listAtServer("0455500011"); // no bill printed yet
        AccountsFragment accounts = openAccounts(signIn("demo_user01", "demo123"), 3);

        card(accounts, "0412345678").findViewById(R.id.btnLastBill).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View bill = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(bill, R.id.txtBillingDate).endsWith(" (512)"));
        assertEquals("MR D USER,\n12, LAKE, ROAD, COLOMBO, 05", text(bill, R.id.txtName));
        assertEquals("Domestic", text(bill, R.id.txtTariff));
        // Amounts are shown with thousands grouping, two decimals and LKR, e.g. 3482.5 becomes
        // "3,482.50 LKR".
        assertEquals("0.00 LKR", text(bill, R.id.txtPreviousBalance));
        assertEquals("3,482.50 LKR", text(bill, R.id.txtCurrentBalance));

        card(accounts, "0455500011").findViewById(R.id.btnLastBill).performClick();
        waitFor(() -> "Unable to retrieve billing details.".equals(latestToast()));
    }

    @Test
    public void paymentsDialogListsTheLast90Days() {
        AccountsFragment accounts = openAccounts(signIn("demo_user01", "demo123"), 2);
        card(accounts, "0412345678").findViewById(R.id.btnPayment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // Three payments fall in the period, and row 0 is the newest.
        assertEquals(3, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("3000.00", text(newest, R.id.txtAmount));
        assertEquals("Payment - online", text(newest, R.id.txtPos));
        assertTrue(text(newest, R.id.txtDate).endsWith(" 10:15"));

        card(accounts, "0412345679").findViewById(R.id.btnPayment).performClick();
        waitFor(() -> "No payments found during last 90 days.".equals(latestToast()));
    }

    @Test
    public void selfReadingSendsTheReadingAndTheMeterPhoto() throws Exception {
        MainActivity main = signIn("demo_user01", "demo123");
        AccountsFragment accounts = openAccounts(main, 2);
        // The card's button is disabled, so the dialog is opened through the card listener it calls.
        CustomerAdapter.onItemTouchListener.onButton4Click(null, AccountsFragment.mCustomers.indexOf(Globals.mCustomers.get("0412345678")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the account that was passed by index into AccountsFragment.mCustomers.
        assertEquals("Acct. No. : 0412345678", text(dialog.getWindow().getDecorView(), R.id.txtAcctNo));

        // Attaching starts image picking, and cropPickedImage feeds it an image; the preview then
        // becomes visible.
        dialog.findViewById(R.id.btnAttach).performClick();
        cropPickedImage(main);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image).getVisibility());

        dialog.findViewById(R.id.btnSendReading).performClick();
        // An empty reading is refused locally with a toast before anything is sent.
        assertEquals("Reading required.", latestToast());
        ((TextView) dialog.findViewById(R.id.txtReading1)).setText("04567");
        dialog.findViewById(R.id.btnSendReading).performClick();
        waitFor(() -> "Reading send..\nWill be notified upon acceptance of the reading.".equals(latestToast()));
        assertTrue(server.log().contains("POST /CebCare/SelfReading/ -> 200"));
        assertTrue(server.log().contains("Reading 04567 received for 0412345678"));
        // The photo upload is logged separately and may arrive after the reading's toast, hence
        // the wait; the pattern accepts any numeric file name and size.
        waitFor(() -> server.log().stream().anyMatch(l -> l.matches("File \\d+\\.jpg \\(\\d+ bytes\\) received as self_reading\\*41\\*0412345678 from demo_user01")));

        // The next account's dialog does not take the earlier photo
        CustomerAdapter.onItemTouchListener.onButton4Click(null, AccountsFragment.mCustomers.indexOf(Globals.mCustomers.get("0412345679")));
        // The second account's dialog has a reading but no new photo, so "Picture required." shows
        // that the first photo was not carried over.
        Dialog next = ShadowDialog.getLatestDialog();
        ((TextView) next.findViewById(R.id.txtReading1)).setText("01234");
        next.findViewById(R.id.btnSendReading).performClick();
        assertEquals("Picture required.", latestToast());
    }

    // ---------------------------------------------------------------- helpers

    private AccountsFragment openAccounts(MainActivity main, int count) {
        // The global customer map is filled from the server after sign-in, so the screen is opened
        // only once it holds count accounts. The test then waits until the adapter shows the same
        // count.
        waitFor(() -> Globals.mCustomers.size() == count);
        openScreen(main, R.id.nav_accounts);
        AccountsFragment accounts = screen(main);
        waitFor(() -> list(accounts).getAdapter() != null && list(accounts).getAdapter().getItemCount() == count);
        return accounts;
    }

    private static AddAccountActivity openAddAccount(MainActivity main, AccountsFragment accounts) {
        accounts.getView().findViewById(R.id.btnAddAccount).performClick();
        // Robolectric records the started activity without launching it, so the add screen is
        // built from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    private static void addAs(AddAccountActivity add, String name, String acctNo, String premisesId, String toast) {
        type(add, R.id.txtAcctName, name);
        type(add, R.id.txtAcctNo, acctNo);
        type(add, R.id.txtPremisesId, premisesId);
        clickText(add, "Add");
        // Waits until the latest toast is exactly the expected one, whether it reports success or
        // a refusal.
        waitFor(() -> toast.equals(latestToast()));
    }

    /** Puts an account on demo_user01's list at the server, named by its number. */
    private void listAtServer(String acctNo) {
        StubServer.Listed listed = new StubServer.Listed();
        listed.AcctNo = acctNo;
        // Name and number are equal, so the card reads "0455500011 (0455500011)".
        listed.AcctName = acctNo;
        server.user("demo_user01").Accounts.add(listed);
    }

    private static RecyclerView list(AccountsFragment accounts) {
        return laidOut((RecyclerView) accounts.getView().findViewById(R.id.recycleview));
    }

    /** The card of an account, once its map is ready and has filled the texts; null if none. */
    private static View card(AccountsFragment accounts, String acctNo) {
        // Only children the RecyclerView currently holds are searched; when none matches, the
        // result is null.
        RecyclerView rv = list(accounts);
        idle(50);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.txtAcctNo).endsWith("(" + acctNo + ")")) return rv.getChildAt(i);
        return null;
    }

    private static void clickText(Activity activity, String text) {
        // Asserts that performClick reports a handled click. A text shown by no view gives null,
        // and the call then throws.
        assertTrue(viewWithText(activity.getWindow().getDecorView(), text).performClick());
        idle(0);
    }

    private static View viewWithText(View view, String text) {
        // contentEquals compares with the view's CharSequence text. The search is depth-first, and
        // the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the card's menu and taps an item of the popup it shows. */
    private static void pickMenuItem(View card, int itemId) {
        card.findViewById(R.id.btnOption).performClick();
        idle(100);
        // Popup menus show in windows of their own, so the window views are searched from the last
        // one back.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (int w = windows.size() - 1; w >= 0; w--) {
            // Only the first ListView of each window is checked; windows without one are skipped.
            ListView menu = listIn(windows.get(w));
            if (menu == null) continue;
            ListAdapter items = menu.getAdapter();
            for (int i = 0; i < items.getCount(); i++)
                if (items.getItem(i) instanceof MenuItem && ((MenuItem) items.getItem(i)).getItemId() == itemId) {
                    // The click goes to the child at the same index as the adapter item.
                    menu.performItemClick(menu.getChildAt(i), i, items.getItemId(i));
                    idle(100);
                    return;
                }
        }
        // Reached when no window holds a list with an item of that id.
        throw new AssertionError("no popup menu shown");
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static List<Float> values(BarChart chart) {
        // Reads only the chart's first data set, one y value per entry, in entry order.
        IBarDataSet set = chart.getBarData().getDataSets().get(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) values.add(set.getEntryForIndex(i).getY());
        return values;
    }
}
