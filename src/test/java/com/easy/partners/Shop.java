package com.easy.partners;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import phone.Phone;

/** Test helper: the phone signed in with the seeded account, and a picture to pick. */
final class Shop {

    static Phone signedIn() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.run("type input_email shop1");
        phone.run("type input_password pass1234");
        phone.run("click login_button");
        return phone;
    }

    /** A 40 x 20 PNG file. */
    static File picture() throws IOException {
        File file = File.createTempFile("picked", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
