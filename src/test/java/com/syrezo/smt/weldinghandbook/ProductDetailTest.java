/*
 * Tests ProductsDetailFavouriteActivity showing a product or an article. Each screen is built from
 * an Intent whose "PROD_ART" bundle carries IsProduct, IsArticle and the id. Content comes from
 * the lists already held in UtilClass when they contain the id, and otherwise from the catalog
 * service. The service can be held and released to keep a request pending while the screen is
 * stopped or destroyed. Tests poll with waitFor for asynchronous answers and compare request
 * counts to prove whether the service was asked. Robolectric shadows expose the favourite,
 * datasheet-download and share menu actions, dialogs, toasts and web views.
 */
package com.syrezo.smt.weldinghandbook;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.models.Links;
import com.syrezo.smt.weldinghandbook.models.ProdArticleData;
import com.syrezo.smt.weldinghandbook.models.ProductIdAttributes;
import com.syrezo.smt.weldinghandbook.models.ProductIdData;
import com.syrezo.smt.weldinghandbook.models.ProductIdRelationData;
import com.syrezo.smt.weldinghandbook.models.ReltnDocLink;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.catalog.CatalogService;

import static com.syrezo.smt.weldinghandbook.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: ProductsDetailFavouriteActivity showing a product or an article. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private CatalogService catalog;

    @Before
    public void setUp() throws Exception {
        catalog = CatalogService.start();
    }

    @Test
    public void productFromTheServiceShowsNameDescriptionStandardsAndComposition() throws Exception {
        ProductsDetailFavouriteActivity activity = open("1001", false);
        TextView header = activity.findViewById(R.id.tv_details_header);
        // The header text is the sign that the answer has arrived and been bound, so the other
        // views are read only after it matches.
        waitFor("the product", () -> "HB 308L-R".equals(header.getText().toString()));

        assertEquals("Rutile electrode for 19Cr 9Ni low-carbon stainless steel.",
                ((TextView) activity.findViewById(R.id.tv_body_two)).getText().toString().trim());
        assertEquals(Arrays.asList("EN:ISO 3581-A E 19 9 L R 3 2", "AWS:A5.4 E308L-17"),
                rows(activity.findViewById(R.id.ll_standards)));
        // Composition rows keep the comparison signs the service gives (≤, ≥, <, >) and show
        // ranges as "min - max".
        assertEquals(Arrays.asList("C \u22640.03", "Si 0.8", "Mn \u22650.5", "Mo <0.3", "N >0.05",
                "Cr 18.0 - 20.0", "Ni 9.0 - 11.0"), rows(activity.findViewById(R.id.ll_chem_comp)));
    }

    @Test
    public void productFromTheFetchedListTogglesFavouriteDownloadsItsDatasheetAndSharesItsLink() throws Exception {
        // Product 1002 is put in the held list first, so the screen builds from it; the unchanged
        // request count below shows the service was not asked.
        UtilClass.getInstance().productDetailList = new ArrayList<>(Collections.singletonList(product1002()));
        int asked = catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API);
        ProductsDetailFavouriteActivity activity = open("1002", false);
        assertEquals("HB 316L-B", ((TextView) activity.findViewById(R.id.tv_details_header)).getText().toString());
        assertEquals(asked, catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API));

        MenuItem favourite = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_fav);
        // The favourite action toggles. The first click stores "1002" in the favourites and
        // switches to the selected icon; the second click removes it and restores the plain icon.
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(Collections.singletonList("1002"), UtilClass.getInstance().getFavItemsArray(activity));
        assertEquals(R.drawable.ic_menu_fav_selected, shadowOf(favourite.getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertTrue(UtilClass.getInstance().getFavItemsArray(activity).isEmpty());
        assertEquals(R.drawable.ic_menu_fav, shadowOf(favourite.getIcon()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.action_datasheet);
        // The datasheet action first asks for confirmation in a dialog. After the positive button,
        // idling the main looper lets the download request be enqueued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(catalog.baseUrl() + "/datasheets/1002/datasheet?format=pdf", request.getUri().toString());
        // The file name joins id, type, product name and the link's last path segment with
        // underscores. For the link "/datasheets/1002/datasheet?format=pdf" it is "1002_product_HB
        // 316L-B_datasheet.pdf", stored in the SyrezoWH directory.
        File target = new File(UtilClass.getSWHDirectoryPath(), "1002_product_HB 316L-B_datasheet.pdf");
        assertEquals("SyrezoWH", target.getParentFile().getName());
        assertEquals(Uri.fromFile(target), request.getDestination());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the actual send intent sits inside it as EXTRA_INTENT, and its
        // text is the product's external page link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(catalog.baseUrl() + "/pages/1002.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aProductOpenedAgainWithinAMinuteShowsItselfAndSharesItsLink() throws Exception {
        // Opening 2001, then 3001, then 2001 again checks that a product shown a little earlier
        // still shows its own name. Its share must also carry its own page link, not the link of
        // the product opened in between.
        shown("2001", "HB 309LSi Wire").pause().stop().destroy();
        shown("3001", "HB 347 Rod").pause().stop().destroy();
        ProductsDetailFavouriteActivity again = shown("2001", "HB 309LSi Wire").get();

        shadowOf(again).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(catalog.baseUrl() + "/pages/2001.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownProductShowsTheErrorToast() throws Exception {
        int asked = catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=9999");
        // For id 9999 the screen makes exactly one request, shows one toast and stays open.
        ProductsDetailFavouriteActivity activity = open("9999", false);
        waitFor("the error toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(asked + 1, catalog.count(SWH_APIUrls.PRODUCT_PRODUCTID_API + "?productId=9999"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDatasheetLinkWithoutAQueryDownloadsUnderItsOwnName() throws Exception {
        ProductIdData product = product1002();
        // A link with no query keeps its last segment as is: "sheet.pdf" becomes "1002_product_HB
        // 316L-B_sheet.pdf".
        product.pIdRltnDataList.get(0).reltnDocLink.external = catalog.baseUrl() + "/datasheets/1002/sheet.pdf";
        UtilClass.getInstance().productDetailList = new ArrayList<>(Collections.singletonList(product));
        ProductsDetailFavouriteActivity activity = open("1002", false);

        shadowOf(activity).clickMenuItem(R.id.action_datasheet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        File target = new File(UtilClass.getSWHDirectoryPath(), "1002_product_HB 316L-B_sheet.pdf");
        assertEquals(Uri.fromFile(target), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
    }

    @Test
    public void beforeAProductHasLoadedFavouriteAndShareDoNothing() throws Exception {
        ProductsDetailFavouriteActivity activity = open("9999", false);
        waitFor("the error toast", () -> ShadowToast.shownToastCount() == 1);

        // Both actions are tapped while no product has loaded; the test expects no favourite
        // stored and no share chooser started.
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertTrue(UtilClass.getInstance().getFavItemsArray(activity).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aScreenLeftWhileItsProductOrArticleLoadsIsNotToldOfTheAnswer() throws Exception {
        // Each row gives an id, whether it is an article, and the request path to count, so a
        // product and an article go through the same sequence.
        for (String[] item : new String[][] {{"1001", "false", "/getproduct"}, {"a-501", "true", "/getarticle"}}) {
            int asked = catalog.count(item[2]);
            // hold keeps the service from answering until release, so the screen can be destroyed
            // while its request is still pending.
            catalog.hold();
            ActivityController<ProductsDetailFavouriteActivity> screen = Robolectric.buildActivity(
                    ProductsDetailFavouriteActivity.class, intent(item[0], Boolean.parseBoolean(item[1]))).setup();
            // Waiting for the count to rise makes sure the request really went out before the
            // screen is torn down.
            waitFor("the ask", () -> catalog.count(item[2]) == asked + 1);
            screen.pause().stop().destroy();
            catalog.release();
            // Long enough for an answer to come back; it would reach a fragment with no activity.
            for (int i = 0; i < 50; i++) {
                // Fifty rounds of 10 ms, each idling the main looper, give a late answer the
                // chance to be delivered. The test passes if that delivery throws nothing.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void aProductScreenStoppedWhileLoadingAsksAgainWhenItComesBack() throws Exception {
        // The request is held while the screen is paused and stopped, then released before the
        // screen restarts. The header must still arrive after the screen resumes.
        catalog.hold();
        ActivityController<ProductsDetailFavouriteActivity> screen = Robolectric.buildActivity(
                ProductsDetailFavouriteActivity.class, intent("1001", false)).setup();
        screen.pause().stop();
        catalog.release();
        screen.start().resume();
        TextView header = screen.get().findViewById(R.id.tv_details_header);
        waitFor("the product", () -> "HB 308L-R".equals(header.getText().toString()));
    }

    @Test
    public void anArticleHeldWithoutAttributesOrLinksShowsWithoutThem() {
        // An article holding only an id, with no attributes or links; opening it must still hide
        // the loading view.
        ProdArticleData article = new ProdArticleData();
        article.id = "a-509";
        UtilClass.getInstance().productArticleList = new ArrayList<>(Collections.singletonList(article));
        ProductsDetailFavouriteActivity activity = open("a-509", true);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void anArticleOpenedAgainWithinAMinuteShowsItself() throws Exception {
        // The same article is opened twice in a row, and the second opening must show its header
        // just as the first did.
        for (int i = 0; i < 2; i++) {
            ActivityController<ProductsDetailFavouriteActivity> screen = Robolectric.buildActivity(
                    ProductsDetailFavouriteActivity.class, intent("a-501", true)).setup();
            TextView header = screen.get().findViewById(R.id.tv_details_header);
            waitFor("the article", () -> "Storing and re-drying electrodes".equals(header.getText().toString()));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void articleShowsItsNameAndLoadsItsPage() throws Exception {
        // Products fetched, articles not: the article comes from the service.
        UtilClass.getInstance().productDetailList = new ArrayList<>(Collections.singletonList(product1002()));
        ProductsDetailFavouriteActivity activity = open("a-501", true);
        TextView header = activity.findViewById(R.id.tv_details_header);
        waitFor("the article", () -> "Storing and re-drying electrodes".equals(header.getText().toString()));
        WebView page = activity.findViewById(R.id.wv_article);
        // The article body is a WebView that loads the article's page address from the service.
        assertEquals(catalog.baseUrl() + "/pages/a-501.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The product screen once it shows the named product; the caller leaves it through its controller. */
    private static ActivityController<ProductsDetailFavouriteActivity> shown(String id, String name) throws Exception {
        // setup() takes the screen through create, start and resume, and the controller is
        // returned so the caller can pause, stop and destroy it.
        ActivityController<ProductsDetailFavouriteActivity> screen = Robolectric.buildActivity(
                ProductsDetailFavouriteActivity.class, intent(id, false)).setup();
        TextView header = screen.get().findViewById(R.id.tv_details_header);
        waitFor(name, () -> name.equals(header.getText().toString()));
        return screen;
    }

    private static ProductsDetailFavouriteActivity open(String id, boolean article) {
        // Returns the resumed activity itself, for tests that never tear the screen down.
        return Robolectric.buildActivity(ProductsDetailFavouriteActivity.class, intent(id, article)).setup().get();
    }

    private static Intent intent(String id, boolean article) {
        Bundle bundle = new Bundle();
        // IsProduct and IsArticle are always set as opposites, and the id travels alongside them
        // in the same bundle.
        bundle.putBoolean("IsProduct", !article);
        bundle.putBoolean("IsArticle", article);
        bundle.putString("id", id);
        return new Intent(RuntimeEnvironment.getApplication(), ProductsDetailFavouriteActivity.class)
                .putExtra("PROD_ART", bundle);
    }

    /** Product 1002 as the service gives it, held the way callProductList keeps it. */
    private ProductIdData product1002() {
        ProductIdData product = new ProductIdData();
        product.id = "1002";
        product.type = "product";
        product.pIdDataAttributes = new ProductIdAttributes();
        product.pIdDataAttributes.name = "HB 316L-B";
        product.pIdDataAttributes.description = "<p>Basic electrode.</p>";
        product.dataLinks = new Links();
        product.dataLinks.external = catalog.baseUrl() + "/pages/1002.html";
        // The first relation carries the datasheet link, which
        // aDatasheetLinkWithoutAQueryDownloadsUnderItsOwnName replaces at index 0.
        ProductIdRelationData datasheet = new ProductIdRelationData();
        datasheet.reltnDocLink = new ReltnDocLink();
        datasheet.reltnDocLink.external = catalog.baseUrl() + "/datasheets/1002/datasheet?format=pdf";
        product.pIdRltnDataList = new ArrayList<>(Collections.singletonList(datasheet));
        return product;
    }

    /** Each row of a detail list as "name value". */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Name and value are joined by a space, and trim drops the space when the value view
            // is empty.
            rows.add((((TextView) list.getChildAt(i).findViewById(R.id.tv_product_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_arrow)).getText()).trim());
        }
        return rows;
    }
}
