/*
 * Signs in as shop1 and adds one picture through the gallery picker. It checks that the stored
 * image keeps the picked size and that an unreadable pick adds nothing. It then deletes the entry
 * by long press and checks that leaving the screen detaches every Gallery listener.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Test
    public void addsAPickedPictureAndRemovesItOnLongPress() throws Exception {
        Phone phone = Shop.signedIn();
        phone.run("click galleryLayout");
        assertTrue(phone.run("click addImage").contains("asks for a file: image/*"));
        phone.run("pick " + Shop.picture());

        // The database holds a single pushed child; the test reads its Image URL.
        JSONObject gallery = new JSONObject(phone.db("Clients/shop1/Gallery"));
        String image = gallery.getJSONObject(gallery.names().getString(0)).getString("Image");
        assertTrue(image.contains("shop1/Gallery/"));
        // The stored JPEG keeps the picture's 40 by 20 size, since the quality setting does not
        // scale it.
        Bitmap stored = BitmapFactory.decodeFile(Uri.parse(image).getPath());
        assertEquals(40, stored.getWidth());
        assertEquals(20, stored.getHeight());

        phone.run("click addImage");
        // Picking a file that does not exist ends in the retry toast, and the Gallery still holds
        // exactly one entry.
        assertTrue(phone.run("pick " + new File("missing.png").getAbsolutePath()).contains("toast: حاول مرة أخري"));
        assertEquals(1, new JSONObject(phone.db("Clients/shop1/Gallery")).length());

        phone.run("long galleryImage 1");
        phone.run("yes");
        assertEquals("null", phone.db("Clients/shop1/Gallery"));
        phone.run("back");
        // Going back runs the adapter cleanup, so no listener is left on the Gallery path.
        assertEquals(0, Shop.listeners("Clients/shop1/Gallery"));
    }
}
