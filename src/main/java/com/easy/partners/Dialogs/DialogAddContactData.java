/*
 * Screen that adds one contact entry to a client. The "title" extra sets both the heading and the
 * child list under Clients/<key> that receives the entry. After non-empty input, a progress dialog
 * is shown for 500 ms; then the trimmed text is pushed as Data under a new key and the screen
 * closes.
 */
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

    private TextView mTitleTxt;
    private TextInputEditText mData;
    private Button mAddButton;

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

        mTitleTxt = findViewById(R.id.addMenuCategoryTxt);
        // Only the exact title "Address" gets the address heading and any other title gets the
        // phone heading, yet in both cases the title itself names the database list written to.
        if (mTitle.equals("Address")){
            mTitleTxt.setText("إضافة عنوان");
        }else
            {
                mTitleTxt.setText("إضافة رقم هاتف");
            }

        mAddButton = findViewById(R.id.addMenuCategoryButton);
        mData = findViewById(R.id.input_menu_category);


        final ProgressDialog progressDialog = new ProgressDialog(DialogAddContactData.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("إضافة البيانات الجديدة...");


        mAddButton.setOnClickListener((v)->{

            if (mData.getText().toString().isEmpty()){
                mData.setError("قم بكتابة البيانات");
            }else
                {
                    progressDialog.show();
                    // The write runs inside a 500 ms delayed post on the thread that created the
                    // Handler, here the main thread; dismiss and finish follow the setValue call
                    // without waiting for it to complete.
                    new android.os.Handler().postDelayed(
                            () -> {
                                // The check above uses the untrimmed text, so input made only of
                                // spaces passes and is stored as an empty string after trim().
                                mDatabase.child("Clients").child(mKey).child(mTitle).push().child("Data").setValue(mData.getText().toString().trim());

                                progressDialog.dismiss();
                                finish();
                            }, 500);
                }
        });

    }
}
