/*
 * Screen that adds a menu category under Clients/<key>/Category. The key is the typed name with
 * whitespace and the characters . # $ [ ] / removed, the characters Firebase does not allow in
 * keys. A single read of the Category node first checks whether that key exists. If it does, the
 * field shows an error; otherwise the trimmed name is written as CategoryName and the screen
 * closes.
 */
package com.easy.partners.Dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DialogMenuCategory extends AppCompatActivity {

    private TextView mAddCategory;
    private TextInputEditText mCategory;
    private Button mAddCategoryButton;

    private DatabaseReference mDatabase;
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_menu_category);



        mKey = getIntent().getExtras().getString("key");


        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mAddCategory = findViewById(R.id.addCategoryTxt);
        mAddCategoryButton = findViewById(R.id.addCategoryButton);
        mCategory = findViewById(R.id.input_category);


        final ProgressDialog progressDialog = new ProgressDialog(DialogMenuCategory.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("إضافة صنف جديد...");

        mAddCategoryButton.setOnClickListener((v)->{

            if (mCategory.getText().toString().isEmpty()){
                mCategory.setError("قم بكتابة الصنف");
            }else
                {

                    // The list is read once per click, so the duplicate check reflects the data as
                    // it stood when that read returned.
                    mDatabase.child("Clients").child(mKey).child("Category").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Names are compared by their stripped key; for example, "Hot Drinks"
                            // becomes "HotDrinks", so a later "HotDrinks" or "Hot. Drinks" counts
                            // as an existing category.
                            if (dataSnapshot.child(mCategory.getText().toString().replaceAll("[\\s.#$\\[\\]/]","")).exists())
                            {
                                mCategory.setError("هذا الصنف موجود مسبقاً");
                            }else
                                {
                                    progressDialog.show();

                                    // The key is the stripped name, while CategoryName keeps the
                                    // trimmed display text; for example, key "HotDrinks" holds the
                                    // value "Hot Drinks".
                                    mDatabase.child("Clients").child(mKey).child("Category").child(mCategory.getText().toString().replaceAll("[\\s.#$\\[\\]/]","")).child("CategoryName").setValue(mCategory.getText().toString().trim());

                                    // Dismiss and finish follow the setValue call at once, without
                                    // waiting for the write to complete.
                                    progressDialog.dismiss();
                                    finish();
                                }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read, such as one refused by database rules, shows a
                            // retry message and adds nothing.
                            Toast.makeText(DialogMenuCategory.this, "حدث خطأ من فضلك حاول مرة أخري", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
        });
    }


    }
