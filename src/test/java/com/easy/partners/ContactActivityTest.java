/*
 * Drives the client's contact lists while signed in as shop1. One test covers addresses: listing,
 * the empty-field error, adding, long-press delete, and listener cleanup. The other covers phones:
 * listing, the call counter, the availability switch, and adding a number.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void addressesListAddAndRemove() throws Exception {
        Phone phone = Shop.signedIn();
        // Opening the address list shows the seeded address under the address title.
        String screen = phone.run("click addressLayout");
        assertTrue(screen, screen.contains("titleTxt: عنوان العميل"));
        assertTrue(screen.contains("row_txt: شارع النيل 5"));
        // The call counter appears only on the phone list, so it must be absent here.
        assertFalse(screen.contains("phoneClick"));
        // Two listeners sit on the address path while the list is open.
        assertEquals(2, Shop.listeners("Clients/shop1/Address"));

        assertTrue(phone.run("click floating").contains("addMenuCategoryTxt: إضافة عنوان"));
        // Pressing add with an empty field shows an error on the input and writes nothing.
        assertTrue(phone.run("click addMenuCategoryButton").contains("input_menu_category error: قم بكتابة البيانات"));
        // The typed address ends in a space, and the row and stored Data below lack it, so input
        // is trimmed before the write.
        phone.run("type input_menu_category شارع التحرير 10 ");
        screen = phone.run("click addMenuCategoryButton");
        assertTrue(screen, screen.contains("== ContactActivity"));
        assertTrue(screen.contains("row_txt: شارع التحرير 10"));
        // Coming back from the add form leaves still two listeners, so returning does not stack
        // another.
        assertEquals(2, Shop.listeners("Clients/shop1/Address"));

        // Long-pressing a row and confirming removes the seeded address from both the list and the
        // database, while the new one stays.
        phone.run("long row_txt 1");
        assertFalse(phone.run("yes").contains("شارع النيل 5"));
        assertFalse(phone.db("Clients/shop1/Address").contains("شارع النيل 5"));
        assertTrue(phone.db("Clients/shop1/Address").contains("{\"Data\":\"شارع التحرير 10\"}"));
        phone.run("back");
        // Leaving the screen detaches every listener on the address path.
        assertEquals(0, Shop.listeners("Clients/shop1/Address"));
    }

    @Test
    public void phonesListAndTheAvailabilitySwitch() throws Exception {
        Phone phone = Shop.signedIn();
        String screen = phone.run("click callLayout");
        assertTrue(screen, screen.contains("titleTxt: أرقام هواتف العميل"));
        assertTrue(screen.contains("row_txt: 0100000001"));
        // The phone list also shows the seeded call count.
        assertTrue(screen.contains("phoneClick: 3"));

        // Each click on phoneActive flips PhoneAvailability, from yes to no and back to yes.
        phone.run("click phoneActive");
        assertEquals("no", phone.db("Clients/shop1/PhoneAvailability"));
        phone.run("click phoneActive");
        assertEquals("yes", phone.db("Clients/shop1/PhoneAvailability"));

        assertTrue(phone.run("click floating").contains("addMenuCategoryTxt: إضافة رقم هاتف"));
        phone.run("type input_menu_category 0100000002");
        assertTrue(phone.run("click addMenuCategoryButton").contains("row_txt: 0100000002"));
    }
}
