/*
 * Shows Products_ProductListDialog for group G1 over an offline home screen and reads its
 * RecyclerView. The tests check the heading and the AWS and EN numbers taken from each product's
 * standards. They also check that rebinding a row to a product without standards or attributes
 * clears the text the row showed before. Finally, they check that a tap starts the product detail
 * with the group and product ids and removes the dialog. The rebinding test edits the parsed
 * product group held by the UtilClass singleton, which is the data the adapter binds from.
 */
package com.syrezo.smt.weldinghandbook.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.AppFixture;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductListDialog;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListDialogTest {

    @Rule
    public final TestRule fresh = AppFixture.freshApp();

    private HomeActivity home;
    private Products_ProductListDialog dialog;
    private RecyclerView list;

    @Before
    public void setUp() {
        home = AppFixture.offlineHome();
        dialog = Products_ProductListDialog.newInstance("G1", true);
        dialog.show(home.getSupportFragmentManager(), "products");
        AppFixture.idle();
        // The list is looked up in the dialog's own view, which exists only after the idle has let
        // the dialog show.
        list = (RecyclerView) dialog.getView().findViewById(R.id.rv_products);
    }

    @Test
    public void listsTheGroupsProductsWithAwsAndEnNumbersFromTheirStandards() {
        assertEquals("Stainless rods", text(dialog.getView(), R.id.tv_list_head));
        // The fixture group G1 has two related products.
        assertEquals(2, list.getChildCount());

        View first = list.getChildAt(0);
        assertEquals("Rod 308L", text(first, R.id.tv_product_name));
        assertEquals("ER308L", text(first, R.id.tv_product_aws));
        assertEquals("G 19 9 L", text(first, R.id.tv_product_en_no));

        // Only one standard: it is the EN number and there is no AWS number.
        View second = list.getChildAt(1);
        assertEquals("Rod 316L", text(second, R.id.tv_product_name));
        assertEquals("", text(second, R.id.tv_product_aws));
        assertEquals("G 19 12 3 L", text(second, R.id.tv_product_en_no));
    }

    @Test
    public void aRowBoundAgainToAProductWithoutStandardsOrAttributesShowsNoneOfTheEarlierValues() {
        // Row 0 showed Rod 308L with both numbers; it is bound again, as a recycled row is.
        ProdRelationData second = UtilClass.getInstance().parsedProdGroup.dataArray.get(0)
                .dataRelationships.relProducts.relProdData.get(1);
        View row = list.getChildAt(0);
        // Standards set to null rather than an empty list, so the adapter's null case is
        // exercised.
        second.dataAttributes.standardsList = null;
        // Row 0's holder last showed both numbers for Rod 308L; binding it to position 1 must
        // clear them rather than leave the old text.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("Rod 316L", text(row, R.id.tv_product_name));
        assertEquals("", text(row, R.id.tv_product_aws));
        assertEquals("", text(row, R.id.tv_product_en_no));

        // This first rebinds row 1 to position 0 so it shows Rod 308L's name and AWS number; the
        // bind after attributes are removed must then clear both.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        second.dataAttributes = null;
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 1);
        assertEquals("", text(list.getChildAt(1), R.id.tv_product_name));
        assertEquals("", text(list.getChildAt(1), R.id.tv_product_aws));
    }

    @Test
    public void aTapOpensTheProductDetailAndClosesTheDialog() {
        // Row 1 is Rod 316L, whose id is P2.
        AppFixture.tap(list, list.getChildAt(1));

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductsDetailFavouriteActivity.class.getName(), detail.getComponent().getClassName());
        Bundle args = detail.getBundleExtra("PROD_ART");
        assertEquals("G1", args.getString("parentID"));
        assertEquals("P2", args.getString("id"));
        assertTrue(args.getBoolean("IsProduct"));
        assertFalse(args.getBoolean("IsArticle"));
        // The dialog's tag is gone from the fragment manager, so the tap dismissed it.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("products"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
