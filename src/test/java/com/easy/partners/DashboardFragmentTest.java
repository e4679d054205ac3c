/*
 * Exercises the dashboard while signed in as shop1. It covers delivery places and the delivery
 * toggle, account details, renaming, the review request, logout and password change. It also
 * covers opening hours and saving the location. Assertions read both the rendered screen and the
 * database path that each action writes.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    public void deliveryPlacesShowOnlyWhenDeliveryIsYes() throws Exception {
        // A place is seeded before sign-in, so it already exists when the dashboard loads.
        FirebaseDatabase.getInstance().getReference("Clients/shop1/DeliveryPlaces").push().child("Place").setValue("المعادي");
        Phone phone = Shop.signedIn();
        // The place stays hidden because delivery is not yet switched on for this client.
        assertFalse(phone.settle().contains("txt_menu_category: المعادي"));
        // Two listeners watch DeliveryPlaces while the dashboard is up.
        assertEquals(2, Shop.listeners("Clients/shop1/DeliveryPlaces"));

        phone.run("click deliveryLayout");
        // Clicking deliveryText flips the delivery setting just as deliveryCheck does; here it
        // turns delivery on, so the place is listed after going back.
        phone.run("click deliveryText");
        assertTrue(phone.run("back").contains("txt_menu_category: المعادي"));
        // Returning from the delivery screen leaves the listener count at two rather than adding
        // more.
        assertEquals(2, Shop.listeners("Clients/shop1/DeliveryPlaces"));
        phone.run("click logoutLayout");
        // Logging out removes every listener on DeliveryPlaces.
        assertEquals(0, Shop.listeners("Clients/shop1/DeliveryPlaces"));
    }

    @Test
    public void deliveryTogglesAddsAndRemovesPlaces() throws Exception {
        Phone phone = Shop.signedIn();
        String screen = phone.run("click deliveryLayout");
        assertTrue(screen, screen.contains("== DeliveryActivity"));
        // The add button stays hidden until delivery is checked.
        assertFalse(screen.contains("addDeliveryButton"));

        assertTrue(phone.run("click deliveryCheck").contains("addDeliveryButton"));
        // Checking the box writes Delivery as yes at once.
        assertEquals("yes", phone.db("Clients/shop1/Delivery"));
        phone.run("click addDeliveryButton");
        // An empty place is refused with an error on the input.
        assertTrue(phone.settle().contains("input_delivery error: برجاء إضافة مكان التوصيل"));
        phone.run("type input_delivery الزمالك");
        assertTrue(phone.run("click addDeliveryButton").contains("toast: Done"));
        // Each place is pushed as a child holding a Place field.
        assertTrue(phone.db("Clients/shop1/DeliveryPlaces").contains("{\"Place\":\"الزمالك\"}"));

        phone.run("click deliveryText");
        // deliveryText turns delivery back off, and deliveryCheck turns it on again before
        // returning.
        assertEquals("no", phone.db("Clients/shop1/Delivery"));
        phone.run("click deliveryCheck");
        assertTrue(phone.run("back").contains("txt_menu_category: الزمالك"));

        phone.run("long txt_menu_category 1");
        phone.run("yes");
        // Deleting the only place leaves the DeliveryPlaces path empty, which reads as null.
        assertEquals("null", phone.db("Clients/shop1/DeliveryPlaces"));
    }

    @Test
    public void accountShowsNameUsernameAndPassword() throws Exception {
        String screen = Shop.signedIn().run("click accountLayout");
        assertTrue(screen, screen.contains("clientTxtName: مطعم الشام"));
        assertTrue(screen.contains("input_client_username: shop1"));
        // The account screen shows the stored password in plain form.
        assertTrue(screen.contains("input_client_pass: pass1234"));
    }

    @Test
    public void renameNeedsANameThenWritesIt() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click pdfLayout");
        // Renaming with an empty field shows an error and writes nothing.
        assertTrue(phone.run("click changeButton").contains("input_name error: برجاء إضافة إسم جديد"));
        phone.run("type input_name مطعم الشام الجديد");
        String screen = phone.run("click changeButton");
        assertTrue(screen, screen.contains("toast: تم تغيير الإسم"));
        // A successful rename shows a toast, returns to MainActivity and overwrites ClientName.
        assertTrue(screen.contains("== MainActivity"));
        assertEquals("مطعم الشام الجديد", phone.db("Clients/shop1/ClientName"));
    }

    @Test
    public void askAdminsPushesOneRequestUntilSeen() throws Exception {
        Phone phone = Shop.signedIn();
        assertTrue(phone.run("click askOpenLayout").contains("toast: تم إرسال طلب لمراجعة حسابك"));
        // The first request pushes one entry with IsSeen no and the client's UID.
        assertTrue(phone.db("Requests").contains("{\"IsSeen\":\"no\",\"UID\":\"shop1\"}"));
        String before = phone.db("Requests");
        assertTrue(phone.run("click askOpenLayout").contains("toast: حسابك جاري مراجعته بالفعل"));
        // A second click while the request is pending only shows a toast, and Requests stays
        // byte-for-byte the same.
        assertEquals(before, phone.db("Requests"));

        FirebaseDatabase.getInstance().getReference("Clients/shop1/ClientAvailability").setValue("yes");
        // Once ClientAvailability is yes, the click reports the account as already active and
        // still pushes nothing.
        assertTrue(phone.run("click askOpenLayout").contains("toast: حسابك تم تفعيله بالفعل"));
        assertEquals(before, phone.db("Requests"));
    }

    @Test
    public void logoutSignsOutAndShowsLogin() throws Exception {
        String screen = Shop.signedIn().run("click logoutLayout");
        assertTrue(screen, screen.contains("== LoginActivity"));
        // Logout both signs the user out and opens the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void changePasswordChecksTheOldOneThenSignsOut() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click changeLayout");
        String screen = phone.run("click changeButton");
        // Both empty password fields get their errors in the same click.
        assertTrue(screen, screen.contains("input_old_pass error: من فضلك إدخل كلمة المرور القديمة"));
        assertTrue(screen.contains("input_change_pass error: من فضلك إدخل كلمة المرور الجديدة"));

        phone.run("type input_old_pass wrong1");
        phone.run("type input_change_pass newpass1");
        assertTrue(phone.run("click changeButton").contains("toast: حدث خطأ من فضلك حاول مرة أخري"));
        // A wrong old password shows an error toast and leaves the stored password unchanged.
        assertEquals("pass1234", phone.db("Clients/shop1/Password"));

        phone.run("type input_old_pass pass1234");
        screen = phone.run("click changeButton");
        assertTrue(screen, screen.contains("== LoginActivity"));
        assertTrue(screen.contains("toast: تم تغيير كلمة المرور"));
        // With the right old password the new one is stored, the user is signed out and the login
        // screen opens.
        assertEquals("newpass1", phone.db("Clients/shop1/Password"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        phone.run("type input_email shop1");
        phone.run("type input_password newpass1");
        // Signing in again with the new password reaches MainActivity, proving the sign-in
        // credential changed as well.
        assertTrue(phone.run("click login_button").contains("== MainActivity"));
    }

    @Test
    public void openingHoursWriteHourAndMinute() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click openLayout");
        phone.run("time 9 5");
        // Hour and minute are written side by side without padding: 9 and 5 give "905", and 21 and
        // 7 give "2107".
        assertEquals("905", phone.db("Clients/shop1/OpenTime"));
        phone.run("click closeLayout");
        phone.run("time 21 7");
        assertEquals("2107", phone.db("Clients/shop1/CloseTime"));
    }

    @Test
    public void locationAsksForPermissionThenWritesTheLastLocation() throws Exception {
        Phone phone = Shop.signedIn();
        // Without location permission, the button first shows a dialog asking the user to turn on
        // GPS.
        assertTrue(phone.run("click locationLayout").contains("dialog: برجاء تفعيل الGPS"));
        phone.run("yes");
        // Confirming that dialog without permission writes no latitude.
        assertEquals("null", phone.db("Clients/shop1/Latitude"));

        // After the permission is granted and a last location of 30.05, 31.25 is set, confirming
        // writes both coordinates.
        phone.run("grant");
        phone.run("location 30.05 31.25");
        phone.run("click locationLayout");
        phone.run("yes");
        assertEquals("30.05", phone.db("Clients/shop1/Latitude"));
        assertEquals("31.25", phone.db("Clients/shop1/Longitude"));
        // A later click only reports that the location was already set.
        assertTrue(phone.run("click locationLayout").contains("dialog: تم تحديد مكانك مسبقاً"));
    }
}
