/*
 * Covers login: the seeded account reaches the dashboard, and empty fields show errors. It also
 * checks that a wrong password and a deleted client record each keep the user on the login screen
 * with a toast.
 */
package com.easy.partners;

import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void seededAccountOpensTheDashboard() throws Exception {
        // The dashboard counts as reached when its menu tile is on screen.
        assertTrue(Shop.signedIn().settle().contains("menuLayout: المنيو"));
    }

    @Test
    public void emptyFieldsShowErrors() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        String screen = phone.run("click login_button");
        assertTrue(screen, screen.contains("== LoginActivity"));
        // Both empty fields get their own error in the same click, and the screen does not change.
        assertTrue(screen.contains("input_email error: من فضلك إدخل إسم المستخدم"));
        assertTrue(screen.contains("input_password error: من فضلك إدخل كلمة المرور"));
    }

    @Test
    public void wrongPasswordAndMissingClientStayWithAToast() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.run("type input_email shop1");
        phone.run("type input_password wrong");
        assertTrue(phone.run("click login_button").contains("toast: لا يمكن تسجيل الدخول في الوقت الحالي"));

        // With the client record removed, even the correct password stays on LoginActivity with
        // the deleted-account toast, so signing in also requires the Clients entry to exist.
        FirebaseDatabase.getInstance().getReference("Clients/shop1").removeValue();
        phone.run("type input_password pass1234");
        String screen = phone.run("click login_button");
        assertTrue(screen, screen.contains("== LoginActivity"));
        assertTrue(screen.contains("toast: لا يمكن تسجيل الدخول تم مسح الحساب"));
    }
}
