/*
 * Shows one saved favourite in the fl_content frame. The intent carries a "PROD_ART" bundle with
 * the keys "IsProduct", "IsArticle" and "id". When "IsArticle" is true, an article fragment is
 * created with the id; otherwise a product fragment is.
 */
package com.syrezo.smt.weldinghandbook.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ArticleFavouriteFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Products_ProductFavouriteFragment;

/**
 * Shows a favourite product or article, depending on the "PROD_ART" bundle extra.
 */
public class ProductsDetailFavouriteActivity extends AppCompatActivity {

    FragmentManager fm;
    FragmentTransaction ft;
    boolean isProductGroup, isArticle;
    String ID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_detail_favourite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the extra or its bundle is missing, the fields keep their Java defaults: isArticle is
        // false and ID is null. A product fragment is then created with a null id.
        if (getIntent().hasExtra("PROD_ART")) {
            Bundle b = getIntent().getBundleExtra("PROD_ART");
            if (b != null) {
                // When a key is absent from the bundle, getBoolean returns the fallback given
                // here: true for "IsProduct" and false for "IsArticle".
                isProductGroup = b.getBoolean("IsProduct", true);
                isArticle = b.getBoolean("IsArticle", false);
                ID = b.getString("id");
                System.out.println("ID: " + ID + " || isProductGroup: " + isProductGroup + " || isArticle: " + isArticle);
            }
        }
        //getting the FragmentManager
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        if (isArticle) {
            // The fragment is tagged with its class's simple name, so it can be found later with
            // findFragmentByTag.
            ft.replace(R.id.fl_content, Products_ArticleFavouriteFragment.newInstance(ID), Products_ArticleFavouriteFragment.class.getSimpleName());
        } else {
            ft.replace(R.id.fl_content, Products_ProductFavouriteFragment.newInstance(ID), Products_ProductFavouriteFragment.class.getSimpleName());
        }
        ft.commit();
    }
}
