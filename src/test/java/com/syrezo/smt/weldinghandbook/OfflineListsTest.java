/*
 * Tests the product and article lists downloaded for offline use and the cache files in app
 * storage that keep them. Each test starts the catalog service and builds a plain activity as the
 * context, then drives UtilClass, the shared object whose fields hold the parsed groups and lists.
 * UtilClass.getInstance(true) is then called, the next UtilClass.getInstance() is read, and the
 * network is cut with AppFixture.noNetwork. The splash screen is launched with accepted terms, and
 * the tests check which screen it opens, what it loaded and whether it asked the service again.
 */
package com.syrezo.smt.weldinghandbook;

import android.app.Activity;
import android.os.Looper;

import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.SplashActivity;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.utils.TaskDownloadArticleList;
import com.syrezo.smt.weldinghandbook.utils.TaskDownloadProductList;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.catalog.CatalogService;

import static com.syrezo.smt.weldinghandbook.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the product and article lists fetched for offline use, and the four cache files. */
@RunWith(RobolectricTestRunner.class)
public class OfflineListsTest {

    /**
     * The ids the catalog service gives for products and articles, kept as sorted sets so
     * comparisons ignore order and duplicates.
     */
    private static final Set<String> PRODUCTS = new TreeSet<>(Arrays.asList("1001", "1002", "2001", "2002", "3001"));
    private static final Set<String> ARTICLES = new TreeSet<>(Arrays.asList("a-501", "a-502", "a-503"));

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private CatalogService catalog;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        catalog = CatalogService.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fetchedListsAreSavedAndSplashLoadsAllFourCachesOffline() throws Exception {
        saveGroupCaches();
        UtilClass util = UtilClass.getInstance();
        // Both downloads run asynchronously, so the wait below polls until both cache files exist
        // before the lists are compared.
        util.callProductList(activity);
        util.callArticleList(activity);
        waitFor("both lists saved", () -> activity.getFileStreamPath(UtilClass.PRODUCTLIST_CACHE_FILE_NAME).exists()
                && activity.getFileStreamPath(UtilClass.ARTICLELIST_CACHE_FILE_NAME).exists());
        assertEquals(PRODUCTS, productIds(util.productDetailList));
        assertEquals(ARTICLES, articleIds(util.productArticleList));

        // A new process, offline: the splash screen opens Home from the files alone.
        UtilClass.getInstance(true);
        AppFixture.noNetwork();
        // The request count before the offline launch must still be the same afterwards, which
        // shows that the groups and both lists came from the files alone.
        int asked = catalog.requests().size();
        String next = launchSplash();
        assertEquals(HomeActivity.class.getName(), next);
        util = UtilClass.getInstance();
        // Three groups in each holder, because saveGroupCaches saved the same group answer as both
        // category and industry data.
        assertEquals(3, util.parsedProdGroup.dataArray.size());
        assertEquals(3, util.parsedSegmGroup.dataArray.size());
        assertEquals(PRODUCTS, productIds(util.productDetailList));
        assertEquals(ARTICLES, articleIds(util.productArticleList));
        assertEquals(asked, catalog.requests().size());
    }

    @Test
    public void splashDownloadsAgainWhenTheArticleCacheIsMissing() throws Exception {
        saveGroupCaches();
        // Saving an empty product list writes the product cache while no article cache exists, so
        // the launch below meets an incomplete set of caches.
        UtilClass.getInstance().productDetailList = new ArrayList<>();
        UtilClass.getInstance().saveProductList(activity);

        // Downloaded, not loaded: only the category groups are held, the industry file unread.
        UtilClass.getInstance(true);
        // Home still opens in this case, and the assertions after it show that the splash took its
        // download path rather than its file-loading path.
        assertEquals(HomeActivity.class.getName(), launchSplash());
        assertEquals(3, UtilClass.getInstance().parsedProdGroup.dataArray.size());
        assertNull(UtilClass.getInstance().parsedSegmGroup);
    }

    @Test
    public void downloadTasksFillTheListsAndCallBackOnceEveryAnswerIsIn() throws Exception {
        AtomicInteger productCallbacks = new AtomicInteger();
        AtomicInteger articleCallbacks = new AtomicInteger();
        // The count for product 9999 is taken first so the test measures only the request its own
        // task makes. This is the id that ProductDetailTest shows ending in an error toast.
        int asked = catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=9999");
        new TaskDownloadProductList(activity, relations("1001", "9999"), result -> productCallbacks.incrementAndGet()).execute();
        new TaskDownloadArticleList(activity, relations("a-502", "a-503"), result -> articleCallbacks.incrementAndGet()).execute();

        waitFor("both callbacks", () -> productCallbacks.get() > 0 && articleCallbacks.get() > 0);
        assertEquals(asked + 1, catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=9999"));
        // Each callback fires exactly once, after both of its ids are answered. Id 9999 is asked
        // once but adds no entry, so the product list holds only 1001.
        assertEquals(1, productCallbacks.get());
        assertEquals(1, articleCallbacks.get());
        assertEquals(new TreeSet<>(Arrays.asList("1001")), productIds(UtilClass.getInstance().productDetailList));
        assertEquals(new TreeSet<>(Arrays.asList("a-502", "a-503")), articleIds(UtilClass.getInstance().productArticleList));
    }

    /** Downloads the group list as at launch and saves it as category and as industry data. */
    private void saveGroupCaches() throws Exception {
        UtilClass util = UtilClass.getInstance();
        // The groups download asynchronously, so the wait polls until parsedProdGroup is set.
        util.callAllDataInitially(activity, false);
        waitFor("the groups", () -> util.parsedProdGroup != null);
        // The category file just written is read back, and its raw text is saved again as industry
        // data, so both group caches hold the same three groups.
        byte[] saved = Files.readAllBytes(activity.getFileStreamPath(UtilClass.CATEGORY_CACHE_FILE_NAME).toPath());
        util.saveIndustryData(activity, new String(saved, StandardCharsets.UTF_8));
    }

    /** Launches with accepted terms and returns the screen the splash screen opens. */
    private static String launchSplash() throws Exception {
        AppFixture.acceptTerms();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor lets the splash delay pass. waitFor then polls until the splash finishes,
        // because file loading or downloads may still be running at that point.
        waitFor("the next screen", splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds relation entries that carry only an id, which is the input the download tasks take.
     */
    private static ArrayList<ProdRelationData> relations(String... ids) {
        ArrayList<ProdRelationData> relations = new ArrayList<>();
        for (String id : ids) {
            ProdRelationData relation = new ProdRelationData();
            relation.id = id;
            relations.add(relation);
        }
        return relations;
    }

    /**
     * Collects the ids into a sorted set so list order does not affect the assertions; articleIds
     * does the same for articles.
     */
    private static Set<String> productIds(List<ProductIdData> list) {
        Set<String> ids = new TreeSet<>();
        for (ProductIdData data : list) ids.add(data.id);
        return ids;
    }

    private static Set<String> articleIds(List<ProdArticleData> list) {
        Set<String> ids = new TreeSet<>();
        for (ProdArticleData data : list) ids.add(data.id);
        return ids;
    }
}
