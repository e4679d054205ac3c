/*
 * Opens the client sheet for shop1 and checks that its name, category, username and visitor count
 * fill their fields. It then presses createFile and decodes the saved JPEG to prove a real image
 * was written.
 */
package com.easy.partners;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import phone.Phone;

/**
 * Native graphics mode makes Bitmap encoding and decoding real, so the saved sheet can be decoded
 * back and measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientDataActivityTest {

    @Test
    public void showsTheClientAndSavesTheSheetAsAJpeg() throws Exception {
        Phone phone = new Phone();
        String screen = phone.run("start ClientDataActivity key=shop1");
        assertTrue(screen, screen.contains("clientName: مطعم الشام"));
        assertTrue(screen.contains("clientCategory: مطاعم"));
        assertTrue(screen.contains("input_client_username: shop1"));
        assertTrue(screen.contains("input_client_num_visitor: 12"));

        assertTrue(phone.run("click createFile").contains("toast: Done"));
        // The sheet is named after the client's name and saved under Easy_Order_Clients in
        // external storage.
        File sheet = new File(Environment.getExternalStorageDirectory(), "Easy_Order_Clients/مطعم الشام.jpeg");
        assertTrue(BitmapFactory.decodeFile(sheet.getPath()).getWidth() > 0);
    }
}
