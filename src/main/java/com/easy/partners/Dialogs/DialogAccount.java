/*
 * Shows one client's stored account details, read once from Clients/<key>, in a name label and two
 * text fields. The username field shows the client name as written when that name with all
 * whitespace removed equals the stored username; otherwise it shows the stored username.
 */
package com.easy.partners.Dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.partners.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DialogAccount extends AppCompatActivity {


    private TextView mClientName;
    private EditText mClientUsername,mClientPass;

    private DatabaseReference mDatabase;

    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account);

        // The "key" extra is the client's node id under Clients and must be present.
        mKey = getIntent().getExtras().getString("key");
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mClientName = findViewById(R.id.clientTxtName);
        mClientUsername = findViewById(R.id.input_client_username);
        mClientPass = findViewById(R.id.input_client_pass);



        // Single read; the ClientName, Username and Password children must exist, because
        // toString() is called directly on each getValue() result.
        mDatabase.child("Clients").child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mClientName.setText(dataSnapshot.child("ClientName").getValue().toString());

                // Whitespace is stripped only from the name before comparing; for example, name
                // "Sea Food" and username "SeaFood" match, so the field shows "Sea Food".
                if (dataSnapshot.child("ClientName").getValue().toString().replaceAll("\\s","").equals(dataSnapshot.child("Username").getValue().toString())){
                    mClientUsername.setText(dataSnapshot.child("ClientName").getValue().toString());
                }else
                {
                    mClientUsername.setText(dataSnapshot.child("Username").getValue().toString());
                }

                mClientPass.setText(dataSnapshot.child("Password").getValue().toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
