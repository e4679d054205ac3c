package com.easy.partners;

import android.graphics.Bitmap;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import phone.Phone;

/** Test helper: the phone signed in with the seeded account, a picture to pick, live listeners. */
final class Shop {

    static Phone signedIn() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.run("type input_email shop1");
        phone.run("type input_password pass1234");
        phone.run("click login_button");
        return phone;
    }

    /** How many listeners are registered on that database path (a list adapter holds two). */
    static int listeners(String path) throws ReflectiveOperationException {
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field at = registration.getClass().getDeclaredField("path");
            at.setAccessible(true);
            count += path.equals(at.get(registration)) ? 1 : 0;
        }
        return count;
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
