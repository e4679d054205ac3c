/*
 * Checks the UserProfile screen for user1 as the seeded shop1 account: what it shows, the dial
 * intent, and that blocking writes the Block count and a BlockList entry only once per shop.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void showsTheCustomerDialsAndBlocksOnce() throws Exception {
        Phone phone = Shop.signedIn();
        String screen = phone.run("start UserProfile key=user1");
        assertTrue(screen, screen.contains("username: أحمد"));
        assertTrue(screen.contains("phoneNumber: 0111111111"));
        assertTrue(phone.run("click phoneNumber").contains("android.intent.action.DIAL tel:0111111111"));

        // The first click stores the count as the string "1" and pushes an entry whose Client is
        // the signed-in shop.
        phone.run("click block");
        assertEquals("1", phone.db("Users/user1/Block"));
        assertTrue(phone.db("Users/user1/BlockList").contains("{\"Client\":\"shop1\"}"));
        // Saved so the second click can be shown to add no entry and to leave the count alone.
        String blockList = phone.db("Users/user1/BlockList");
        assertTrue(phone.run("click block").contains("toast: لقد تم حظر هذا العميل"));
        assertEquals(blockList, phone.db("Users/user1/BlockList"));
        assertEquals("1", phone.db("Users/user1/Block"));

        phone.run("back");
        // A user already blocked by this shop gets the toast on opening, and the screen dump has
        // no block button.
        screen = phone.run("start UserProfile key=user1");
        assertTrue(screen.contains("toast: لقد تم حظر هذا العميل"));
        assertFalse(screen.contains("block:"));
    }

    @Test
    public void blockCountsOnFromOtherClients() throws Exception {
        Phone phone = Shop.signedIn();
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("Users/user1");
        // Another shop blocked first with a count of 4, so the click must give 4 + 1 = 5 rather
        // than restart at 1.
        user.child("Block").setValue("4");
        user.child("BlockList").push().child("Client").setValue("shop2");
        phone.run("start UserProfile key=user1");
        phone.run("click block");
        assertEquals("5", phone.db("Users/user1/Block"));
        assertTrue(phone.db("Users/user1/BlockList").contains("{\"Client\":\"shop1\"}"));
    }
}
