/*
 * Lets the signed-in client rename themselves. On a tap it checks the input, reads the database
 * once, writes the new text to ClientName under Clients/<USER_ID>, then shows a toast and closes.
 * The click handler and the read listener share mDatabase, mUser and the input field, so onCreate
 * sets all three before any tap can run.
 */
package com.easy.partners.Dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.R;
import com.easy.partners.UserID;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DialogUpdateName extends AppCompatActivity {
    private UserID mUser;

    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;

    //widgets
    private TextView mTitleTxt;
    private TextInputEditText mNewName;
    private Button mChangeName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_name);

        //get the instance firebase
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps a local copy of the whole database current for the read
        // below.
        mDatabase.keepSynced(true);
        mUser = new UserID();


        //initialization the widgets
        mTitleTxt = findViewById(R.id.addMenuCategoryTxt);
        mNewName = findViewById(R.id.input_name);
        mChangeName = findViewById(R.id.changeButton);


        // on click event for the change name button
        mChangeName.setOnClickListener(v -> {

            // check is empty the name
            if (mNewName.getText().toString().isEmpty()) {
                mNewName.setError("برجاء إضافة إسم جديد");

            } else {
                // Clears any error left from an earlier empty attempt.
                mNewName.setError(null);
                // Reads the root once, so the snapshot holds every top-level branch; only Clients
                // is looked at.
                mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                    //get data from firebase
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // When no Clients entry exists for USER_ID, nothing is written, no toast
                        // appears and the screen stays open.
                        if (dataSnapshot.child("Clients").child(mUser.USER_ID).exists()) {
                            // The write goes through the snapshot's reference and is not awaited,
                            // so the toast and finish run as soon as it is issued.
                            dataSnapshot.child("Clients").child(mUser.USER_ID).getRef().child("ClientName").setValue(mNewName.getText().toString());

                            Toast.makeText(DialogUpdateName.this, "تم تغيير الإسم", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }

        });

    }
}
