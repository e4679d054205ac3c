/*
 * Edits the ClientWord text of the client whose key arrives in the intent's "key" extra. onCreate
 * reads Clients/<key>/ClientWord once to prefill the field. The apply button asks for confirmation
 * in an AlertDialog, then writes the field's text back to that same path and closes.
 */
package com.easy.partners.Dialogs;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.partners.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DialogUpdateWord extends AppCompatActivity {

    TextView mTitleTxt;
    EditText mWordInput;
    DatabaseReference mDatabase;
    Button mApply;
    String mWord;
    String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_word);

        // getExtras() must hold a "key" string, and that one key addresses both the prefill read
        // and the write.
        mKey = getIntent().getExtras().getString("key");
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        //widget
        mTitleTxt = findViewById(R.id.addWordTxt);
        mWordInput = findViewById(R.id.wordAbout);
        mApply = findViewById(R.id.addWordButton);

        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            //get data from firebase
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If no ClientWord exists yet, the field stays empty and the user starts from
                // blank text.
                if (dataSnapshot.child("Clients").child(mKey).child("ClientWord").exists()) {
                    mWord = dataSnapshot.child("Clients").child(mKey).child("ClientWord").getValue().toString();
                    mWordInput.setText(mWord);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mApply.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(DialogUpdateWord.this);
            builder.setMessage("هل تريد تأكيد التعديل!؟");
            builder.setPositiveButton("نعم", (dialog, which) -> {
                // Writes whatever the field holds, even empty text, over the earlier value; finish
                // runs without waiting for the write.
                mDatabase.child("Clients").child(mKey).child("ClientWord").setValue(mWordInput.getText().toString());
                // Closes the confirmation dialog before finish closes the activity.
                dialog.cancel();
                finish();

            });
            // Choosing the negative button only closes the confirmation and leaves the edit screen
            // open with its text.
            builder.setNegativeButton("لا", (dialog, which) -> {
                dialog.cancel();
            });
            builder.create().show();
        });
    }
}
