package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

        JSONObject gallery = new JSONObject(phone.db("Clients/shop1/Gallery"));
        String image = gallery.getJSONObject(gallery.names().getString(0)).getString("Image");
        assertTrue(image, new File(Uri.parse(image).getPath()).length() > 0);
        assertTrue(image.contains("shop1/Gallery/"));

        phone.run("long galleryImage 1");
        phone.run("yes");
        assertEquals("null", phone.db("Clients/shop1/Gallery"));
    }
}
