/*
 * Shows one user from Users/<key>, with the key taken from the intent, and lets the current client
 * add themselves to that user's block list. onCreate starts two separate single reads: one fills
 * the name, phone and photo, the other hides the block button if USER_ID already appears in
 * BlockList. A tap on the button reads the user again; if USER_ID is not listed, it increments the
 * Block counter and pushes a new BlockList entry. Block is stored as a decimal string, so it is
 * parsed, then written back as text.
 */
package com.easy.partners.Dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easy.partners.FirebaseModels.BlockListModel;
import com.easy.partners.R;
import com.easy.partners.UserID;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfile extends AppCompatActivity {

    //widget
    CircleImageView mProfile;
    TextView mUsername,mPhoneNumber;
    Button mBlock;

    //firebase
    private DatabaseReference mDatabase;
    String mKey;

    UserID userID;

    /**
     * Holds the last Block value parsed in the click handler; it is read only right after being
     * set.
     */
    int mCountBlock = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        mKey = getIntent().getExtras().getString("key");
        // Every path below hangs off the Users branch, not the root.
        mDatabase = FirebaseDatabase.getInstance().getReference("Users");
        mDatabase.keepSynced(true);

        //widget
        mProfile = findViewById(R.id.profilePic);
        mUsername = findViewById(R.id.username);
        mPhoneNumber = findViewById(R.id.phoneNumber);
        mBlock = findViewById(R.id.block);

        userID = new UserID();

        //get data from firebase
        mDatabase.child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // These lines expect Name, PhoneNumber and ProfilePicture to exist under the user.
                mUsername.setText(dataSnapshot.child("Name").getValue().toString());
                mPhoneNumber.setText(dataSnapshot.child("PhoneNumber").getValue().toString());
                // Glide takes the application context and the stored picture string as its load
                // source.
                Glide.with(getApplicationContext()).load(dataSnapshot.child("ProfilePicture").getValue().toString()).into(mProfile);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mPhoneNumber.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in; no call is placed until the
            // user confirms there.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber.getText().toString())));
        });

        // Runs independently of the read above; both are single reads of the same node, and either
        // may finish first.
        mDatabase.child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("BlockList").exists()){
                    for (DataSnapshot snapshot : dataSnapshot.child("BlockList").getChildren()){
                        BlockListModel blockListModel = snapshot.getValue(BlockListModel.class);

                        // The first match hides the block button for the rest of this screen and
                        // ends the loop.
                        if (blockListModel.getClient().equals(userID.USER_ID)){
                            Toast.makeText(UserProfile.this, "لقد تم حظر هذا العميل", Toast.LENGTH_SHORT).show();
                            mBlock.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mBlock.setOnClickListener(v -> {
            // Re-reads the user on each tap so the duplicate check sees the latest list; the
            // button waits for the answer, so a second quick tap cannot block twice.
            mBlock.setEnabled(false);
            mDatabase.child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child("BlockList").exists()) {
                        // look for the current client in the block list before adding it
                        boolean isBlocked = false;
                        for (DataSnapshot snapshot : dataSnapshot.child("BlockList").getChildren()) {
                            BlockListModel blockListModel = snapshot.getValue(BlockListModel.class);

                            if (blockListModel.getClient().equals(userID.USER_ID)) {
                                isBlocked = true;
                                break;
                            }

                        }
                        if (isBlocked) {
                            Toast.makeText(UserProfile.this, "لقد تم حظر هذا العميل", Toast.LENGTH_SHORT).show();
                        } else {
                            // Example: a Block value of "4" parses to 4, and "5" is written back.
                            mCountBlock = Integer.parseInt(dataSnapshot.child("Block").getValue().toString());
                            // Read and increment are separate steps, not a transaction, so two
                            // clients at once can both write the same count.
                            dataSnapshot.getRef().child("Block").setValue(String.valueOf(mCountBlock + 1));
                            // push() adds an entry under a new generated key with one Client
                            // child, the shape BlockListModel reads back.
                            dataSnapshot.getRef().child("BlockList").push().child("Client").setValue(userID.USER_ID);
                        }
                    }else {
                        // With no BlockList yet, the counter is set to "1" without reading what
                        // Block held before.
                        dataSnapshot.getRef().child("Block").setValue("1");
                        dataSnapshot.getRef().child("BlockList").push().child("Client").setValue(userID.USER_ID);
                    }
                    // The button is re-enabled on every outcome, including the already-blocked
                    // toast. It is not hidden after a new block, so a later tap finds the entry
                    // and shows the toast.
                    mBlock.setEnabled(true);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled read also re-enables the button, so it is not left disabled.
                    mBlock.setEnabled(true);
                }
            });
        });
    }
}
