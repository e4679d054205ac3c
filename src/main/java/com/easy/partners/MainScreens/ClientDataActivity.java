/*
 * Displays one client's record from the Realtime Database and can save the visible layout as a
 * JPEG. onCreate takes the client key from the "key" intent extra and does a single read of the
 * database root. That read fills the profile and cover images, name, category, username, password
 * and visitor count from Clients/<key>. Each image is tried from Picasso's cache first and
 * requested again without that restriction if the cached load fails. The save button captures the
 * containerData layout as currently drawn and writes it to external storage under a name taken
 * from the displayed client name. The file therefore holds whatever has loaded by the time of the
 * tap.
 */
package com.easy.partners.MainScreens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ClientDataActivity extends AppCompatActivity {

    /**
     * Client key read in onCreate; every lookup in the database callback is made under
     * Clients/mKey.
     */
    String mKey;

    DatabaseReference mDatabase;

    CircleImageView mImageProfile;
    ImageView mImageCover;

    TextView mName, mCategory;

    EditText mUsername, mPassword, mVisitor;

    ConstraintLayout constraintLayout;
    Button mCreateFile;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_data);

        mKey = getIntent().getExtras().getString("key");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mImageProfile = findViewById(R.id.clientProfile);
        mImageCover = findViewById(R.id.clientCover);
        mName = findViewById(R.id.clientName);
        mCategory = findViewById(R.id.clientCategory);

        mUsername = findViewById(R.id.input_client_username);
        mPassword = findViewById(R.id.input_client_pass);
        mVisitor = findViewById(R.id.input_client_num_visitor);

        // Reads the entire database root once rather than only the client node; each child read
        // below calls getValue().toString(), so every one of those children must be present.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Try the cached image first, fall back to the network on failure
                Picasso.with(ClientDataActivity.this)
                        .load(dataSnapshot.child("Clients").child(mKey).child("ClientImageProfile").getValue().toString())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.mipmap.launcher)
                        .into(mImageProfile, new com.squareup.picasso.Callback() {
                            // Nothing more is needed on success because the cached image is
                            // already shown.
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                                // Second request without NetworkPolicy.OFFLINE, so Picasso may
                                // fetch the image from the network, with the launcher placeholder
                                // shown meanwhile.
                                Picasso.with(ClientDataActivity.this)
                                        .load(dataSnapshot.child("Clients").child(mKey).child("ClientImageProfile").getValue().toString())
                                        .placeholder(R.mipmap.launcher)
                                        .into(mImageProfile);
                            }
                        });

                // Cover image follows the same cache-first, then network sequence as the profile
                // image.
                Picasso.with(ClientDataActivity.this)
                        .load(dataSnapshot.child("Clients").child(mKey).child("ClientImageCover").getValue().toString())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.mipmap.launcher)
                        .into(mImageCover, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                                Picasso.with(ClientDataActivity.this)
                                        .load(dataSnapshot.child("Clients").child(mKey).child("ClientImageCover").getValue().toString())
                                        .placeholder(R.mipmap.launcher)
                                        .into(mImageCover);
                            }
                        });

                mName.setText(dataSnapshot.child("Clients").child(mKey).child("ClientName").getValue().toString());

                mCategory.setText(dataSnapshot.child("Clients").child(mKey).child("ClientCategory").getValue().toString());

                // The credential fields are only filled here; nothing on this screen writes their
                // edited text back to the database.
                mUsername.setText(dataSnapshot.child("Clients").child(mKey).child("Username").getValue().toString());

                mPassword.setText(dataSnapshot.child("Clients").child(mKey).child("Password").getValue().toString());

                mVisitor.setText(dataSnapshot.child("Clients").child(mKey).child("ClientVisitor").getValue().toString());

            }

            // On a cancelled read the views keep their layout defaults.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        constraintLayout = findViewById(R.id.containerData);
        mCreateFile = findViewById(R.id.createFile);

        // Saves a snapshot of the client data layout as a JPEG on external storage
        mCreateFile.setOnClickListener(v-> {

            try
            {
                // The drawing cache must be enabled before getDrawingCache can return a bitmap of
                // the layout as it is currently drawn.
                constraintLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = constraintLayout.getDrawingCache();
                File file = null;

                // MEDIA_MOUNTED means external storage is present with read and write access.
                boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                if (isSDPresent)
                {

                    File myDir = new File(Environment.getExternalStorageDirectory(),"Easy_Order_Clients");

                    if(! myDir.exists() )
                    {
                        // mkdirs also creates any missing parent directories.
                        myDir.mkdirs();
                    }

                    // The file is named after the shown client name, for example "Cafe Nile.jpeg";
                    // saving the same client again truncates and rewrites that file.
                    file = new File (myDir, mName.getText()+ ".jpeg");
                }

                // When storage is not mounted, file stays null, the stream constructor throws, and
                // the catch below shows the error toast; try-with-resources closes the stream
                // after writing.
                try (FileOutputStream ostream = new FileOutputStream(file)) {
                    // Quality 10 on JPEG's 0–100 scale gives heavy compression and a small file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, ostream);
                    Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                // Any failure, from directory creation through compression, ends here with a stack
                // trace and an error toast.
                e.printStackTrace();
                Toast.makeText(this, "حدث خطأ من فضلك حاول مرة أخري", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
