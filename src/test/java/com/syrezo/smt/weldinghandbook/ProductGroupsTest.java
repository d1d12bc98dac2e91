/*
 * Tests the product group grid that Home_StartCategoryFragment shows in HomeActivity. Before each
 * test, a country is saved and UtilClass is given an empty group holder so Home can open, and the
 * fragment then asks the catalog service for that country's groups. The tests check that request,
 * the rows and their images, and refresh timing, which depends on both
 * UtilClass.lastcalledTimeTable and Volley's cache. They also cover a row rebound to a group
 * without an image, an answer that arrives after the screen is left, the offline snackbar, and a
 * tap that opens a group's page.
 */
package com.syrezo.smt.weldinghandbook;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WebFragment;
import com.syrezo.smt.weldinghandbook.adapters.CategoryListAdapter;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.network.VollySingleton;
import com.syrezo.smt.weldinghandbook.parsers.ParseProductGroups;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubs.catalog.CatalogService;

import static com.syrezo.smt.weldinghandbook.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the product group grid of Home_StartCategoryFragment. */
@RunWith(RobolectricTestRunner.class)
public class ProductGroupsTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private CatalogService catalog;
    private HomeActivity home;
    private Home_StartCategoryFragment fragment;

    @Before
    public void openHomeWithASavedCountry() throws Exception {
        catalog = CatalogService.start();
        AppFixture.saveCountry("Sweden");
        // Home opens once groups are held; these are empty, so the grid shows only what the
        // fragment asks for itself.
        UtilClass.getInstance().parsedProdGroup = new ParseProductGroups();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        fragment = (Home_StartCategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        // The poll ends once a CategoryListAdapter is on the grid, and the short idle after it
        // lets the rows be laid out before tests read them.
        waitFor("the groups", () -> fragment.rv_category.getAdapter() instanceof CategoryListAdapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void groupsOfTheSavedCountryShowWithTheirImagesAndRefreshAfterAMinute() throws Exception {
        List<String> asked = catalog.requests();
        // The last request is the groups call carrying the saved country's parameters.
        assertEquals(SWH_APIUrls.PRODUCT_GROUPS_API + "?Country=Sweden&MainURL=https://www.handbook.example/se"
                + "&PIMLocaleID=sv-SE&Region=Europe&SubsiteStem=se", asked.get(asked.size() - 1));
        RecyclerView grid = fragment.rv_category;
        assertEquals(3, grid.getChildCount());
        assertEquals("Stick electrodes", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_card)).getText().toString());
        assertEquals("TIG rods", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_card)).getText().toString());
        // Robolectric's bitmaps are not decoded: check that each row shows the bitmap the
        // ImageLoader keeps for its group's image address.
        for (int i = 0; i < 3; i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.iv_card);
            // Image addresses follow the row: rows 0, 1 and 2 use pg-100, pg-200 and pg-300.
            String url = catalog.baseUrl() + "/images/pg-" + (i + 1) + "00.png";
            // The no_image placeholder shown meanwhile is a bitmap from the resources, with no path.
            waitFor("image " + i, () -> shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath() != null);
            String path = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
            // The file name is the decimal hashCode of the image address, so a matching path
            // proves the row shows its own group's image.
            assertEquals(String.valueOf(url.hashCode()), new File(path).getName());
        }

        // Within the minute a pull is answered from Volley's cache, without asking again.
        int groupAsks = catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API);
        // The held groups are emptied before the pull. They come back as three while the request
        // count stays the same, so the answer was served from Volley's cache.
        UtilClass.getInstance().parsedProdGroup = new ParseProductGroups();
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, UtilClass.getInstance().parsedProdGroup.dataArray.size());
        assertEquals(groupAsks, catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API));

        // A minute on, the app's record of the answer and Volley's entry are both stale.
        String url = catalog.baseUrl() + asked.get(asked.size() - 1);
        // Moving the recorded call time back 61 s puts it outside the one-minute window, and
        // invalidate with fullExpire false marks Volley's entry for refresh. With both done, the
        // pull must reach the service again.
        UtilClass.lastcalledTimeTable.put(url, UtilClass.lastcalledTimeTable.get(url) - 61_000);
        VollySingleton.getVollySingleton().getRequestQueue().getCache().invalidate(url, false);
        fragment.onRefresh();
        waitFor("a new ask", () -> catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API) == groupAsks + 1);
    }

    @Test
    public void aRowBoundAgainToAGroupWithoutAnImageDropsTheImageItShowed() throws Exception {
        RecyclerView grid = fragment.rv_category;
        ImageView image = grid.getChildAt(0).findViewById(R.id.iv_card);
        waitFor("the image", () -> shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath() != null);

        // Bound again, as a recycled row is, to a group that has no image.
        UtilClass.getInstance().parsedProdGroup.dataArray.get(0).dataAttributes.imageUrl = null;
        // Binding the existing holder again imitates recycling; with imageUrl null the row must
        // end with no drawable rather than keep the first group's bitmap.
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(image.getDrawable());
    }

    @Test
    public void groupsAnsweredAfterTheScreenWasLeftAreKeptWithoutIt() throws Exception {
        // Both records are aged here as well, so the pull really goes to the service; hold then
        // keeps its answer pending.
        String url = catalog.baseUrl() + catalog.requests().get(catalog.requests().size() - 1);
        UtilClass.lastcalledTimeTable.put(url, UtilClass.lastcalledTimeTable.get(url) - 61_000);
        VollySingleton.getVollySingleton().getRequestQueue().getCache().invalidate(url, false);
        int groupAsks = catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API);
        catalog.hold();
        fragment.onRefresh();
        waitFor("the ask", () -> catalog.count(SWH_APIUrls.PRODUCT_GROUPS_API) == groupAsks + 1);

        // Opening the calculator from the drawer replaces the grid's screen before the answer is
        // released. The answer must still be parsed into UtilClass.
        AppFixture.openFromDrawer(home, R.id.nav_calc);
        UtilClass.getInstance().parsedProdGroup = new ParseProductGroups();
        catalog.release();
        waitFor("the groups", () -> UtilClass.getInstance().parsedProdGroup.dataArray != null);
    }

    @Test
    public void offlinePullShowsTheNoNetworkSnackbar() throws Exception {
        AppFixture.noNetwork();
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view is searched because the snackbar is not inside the fragment's own
        // views.
        assertNotNull(findText(home.getWindow().getDecorView(), home.getString(R.string.no_network)));
    }

    @Test
    public void tappingAGroupOpensItsPage() throws Exception {
        // Tapping row 1 replaces the container's fragment with a Home_WebFragment that loads the
        // second group's page.
        AppFixture.tap(fragment.rv_category, fragment.rv_category.getChildAt(1));

        Home_WebFragment page = (Home_WebFragment) home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals(catalog.baseUrl() + "/pages/pg-200.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
