/*
 * Checks promotions from two entry points: the list of all promos and a place's own promo menu. A
 * row in the full list opens the promo page, and the page's create-bookmark item stores one PROMO
 * bookmark, read back through the TravelGuideDao from ObjectFactory. The place list must hold only
 * that place's promo and open its page with the promo id. The status line on each row depends on
 * the daily update that PlaceJobsSample.install runs.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.row;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.text;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.texts;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Promotions — all promos, a place's promos, a promo's page and its bookmark. */
@RunWith(KauaiTestRunner.class)
public class PlacePromoJobsTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        PlaceJobsSample.install(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void allPromosOpenAPromoPageThatCanBeBookmarked() throws Exception {
        Activity all = open(host, EntityPromoListAllActivity.class, new Intent(host.context, EntityPromoListAllActivity.class));
        RecyclerView rows = all.findViewById(R.id.promo_list);
        // There are two promos in total, and each one belongs to a different place.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The whole row text is matched exactly: name, place, source with edition, and the status
        // with its expiry.
        assertEquals("10% off dinner\nHanalei Bay Grill\nKauai Visitor Coupons, Summer 2026\nACTIVE - expires 2029-12-31\n",
                texts(row(rows, 0)));
        assertEquals("Free helmet rental", text(row(rows, 1), R.id.promo_name));

        row(rows, 0).performClick();
        // Row 0, the dinner promo, opens the page that is checked next.
        Activity promo = follow(host, all);
        String page = texts(promo);
        // The page lists source, edition and page number on consecutive lines, ahead of the promo
        // code and the coupon text.
        assertThat(page, containsString("Source: Kauai Visitor Coupons\nEdition: Summer 2026\nPage: 12\n"));
        assertThat(page, containsString("Promo Code: GRILL10\n"));
        assertThat(page, containsString("Show this coupon to take 10% off any dinner entree."));
        assertThat(page, containsString("Hanalei Bay Grill\nRestaurant\n"));

        shadowOf(promo).clickMenuItem(EntityPromoViewerActivity.OPTIONS_MENU_CREATE_BOOKMARK);
        host.runTasks();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        // The bookmark is read back from the DAO rather than the list screen, so this test checks
        // the stored row itself.
        List<Bookmarkable> bookmarks = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, host.context).findBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals(Bookmarkable.BookmarkType.PROMO, bookmarks.get(0).getBookmarkType());
        // Id 11 is the dinner promo's id; the helmet promo has id 12.
        assertEquals(Long.valueOf(11), bookmarks.get(0).getId());
    }

    @Test
    public void placePromoMenuListsOnlyThatPlacesPromos() throws Exception {
        Activity rentals = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 543L));
        // Place 543 has a promo, so the options menu must include the promo item before it is
        // clicked.
        assertNotNull(shadowOf(rentals).getOptionsMenu().findItem(EntityViewerActivity.OPTIONS_MENU_PROMO));
        shadowOf(rentals).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_PROMO);
        Activity promos = follow(host, rentals);
        RecyclerView rows = promos.findViewById(R.id.promo_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Free helmet rental", text(row(rows, 0), R.id.promo_name));
        row(rows, 0).performClick();
        // The promo page is not opened here; only its class and promo id 12 are checked from the
        // started intent.
        Intent page = shadowOf(promos).getNextStartedActivity();
        assertEquals(EntityPromoViewerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(12L, page.getLongExtra("entityPromoId", 0));
    }
}
