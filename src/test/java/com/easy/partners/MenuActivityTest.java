/*
 * Covers the menu screen: lists and navigation, the category form's checks, and the item form's
 * picture crop and upload. It also adds an item when no category exists and deletes an item by
 * long press. Database paths are read after each action to check what was written.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import phone.Phone;

/**
 * Native graphics mode lets the cropped picture be encoded and decoded for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

    @Test
    public void menuListsCategoriesAndItemsAndOpensBothForms() throws Exception {
        Phone phone = Shop.signedIn();
        String screen = phone.run("click menuLayout");
        assertTrue(screen, screen.contains("txt_menu_category: مشويات"));
        assertTrue(screen.contains("txt_menu_category: عصائر طازجة"));
        assertTrue(screen.contains("menuItemName: كباب"));
        assertTrue(screen.contains("menuItemPrice: 50"));
        assertTrue(phone.run("click addCategory").contains("== DialogMenuCategory"));
        phone.run("back");
        assertTrue(phone.run("click addMenuItem").contains("== DialogAddMenuItem"));
        phone.run("back");
        phone.run("back");
        // After backing out of both forms and the menu, no listener remains on Category or Menu.
        assertEquals(0, Shop.listeners("Clients/shop1/Category") + Shop.listeners("Clients/shop1/Menu"));
    }

    @Test
    public void addCategoryRefusesEmptyAndExistingNames() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click menuLayout");
        phone.run("click addCategory");
        // An empty category name shows an error and writes nothing.
        assertTrue(phone.run("click addCategoryButton").contains("input_category error: قم بكتابة الصنف"));
        phone.run("type input_category مشويات");
        // A name that already exists is refused with a different error.
        assertTrue(phone.run("click addCategoryButton").contains("input_category error: هذا الصنف موجود مسبقاً"));

        phone.run("type input_category حلويات شرقية");
        String screen = phone.run("click addCategoryButton");
        assertTrue(screen, screen.contains("== MenuActivity"));
        assertTrue(screen.contains("txt_menu_category: حلويات شرقية"));
        // The category's key is its name with spaces removed: "حلويات شرقية" is stored under
        // "حلوياتشرقية", with the full name in CategoryName.
        assertEquals("حلويات شرقية", phone.db("Clients/shop1/Category/حلوياتشرقية/CategoryName"));

        phone.run("click addCategory");
        phone.run("type input_category كولا 1.5 لتر");
        assertTrue(phone.run("click addCategoryButton").contains("txt_menu_category: كولا 1.5 لتر"));
        // Dots are removed from the key too, so "كولا 1.5 لتر" is stored under "كولا15لتر".
        assertEquals("كولا 1.5 لتر", phone.db("Clients/shop1/Category/كولا15لتر/CategoryName"));
    }

    @Test
    public void addMenuItemNeedsAPictureCroppedSquareThenUploadsIt() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click menuLayout");
        phone.run("click addMenuItem");
        phone.run("type input_menu_category عصير مانجو");
        // Saving without a picture is refused with a toast asking for the item's picture.
        assertTrue(phone.run("click addMenuCategoryButton").contains("toast: قم بإضافة صورة الصنف"));

        assertTrue(phone.run("click categoryMenuImage").contains("asks for a file: image/*"));
        // After the pick, the form is still open, so the crop returns to DialogAddMenuItem.
        assertTrue(phone.run("pick " + Shop.picture()).contains("== DialogAddMenuItem"));
        phone.run("type input_menu_category_price 20");
        // Index 1 of the spinner selects the seeded category that ends up in the item's Category
        // field.
        phone.run("select spinner 1");
        String screen = phone.run("click addMenuCategoryButton");
        assertTrue(screen, screen.contains("menuItemName: عصير مانجو"));

        JSONObject menu = new JSONObject(phone.db("Clients/shop1/Menu"));
        JSONObject item = menu.getJSONObject(menu.names().getString(1));
        assertEquals("عصير مانجو", item.getString("CategoryName"));
        assertEquals("20", item.getString("CategoryPrice"));
        assertEquals("عصائر طازجة", item.getString("Category"));
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(item.getString("CategoryImage")).getPath());
        // The picture the gallery test stores at 40 by 20 comes back here at 20 by 20, a square
        // cut to the shorter side.
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void addMenuItemWithNoCategoryYetWritesTheWholeItem() throws Exception {
        // With all categories removed, the item is still saved and listed.
        FirebaseDatabase.getInstance().getReference("Clients/shop1/Category").removeValue();
        Phone phone = Shop.signedIn();
        phone.run("click menuLayout");
        phone.run("click addMenuItem");
        phone.run("click categoryMenuImage");
        phone.run("pick " + Shop.picture());
        phone.run("type input_menu_category شاي");
        assertTrue(phone.run("click addMenuCategoryButton").contains("menuItemName: شاي"));
        JSONObject menu = new JSONObject(phone.db("Clients/shop1/Menu"));
        // With no category to pick, the item's Category field reads as null.
        assertEquals("null", menu.getJSONObject(menu.names().getString(1)).getString("Category"));
    }

    @Test
    public void longPressAndYesRemovesAMenuItem() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click menuLayout");
        phone.run("long menuItemRow 1");
        // Answering no keeps the item in the database.
        phone.run("no");
        assertTrue(phone.db("Clients/shop1/Menu").contains("كباب"));
        phone.run("long menuItemRow 1");
        assertTrue(!phone.run("yes").contains("menuItemName: كباب"));
        // Confirming deletes the seeded item, leaving the Menu path empty.
        assertEquals("null", phone.db("Clients/shop1/Menu"));
    }
}
