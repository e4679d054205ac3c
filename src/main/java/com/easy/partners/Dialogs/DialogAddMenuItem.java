/*
 * Screen that adds a menu item for client <key>. It loads the client's category names into a
 * spinner and lets the user pick an image and crop it square. It then uploads a JPEG of the image
 * to Storage and writes a new Menu entry with name, price, category and the image's download URL.
 * Choosing an image passes through two activity results in turn, the gallery pick and then the
 * crop, and both arrive in onActivityResult. The add button needs the mImageUri that this flow
 * sets. The upload chains into the download-URL request, and both share one failure handler.
 */
package com.easy.partners.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.FirebaseModels.CategoryModel;
import com.easy.partners.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DialogAddMenuItem extends AppCompatActivity {
    /**
     * Request code for the gallery pick, compared in onActivityResult to tell that result apart
     * from the cropper's.
     */
    private int GALLERY_REQUEST = 1;

    private TextView mAddCategory;
    private ImageView mMenuCategoryImage;
    private TextInputEditText mCategoryName, mCategoryPrice;
    private Spinner mSpinner;
    private Button mAddCategoryButton;

    private DatabaseReference mDatabase;
    private StorageReference mStorage;
    /**
     * mDefaultImage is filled from the client's ClientImageProfile value when the client node
     * loads.
     */
    private String mKey,mDefaultImage;


    /**
     * Stays null until an image is picked, and the add button refuses to upload while it is null;
     * it holds the gallery URI first, then the cropped file's URI.
     */
    private Uri mImageUri = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_menu_item);


        mKey = getIntent().getExtras().getString("key");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);
        mStorage = FirebaseStorage.getInstance().getReference();


        mAddCategory = findViewById(R.id.addMenuCategoryTxt);
        mAddCategoryButton = findViewById(R.id.addMenuCategoryButton);
        mCategoryName = findViewById(R.id.input_menu_category);
        mCategoryPrice = findViewById(R.id.input_menu_category_price);
        mMenuCategoryImage = findViewById(R.id.categoryMenuImage);
        mSpinner = findViewById(R.id.spinner);



        // One read of the whole client node fills the spinner from the Category children and
        // captures ClientImageProfile. An empty Category gives an empty spinner, whose missing
        // selection is stored as "null" further down.
        mDatabase.child("Clients").child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> list = new ArrayList<>();

                for (DataSnapshot snapshot:dataSnapshot.child("Category").getChildren())
                {
                    // Each Category child is mapped to CategoryModel, and its category name
                    // becomes a spinner entry in the order the snapshot returns the children.
                    CategoryModel model = snapshot.getValue(CategoryModel.class);
                    list.add(model.getCategoryName());
                }


                ArrayAdapter<String>arrayAdapter = new ArrayAdapter<>(DialogAddMenuItem.this,
                        android.R.layout.simple_spinner_item, list);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinner.setAdapter(arrayAdapter);

                // ClientImageProfile must exist on the client node, since toString() is called
                // directly on its value.
                mDefaultImage = dataSnapshot.child("ClientImageProfile").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        final ProgressDialog progressDialog = new ProgressDialog(DialogAddMenuItem.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("إضافة صنف جديد...");


        mAddCategoryButton.setOnClickListener((v)->{

            if (mImageUri==null){
                Toast.makeText(DialogAddMenuItem.this, "قم بإضافة صورة الصنف", Toast.LENGTH_SHORT).show();
            }else
                {
                    progressDialog.show();

                    // Uploads go to <key>/MenuItemPicture/<last path segment of the image URI>, so
                    // two images whose URIs end in the same segment land on the same storage path.
                    StorageReference filepath = mStorage.child(mKey).child("MenuItemPicture");

                    Bitmap bitmap = null;

                    try {
                        // Decodes the full-size image through the content resolver on the main
                        // thread before compressing it.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 25 out of 100 trades image quality for a smaller upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                    byte[] theFile = baos.toByteArray();

                    // One handler serves both the upload and the download-URL request; it hides
                    // the progress dialog and leaves the screen open so the user can try again.
                    OnFailureListener onFailure = e -> {
                        progressDialog.dismiss();
                        Toast.makeText(DialogAddMenuItem.this, "حاول مرة أخري", Toast.LENGTH_SHORT).show();
                    };

                    filepath.child(mImageUri.getLastPathSegment()).putBytes(theFile).addOnSuccessListener(taskSnapshot -> {

                        // The stored URL comes from this second request, not from the upload
                        // result, so the menu entry is written only after both steps succeed.
                        taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(uri ->{

                            if (!mImageUri.equals(null))
                            {

                                // push() gives each menu item a unique key, and the four fields
                                // are written with separate setValue calls.
                                DatabaseReference newPost = mDatabase.child("Clients").child(mKey).child("Menu").push();

                                // An empty name or price is stored as the string "null" rather
                                // than left out, so every entry has all four fields.
                                if (mCategoryName.getText().toString().isEmpty()){
                                    newPost.child("CategoryName").setValue("null");
                                }else
                                    {
                                        newPost.child("CategoryName").setValue(mCategoryName.getText().toString() );
                                    }

                                newPost.child("CategoryImage").setValue(uri.toString());


                                if (mCategoryPrice.getText().toString().isEmpty()){
                                    newPost.child("CategoryPrice").setValue("null");
                                }else
                                    {
                                        newPost.child("CategoryPrice").setValue(mCategoryPrice.getText().toString());
                                    }

                                // With no categories loaded, the spinner has no selection and the
                                // string "null" is stored.
                                newPost.child("Category").setValue(mSpinner.getSelectedItem() == null ? "null" : mSpinner.getSelectedItem().toString());

                                progressDialog.dismiss();
                                finish();

                            }else {

                                Toast.makeText(DialogAddMenuItem.this, "حاول مرة أخري", Toast.LENGTH_SHORT).show();
                            }

                                }).addOnFailureListener(onFailure);

                }).addOnFailureListener(onFailure);

                }

        });


        mMenuCategoryImage.setOnClickListener((v)->{
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, GALLERY_REQUEST);
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            mImageUri = data.getData();
            CropImage.activity(mImageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1,1)
                    .start(DialogAddMenuItem.this);

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mImageUri = result.getUri();
                mMenuCategoryImage.setImageURI(mImageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }
    }
