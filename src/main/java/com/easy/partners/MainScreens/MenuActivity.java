/*
 * Shows two live lists for the client named by the "key" intent extra: categories from
 * Clients/<key>/Category in a horizontal strip, and menu items from Clients/<key>/Menu in a
 * vertical list. The two add buttons only open the category and item screens with the same key.
 * Those screens do the writing, and both lists refresh through their adapters' listeners. Menu
 * items are deleted here after a confirm dialog, and both adapters are cleaned up in onDestroy.
 */
package com.easy.partners.MainScreens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.partners.Dialogs.DialogAddMenuItem;
import com.easy.partners.Dialogs.DialogMenuCategory;
import com.easy.partners.FirebaseModels.CategoryModel;
import com.easy.partners.FirebaseModels.MenuItemModel;
import com.easy.partners.Fragments.DashboardFragment;
import com.easy.partners.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

/**
 * Lists the client's menu categories and menu items, and opens the screens that add them.
 */
public class MenuActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;

    private String mKey;

    private RecyclerView mRecyclerCategories, mRecyclerMenu;

    private Button mAddCategory, mAddItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Client key that both adapter queries and both launched screens are built on; it must be
        // set before showCategories and showMenu run.
        mKey = getIntent().getExtras().getString("key");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Keeps the tree under the root reference synced into Firebase's local cache.
        mDatabase.keepSynced(true);

        mRecyclerCategories = findViewById(R.id.recyclerCategories);
        // Categories scroll sideways in a strip that is not reversed.
        mRecyclerCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mRecyclerMenu = findViewById(R.id.recyclerMenu);
        mRecyclerMenu.setLayoutManager(new LinearLayoutManager(this));

        mAddCategory = findViewById(R.id.addCategory);
        // Forwards the key under the same extra name this screen reads it from.
        mAddCategory.setOnClickListener(v -> {
            Intent intent = new Intent(MenuActivity.this, DialogMenuCategory.class);
            intent.putExtra("key", mKey);
            startActivity(intent);
        });

        mAddItem = findViewById(R.id.addMenuItem);
        mAddItem.setOnClickListener(v -> {
            Intent intent = new Intent(MenuActivity.this, DialogAddMenuItem.class);
            intent.putExtra("key", mKey);
            startActivity(intent);
        });

        // Both adapters start listening here and stay attached until onDestroy.
        showCategories();
        showMenu();
    }

    @Override
    protected void onDestroy() {
        // Both adapters are cleaned up here, and the menu test counts zero listeners on Category
        // and Menu after leaving.
        super.onDestroy();
        ((FirebaseRecyclerAdapter<?, ?>) mRecyclerCategories.getAdapter()).cleanup();
        ((FirebaseRecyclerAdapter<?, ?>) mRecyclerMenu.getAdapter()).cleanup();
    }

    /**
     * Binds only each category's name; rows in this strip get no click or delete handling.
     */
    private void showCategories() {
        // The dashboard's holder already binds a row_category_menu row.
        FirebaseRecyclerAdapter<CategoryModel, DashboardFragment.PlaceViewHolder> categoryAdapter =
                new FirebaseRecyclerAdapter<CategoryModel, DashboardFragment.PlaceViewHolder>(
                        CategoryModel.class,
                        R.layout.row_category_menu,
                        DashboardFragment.PlaceViewHolder.class,
                        mDatabase.child("Clients").child(mKey).child("Category")) {
                    @Override
                    protected void populateViewHolder(DashboardFragment.PlaceViewHolder viewHolder, CategoryModel model, int position) {
                        viewHolder.setPlace(model.getCategoryName());
                    }
                };

        mRecyclerCategories.setAdapter(categoryAdapter);
    }

    /**
     * FirebaseUI adapter over Clients/<key>/Menu that inflates row_menu_item for each child and
     * binds it through MenuItemViewHolder.
     */
    private void showMenu() {
        FirebaseRecyclerAdapter<MenuItemModel, MenuItemViewHolder> menuAdapter =
                new FirebaseRecyclerAdapter<MenuItemModel, MenuItemViewHolder>(
                        MenuItemModel.class,
                        R.layout.row_menu_item,
                        MenuItemViewHolder.class,
                        mDatabase.child("Clients").child(mKey).child("Menu")) {
                    @Override
                    protected void populateViewHolder(MenuItemViewHolder viewHolder, MenuItemModel model, int position) {
                        // The push key of this row's child is kept, so the confirmed delete
                        // targets this item rather than whatever now sits at the position.
                        final String key = getRef(position).getKey();

                        viewHolder.setItem(model);

                        viewHolder.mView.setOnLongClickListener(view -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                            builder.setMessage("هل حقاً تريد مسح هذا الصنف!؟");

                            builder.setPositiveButton("نعم", (dialog, id) -> {
                                // Deleting the child is enough; the adapter's listener removes the
                                // row, and once the last item goes the Menu path reads as null.
                                mDatabase.child("Clients").child(mKey).child("Menu").child(key).removeValue();
                                dialog.cancel();
                            });

                            builder.setNegativeButton("لا", (dialog, id) -> dialog.cancel());

                            builder.create().show();
                            return false;
                        });
                    }
                };

        mRecyclerMenu.setAdapter(menuAdapter);
    }

    /**
     * FirebaseUI builds this holder from its class, so it stays public static with a single View
     * constructor.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Puts getCategoryName in the name field, getCategoryPrice in the price field and
         * getCategory in the category field. A seeded item shows as name كباب and price 50.
         */
        public void setItem(MenuItemModel model) {
            ((TextView) mView.findViewById(R.id.menuItemName)).setText(model.getCategoryName());
            ((TextView) mView.findViewById(R.id.menuItemPrice)).setText(model.getCategoryPrice());
            ((TextView) mView.findViewById(R.id.menuItemCategory)).setText(model.getCategory());

            ImageView image = mView.findViewById(R.id.menuItemImage);
            // Picasso fetches the item's image URL and shows the launcher icon until it arrives.
            Picasso.with(mView.getContext()).load(model.getCategoryImage()).placeholder(R.mipmap.launcher).into(image);
        }
    }
}
