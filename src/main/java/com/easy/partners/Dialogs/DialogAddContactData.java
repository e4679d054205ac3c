package com.easy.partners.Dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.easy.partners.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class DialogAddContactData extends AppCompatActivity {

    private TextView mAddCategory;
    private TextInputEditText mCategory;
    private Button mAddCategoryButton;

    private DatabaseReference mDatabase;
    private String mKey,mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_contact_data);


        mKey = getIntent().getExtras().getString("key");
        mTitle = getIntent().getExtras().getString("title");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mAddCategory = findViewById(R.id.addMenuCategoryTxt);
        if (mTitle.equals("Address")){
            mAddCategory.setText("إضافة عنوان");
        }else
            {
                mAddCategory.setText("إضافة رقم هاتف");
            }

        mAddCategoryButton = findViewById(R.id.addMenuCategoryButton);
        mCategory = findViewById(R.id.input_menu_category);


        final ProgressDialog progressDialog = new ProgressDialog(DialogAddContactData.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("إضافة البيانات الجديدة...");


        mAddCategoryButton.setOnClickListener((v)->{

            if (mCategory.getText().toString().isEmpty()){
                mCategory.setError("قم بكتابة البيانات");
            }else
                {
                    progressDialog.show();
                    new android.os.Handler().postDelayed(
                            () -> {
                                mDatabase.child("Clients").child(mKey).child(mTitle).push().child("Data").setValue(mCategory.getText().toString().trim());

                                progressDialog.dismiss();
                                finish();
                            }, 500);
                }
        });

    }
}
