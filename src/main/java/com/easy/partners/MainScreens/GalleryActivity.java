/*
 * Shows one client's pictures in a two-column grid that stays live with Clients/<key>/Gallery, and
 * adds or deletes entries there. The "key" intent extra names both the database node and the
 * storage folder. Adding a picture goes picker result, then bitmap, then JPEG bytes, then storage
 * upload, then download URL, then a pushed Image child; the grid shows the new child through the
 * adapter's listener. Deleting removes the child after a confirm dialog, and onDestroy releases
 * the adapter's listener.
 */
package com.easy.partners.MainScreens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.easy.partners.FirebaseModels.GalleryModel;
import com.easy.partners.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Lists the client's gallery pictures, adds a picked one and removes one on a long press.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code that links the picker started by the add button to the check in
     * onActivityResult. Both places read this field, so a changed value keeps them matched.
     */
    private int GALLERY_REQUEST = 1;

    private DatabaseReference mDatabase;
    private StorageReference mStorage;

    private String mKey;

    private RecyclerView mRecycler;
    private Button mAddImage;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Client key from the launching intent. Every database and storage path in this screen is
        // built under it, so it must be set before showGallery runs.
        mKey = getIntent().getExtras().getString("key");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Keeps the tree under this root reference synced into Firebase's local cache.
        mDatabase.keepSynced(true);
        mStorage = FirebaseStorage.getInstance().getReference();

        mRecycler = findViewById(R.id.recyclerGallery);
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        // Created once and reused for every pick. It is shown while an upload is in flight and
        // dismissed on the database write or on any failure.
        mProgressDialog = new ProgressDialog(GalleryActivity.this, R.style.AppTheme_Dark_Dialog);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("إضافة صورة جديدة...");

        mAddImage = findViewById(R.id.addImage);
        // Asks any app that can supply an image; the result returns to onActivityResult under
        // GALLERY_REQUEST.
        mAddImage.setOnClickListener(v -> {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, GALLERY_REQUEST);
        });

        showGallery();
    }

    @Override
    protected void onDestroy() {
        // The adapter set by showGallery is cast back and cleaned up, which detaches its database
        // listener; the gallery test expects zero listeners after going back.
        super.onDestroy();
        ((FirebaseRecyclerAdapter<?, ?>) mRecycler.getAdapter()).cleanup();
    }

    private void showGallery() {
        // FirebaseUI adapter that inflates row_gallery for each child of Clients/<key>/Gallery and
        // maps the child to a GalleryModel. It adds and drops rows as children come and go.
        FirebaseRecyclerAdapter<GalleryModel, GalleryViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<GalleryModel, GalleryViewHolder>(
                        GalleryModel.class,
                        R.layout.row_gallery,
                        GalleryViewHolder.class,
                        mDatabase.child("Clients").child(mKey).child("Gallery")) {
                    @Override
                    protected void populateViewHolder(GalleryViewHolder viewHolder, GalleryModel model, int position) {
                        // The push key of this row's child is captured at bind time, so a delete
                        // confirmed later removes exactly this entry.
                        final String key = getRef(position).getKey();

                        viewHolder.setImage(model.getImage());

                        viewHolder.mView.setOnLongClickListener(view -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                            builder.setMessage("هل حقاً تريد مسح هذه الصورة!؟");

                            builder.setPositiveButton("نعم", (dialog, id) -> {
                                // Removing the child is enough: the adapter's listener drops the
                                // row, and no view is updated by hand.
                                mDatabase.child("Clients").child(mKey).child("Gallery").child(key).removeValue();
                                dialog.cancel();
                            });

                            builder.setNegativeButton("لا", (dialog, id) -> dialog.cancel());

                            builder.create().show();
                            return false;
                        });
                    }
                };

        mRecycler.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes fall through untouched; data is read only for an
        // OK result.
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();

            Bitmap bitmap;
            try {
                // Loads the full-size picture through the content resolver. An unreadable or
                // missing file throws IOException, which shows the retry toast and writes nothing.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                Toast.makeText(GalleryActivity.this, "حاول مرة أخري", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog appears only after the bitmap has loaded, so the early return above can
            // never leave it open.
            mProgressDialog.show();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes the picture as JPEG at quality 25 into memory. Quality shrinks the bytes
            // but not the size, so a 40 by 20 pick is stored at 40 by 20.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);

            // A single handler serves both the upload and the download-URL lookup, so either
            // failure closes the dialog and shows the retry toast.
            OnFailureListener onFailure = e -> {
                mProgressDialog.dismiss();
                Toast.makeText(GalleryActivity.this, "حاول مرة أخري", Toast.LENGTH_SHORT).show();
            };

            // Uploads to <key>/Gallery/<last path segment of the picked URI>. On success it asks
            // the stored object for its download URL, and that URL goes into the database.
            mStorage.child(mKey).child("Gallery").child(imageUri.getLastPathSegment())
                    .putBytes(baos.toByteArray()).addOnSuccessListener(taskSnapshot ->
                    taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(uri -> {
                        // push() makes a new unique key, so each upload adds a row rather than
                        // replacing one. The dialog closes once the write is issued.
                        mDatabase.child("Clients").child(mKey).child("Gallery").push().child("Image").setValue(uri.toString());
                        mProgressDialog.dismiss();
                    }).addOnFailureListener(onFailure)).addOnFailureListener(onFailure);
        }
    }

    /**
     * FirebaseUI builds this holder from the class passed to the adapter, so it stays public
     * static with a single View constructor.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Picasso loads the image URL into the row's ImageView and shows the launcher icon until
         * the download finishes.
         */
        public void setImage(String image) {
            ImageView galleryImage = mView.findViewById(R.id.galleryImage);
            Picasso.with(mView.getContext()).load(image).placeholder(R.mipmap.launcher).into(galleryImage);
        }
    }
}
