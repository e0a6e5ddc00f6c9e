/*
 * Drives MainActivity's drawer, its Back handling and the Home screen's notification cards through
 * the base class's sign-in and screen helpers. One test opens each drawer item and checks which
 * fragment class appears. Back then closes an open drawer first, next returns Home from another
 * screen, and finally finishes the activity from Home. The other test reads card titles from the
 * laid-out RecyclerView and adds a notification announced by broadcast. It then checks the banner
 * carousel, dismisses a card and follows a card's second button to the complaint screen.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsalin.lk.cebcare.CardsNotification.MapLocationViewHolder;
import com.torsalin.lk.cebcare.CardsNotification.NotificationAdapter;
import com.torsalin.lk.cebcare.Fragments.AboutFragment;
import com.torsalin.lk.cebcare.Fragments.AccountsFragment;
import com.torsalin.lk.cebcare.Fragments.BillCalculatorFragment;
import com.torsalin.lk.cebcare.Fragments.BillPaymentFragment;
import com.torsalin.lk.cebcare.Fragments.CalenderFragment;
import com.torsalin.lk.cebcare.Fragments.CensusFragment;
import com.torsalin.lk.cebcare.Fragments.ComplainFragment;
import com.torsalin.lk.cebcare.Fragments.HomeFragment;
import com.torsalin.lk.cebcare.Fragments.OutageMapFragment;
import com.torsalin.lk.cebcare.Fragments.ProfileFragment;
import com.torsalin.lk.cebcare.Models.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Drawer navigation and Back, and Home's notification cards. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    @Test
    public void drawerItemsOpenTheirScreensAndBackGoesHomeThenQuits() {
        MainActivity main = signIn("demo_user01", "demo123");
        assertTrue(screen(main) instanceof HomeFragment);
        // items and screens are parallel arrays, so entry i of one must match entry i of the
        // other.
        int[] items = {R.id.nav_calendar, R.id.nav_outage_map, R.id.nav_census, R.id.nav_payment, R.id.nav_bill_cal,
                R.id.nav_about, R.id.nav_profile, R.id.nav_accounts, R.id.nav_complains, R.id.nav_home};
        Class<?>[] screens = {CalenderFragment.class, OutageMapFragment.class, CensusFragment.class,
                BillPaymentFragment.class, BillCalculatorFragment.class, AboutFragment.class, ProfileFragment.class,
                AccountsFragment.class, ComplainFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            openScreen(main, items[i]);
            // The explicit type argument makes the generic screen helper return a Fragment that
            // getClass can be called on.
            assertEquals(screens[i], this.<Fragment>screen(main).getClass());
        }

        openScreen(main, R.id.nav_about);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back while the drawer is open only closes the drawer and leaves the About screen in
        // place.
        main.onBackPressed();
        // The slide runs on draw, which the host doesn't do: drive it frame by frame.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(screen(main) instanceof AboutFragment);

        // Back from a screen other than Home returns to Home, and the idle lets that transaction
        // finish.
        main.onBackPressed();
        idle(400);
        assertTrue(screen(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());

        // Back on Home finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsStoredCardsBannersDismissAndPowerOutage() {
        MainActivity main = signIn("demo_user01", "demo123");
        HomeFragment home = screen(main);
        // The title-less third card holds the banner carousel, as its position 3 after the insert
        // below shows.
        assertEquals(List.of("Power Outage?", "Welcome..!", ""), titles(home));

        // A card stored while the app runs comes in through the broadcast; the rebuilt list's
        // carousel has one page per banner of the server's list.
        waitFor(() -> Globals.NotificationImagesList.size() == 3);
        Notification n = new Notification();
        n.Title = "Notification";
        n.MainDescription = "Electricity interruption for account No. 0412345678";
        n.Time = "2024-01-01 10:00:00";
        n.TypeId = "3";
        Globals.dbHandler.InsertNotification(n);
        // The action string and extra must be the ones MainActivity's receiver listens for, or the
        // list is not rebuilt.
        main.sendBroadcast(new Intent("cebcare.MainActivityBroadcastReceiver").putExtra("NotificationReceived", "NotificationReceived"));
        // The new notification is listed first, which moves the banner card to position 3.
        waitFor(() -> titles(home).size() == 4);
        assertEquals("Notification", titles(home).get(0));
        // The carousel's first child is its ViewPager, with one page for each of the three
        // banners.
        ViewPager pager = (ViewPager) holder(home, 3).carouselView.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // The banners' card, bound again to another notification, shows its texts
        NotificationAdapter adapter = (NotificationAdapter) cards(home).getAdapter();
        MapLocationViewHolder banners = holder(home, 3);
        // View.VISIBLE is 0, so the expected string is "Notification|000": a banner holder reused
        // for a titled card shows its title and both texts again.
        adapter.bindViewHolder(banners, 0);
        assertEquals("Notification|" + View.VISIBLE + View.VISIBLE + View.VISIBLE, text(banners.itemView, R.id.txtTitle) + "|"
                + banners.LayoutTitle.getVisibility() + banners.txtMain.getVisibility() + banners.txtSub.getVisibility());
        // Binding position 3 back loads the first banner image from the stub server, which the
        // test awaits through the server's log.
        adapter.bindViewHolder(banners, 3);
        waitFor(() -> server.log().contains("GET /cebcare-banners/banner_1.png -> 200"));

        // Dismiss: the card goes from the list and from the database.
        assertEquals(View.VISIBLE, holder(home, 0).btn1.getVisibility());
        // Dismissing the new card at position 0 restores the three original titles and brings the
        // stored count down from four to three.
        holder(home, 0).btn1.performClick();
        idle(500);
        assertEquals(List.of("Power Outage?", "Welcome..!", ""), titles(home));
        assertEquals(3, Globals.dbHandler.GetAllNotifications().size());

        // The Power Outage card's second button opens the complaint screen once its transaction
        // has run.
        holder(home, 0).btn2.performClick();
        idle(400);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen(main) instanceof ComplainFragment);
    }

    private static RecyclerView cards(HomeFragment home) {
        // laidOut is used so that the view holders exist before positions are looked up.
        return laidOut((RecyclerView) home.getView().findViewById(R.id.recycleview));
    }

    private static MapLocationViewHolder holder(HomeFragment home, int position) {
        return (MapLocationViewHolder) cards(home).findViewHolderForAdapterPosition(position);
    }

    /**
     * findViewHolderForAdapterPosition gives null for any position not laid out, so every card
     * must fit on screen after layout.
     */
    private static List<String> titles(HomeFragment home) {
        RecyclerView rv = cards(home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            titles.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.txtTitle));
        return titles;
    }
}
