package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.activities.ProductsDetailFavouriteActivity;
import com.syrezo.smt.weldinghandbook.adapters.MyProductsAdapter;
import com.syrezo.smt.weldinghandbook.adapters.NoResultAdapter;
import com.syrezo.smt.weldinghandbook.models.MyProduct_Data;
import com.syrezo.smt.weldinghandbook.models.ProdRelationData;
import com.syrezo.smt.weldinghandbook.models.RecyclerItemClickListener;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;

/**
 * Shows the user's favourite products. It rebuilds the list from stored favourite ids matched
 * against UtilClass productSuggestionsArray. A left swipe removes or marks a row through
 * MyProductsAdapter.
 */
public class Home_MyProductsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Held statically so newInstance hands out one shared fragment until it is destroyed; its
     * fields, such as myProductsArray, outlive each view it creates.
     */
    private static Home_MyProductsFragment myProducts_Fragment = null;

    private final String TAG = "MyProducts_Frag";
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView rv_myProducts;
    private MyProductsAdapter rvMyProductsAdapter;
    private NoResultAdapter noListAdapter;

    private FragmentManager fragmentManager;
    private Context mContext;

    private ArrayList<MyProduct_Data> myProductsArray;


    public Home_MyProductsFragment() {
    }

    /*this static is only public method to get Instance of Fragment*/
    public static Home_MyProductsFragment newInstance() {
        // Created on the first call after the last one was destroyed; later calls return the
        // same object.
        if (myProducts_Fragment == null)
            myProducts_Fragment = new Home_MyProductsFragment();
        return myProducts_Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_my_product_list_fragment, null);
        Log.e(TAG, "onCreateView");

        if (rootView != null) {
            swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            rv_myProducts = (RecyclerView) rootView.findViewById(R.id.rv_my_products);
            // Only emptied here; fetchData at the end of this method fills it again.
            if (myProductsArray == null)
                myProductsArray = new ArrayList<>();
            else
                myProductsArray.clear();

            rvMyProductsAdapter = new MyProductsAdapter(myProductsArray, getActivity(), true);
            rv_myProducts.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rv_myProducts.setLayoutManager(llm);
            rv_myProducts.setAdapter(rvMyProductsAdapter);

            setUpItemTouchHelper();
            setUpAnimationDecoratorHelper();

            swipe_refresh_layout.setOnRefreshListener(this);

            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(false);
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.myProducts));
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_drawer);
            }

            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onMenuPressed();
                }
            });

            //On Item_Rv Click listener opening the product detail
            rv_myProducts.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Both adapters are built on myProductsArray, so the position indexes it
                    // directly. The empty state's placeholder row has no id and opens nothing.
                    MyProduct_Data item = myProductsArray.get(position);
                     /*IsProduct=true, IsArticle=false*/
                    if (item != null && item.id != null) {
                        // These bundle keys and flags, wrapped under "PROD_ART", are what
                        // ProductsDetailFavouriteActivity receives; an empty parentID and
                        // IsProduct true with IsArticle false mark a product entry.
                        Intent listIntent = new Intent(getActivity(), ProductsDetailFavouriteActivity.class);
                        final Bundle args = new Bundle();
                        args.putString("parentID", "");
                        args.putString("id", item.id);
                        args.putBoolean("IsProduct", true);
                        args.putBoolean("IsArticle", false);
                        listIntent.putExtra("PROD_ART", args);
                        startActivity(listIntent);
                    }
                }
            }));

            // onResume calls fetchData too, so on first display the list is built twice.
            fetchData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Let go with its views and activity, so the next newInstance builds a fresh fragment.
        if (myProducts_Fragment == this)
            myProducts_Fragment = null;
    }

    @Override
    public void onResume() {
        // Rebuilds on every resume so favourites changed while this fragment was hidden are shown.
        fetchData();
        super.onResume();
    }


    //Helper Method
    private void renderMyProductsList() {

        // The spinner stops on every render, whether or not any favourites were found.
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }

        try {
            // A new adapter is set rather than only notified, because the empty branch may have
            // put a NoResultAdapter on the view.
            if ((myProductsArray != null) && (myProductsArray.size() > 0)) {
                rvMyProductsAdapter = new MyProductsAdapter(myProductsArray, getActivity(), true);

                rv_myProducts.setAdapter(rvMyProductsAdapter);
                rvMyProductsAdapter.notifyDataSetChanged();
            } else {
                // Empty case: the list gets exactly one blank MyProduct_Data so NoResultAdapter
                // has one row to draw. After a render the list is never empty, so size() > 0 alone
                // cannot tell real items from this row.
                if (myProductsArray == null)
                    myProductsArray = new ArrayList<>();
                else
                    myProductsArray.clear();
                myProductsArray.add(new MyProduct_Data());

                noListAdapter = new NoResultAdapter(getActivity(), myProductsArray);
                rv_myProducts.setAdapter(noListAdapter);
                noListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        swipe_refresh_layout.setRefreshing(true);
        fetchData();
    }

    /**
     * Keeps the stored favourite order. Ids with no matching suggestion are skipped, and the id
     * match ignores case. The work grows with favourites times suggestions times rows already
     * added.
     */
    private void fetchData() {

        if (myProductsArray == null)
            myProductsArray = new ArrayList<>();
        else
            myProductsArray.clear();

        ArrayList<String> favTempItemsArray = UtilClass.getInstance().getFavItemsArray(getActivity());

        if ((favTempItemsArray != null) && (favTempItemsArray.size() > 0)) {
            for (String favItemId : favTempItemsArray) {

                for (ProdRelationData dataItem : UtilClass.getInstance().productSuggestionsArray) {
                    if (dataItem.id.equalsIgnoreCase(favItemId)) {
                        // A repeated favourite id, or one matched by several suggestions, yields
                        // only one row.
                        boolean isNew = true;
                        //To avoid repetition
                        for (int j = 0; j < myProductsArray.size(); j++) {
                            if ((myProductsArray.get(j).id.equalsIgnoreCase(favItemId)))
                                isNew = false;
                        }
                        if (isNew) {
                            MyProduct_Data item = new MyProduct_Data(dataItem.id, dataItem.type, dataItem.dataAttributes.name);
                            myProductsArray.add(item);
                        }
                    }
                }
            }
        }

        renderMyProductsList();
    }


    //For Swipe to delete
    private void setUpItemTouchHelper() {
        // No drag directions, and left is the only swipe direction.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            // The drawables are built on the first draw, not at construction, and reused for every
            // later frame.
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear_24dp);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) getActivity().getResources().getDimension(R.dimen.padding3);
                initiated = true;
            }

            // not important, we don't want drag & drop
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows already marked for removal cannot be swiped again while undo is on. The
                // empty state's NoResultAdapter row cannot be swiped at all.
                if (!(recyclerView.getAdapter() instanceof MyProductsAdapter)) {
                    return 0;
                }
                int position = viewHolder.getAdapterPosition();
                MyProductsAdapter testAdapter = (MyProductsAdapter) recyclerView.getAdapter();
                if (testAdapter.isUndoOn() && testAdapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                MyProductsAdapter adapter = (MyProductsAdapter) rv_myProducts.getAdapter();
                boolean undoOn = adapter.isUndoOn();
                if (undoOn) {
                    // With undo on the row is only marked and stays in the list; otherwise it is
                    // removed at once.
                    adapter.pendingRemoval(swipedPosition);
                } else {
                    adapter.remove(swipedPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // NO_POSITION means the holder is no longer bound to an adapter row, so there is no
                // row to paint behind.
                if(viewHolder.getAdapterPosition()==RecyclerView.NO_POSITION){ return; }

                if (!initiated) {
                    init();
                }
                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int xMarkWidth = xMark.getIntrinsicWidth();
                // The icon is treated as square: its height is taken from its intrinsic width.
                int xMarkHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - xMarkWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // Centres the icon vertically. Example: a 120 px row with a 48 px icon puts its
                // top 36 px below the row top.
                int xMarkTop = itemView.getTop() + (itemHeight - xMarkHeight) / 2;
                int xMarkBottom = xMarkTop + xMarkHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // Called after the background and icon so the translated row is drawn over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(rv_myProducts);
    }


    /**
     * While rows animate into the gap left by a removed row, the uncovered area is painted red so
     * it matches the swipe background.
     */
    private void setUpAnimationDecoratorHelper() {
        rv_myProducts.addItemDecoration(new RecyclerView.ItemDecoration() {


            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }


}
