/*
 * Stores a favourites list with a duplicate and an id missing from the fixture catalog, opens My
 * Products on the home screen, and reads the product names of the RecyclerView's visible rows. The
 * tests check which rows appear and in what order, that a tap opens the product detail with the
 * product's id, and that a left swipe removes both the row and the stored favourite. They also
 * check that an empty favourites list shows a single no-result row that a swipe leaves in place.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_MyProductsFragment;
import com.syrezo.smt.weldinghandbook.adapters.NoResultAdapter;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppFixture.noNetwork();
        AppFixture.fetchedCatalog();
        AppFixture.saveCountry("Sweden");
        // P1 is in two groups and stored twice; PX is no fetched product.
        UtilClass.getInstance().saveFavItemsArray(AppFixture.context(),
                new ArrayList<>(Arrays.asList("P2", "PX", "P1", "P1")));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppFixture.openFromDrawer(home, R.id.nav_my_products);
        list = (RecyclerView) home.findViewById(R.id.rv_my_products);
    }

    @Test
    public void listsTheStoredFavouritesThatMatchFetchedProductsEachOnce() {
        // Rows follow the stored order (P2 before P1), PX is dropped because it matches no fetched
        // product, and the duplicate P1 is shown only once.
        assertEquals(Arrays.asList("Rod 316L", "Rod 308L"), rows());
    }

    @Test
    public void aTapOpensTheProductDetail() {
        // Row 1 is Rod 308L, whose id is P1.
        AppFixture.tap(list, list.getChildAt(1));

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductsDetailFavouriteActivity.class.getName(), detail.getComponent().getClassName());
        Bundle args = detail.getBundleExtra("PROD_ART");
        assertEquals("P1", args.getString("id"));
        assertTrue(args.getBoolean("IsProduct"));
        assertFalse(args.getBoolean("IsArticle"));
    }

    @Test
    public void aLeftSwipeRemovesTheRowAndTheStoredFavourite() {
        // Row 0 is Rod 316L, whose id is P2.
        AppFixture.swipeLeft(list, list.getChildAt(0));

        assertEquals(Arrays.asList("Rod 308L"), rows());
        List<String> stored = UtilClass.getInstance().getFavItemsArray(home);
        assertFalse(stored.contains("P2"));
        // P1 must still be stored, so removing P2 leaves the other favourites alone.
        assertTrue(stored.contains("P1"));
    }

    @Test
    public void withNoFavouritesALeftSwipeLeavesTheEmptyRow() {
        UtilClass.getInstance().saveFavItemsArray(home, new ArrayList<String>());
        // The stored favourites are emptied first and the looper is idled after the refresh, after
        // which the list holds the no-result adapter.
        Home_MyProductsFragment.newInstance().onRefresh();
        AppFixture.idle();
        assertTrue(list.getAdapter() instanceof NoResultAdapter);

        AppFixture.swipeLeft(list, list.getChildAt(0));
        assertTrue(list.getAdapter() instanceof NoResultAdapter);
        // The single no-result row is still there after the swipe.
        assertEquals(1, list.getChildCount());
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Reads only the children currently laid out, which is enough for the two-row fixture.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString());
        }
        return names;
    }
}
