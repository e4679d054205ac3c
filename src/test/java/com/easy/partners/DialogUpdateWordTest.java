/*
 * Opens the word editor for shop1, checks that the stored ClientWord fills the field, then edits
 * it. Answering no keeps the old word in the database; only a confirmed yes writes the new one.
 */
package com.easy.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DialogUpdateWordTest {

    @Test
    public void loadsTheWordAndWritesItOnlyAfterYes() throws Exception {
        Phone phone = new Phone();
        assertTrue(phone.run("start DialogUpdateWord key=shop1").contains("wordAbout: أهلاً بكم"));
        phone.run("type wordAbout أشهى المشويات");
        assertTrue(phone.run("click addWordButton").contains("dialog: هل تريد تأكيد التعديل!؟"));
        // Declining the confirmation leaves ClientWord unchanged, although the field still holds
        // the edited text.
        phone.run("no");
        assertEquals("أهلاً بكم", phone.db("Clients/shop1/ClientWord"));
        phone.run("click addWordButton");
        phone.run("yes");
        assertEquals("أشهى المشويات", phone.db("Clients/shop1/ClientWord"));
    }
}
