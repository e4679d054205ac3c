/*
 * Screen where a client turns delivery on or off and adds delivery places. The checkbox state is
 * written as "yes" or "no" to Clients/<USER_ID>/Delivery and also shows or hides the container
 * that holds the place input. Tapping the text label toggles the same state. The starting state
 * comes from the "key" intent extra, and each added place is pushed as a new child under
 * DeliveryPlaces.
 */
package com.easy.partners.Dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.R;
import com.easy.partners.UserID;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class DeliveryActivity extends AppCompatActivity {

    private LinearLayout mContainer;
    private CheckBox mDeliveryCheck;
    private EditText mDeliveryEditText;
    Button mAddDeliveryPlace;
    private RecyclerView mRecyclerDeliveryPlaces;
    TextView mDeliveryText;


    private DatabaseReference mDatabase;
    private UserID mUser;
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);

        // Requires an extras bundle with a "key" string; it carries the current delivery setting
        // and is compared with "yes" further down.
        mKey = getIntent().getExtras().getString("key");
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);
        mUser = new UserID();


        mDeliveryCheck = findViewById(R.id.deliveryCheck);

        mDeliveryText = findViewById(R.id.deliveryText);
        mDeliveryEditText = findViewById(R.id.input_delivery);

        mAddDeliveryPlace = findViewById(R.id.addDeliveryButton);
        mContainer = findViewById(R.id.container);



        // This listener is registered before the initial state is applied at the end of onCreate.
        // So when the extra is "yes", setChecked(true) fires it and writes "yes" back;
        // setChecked(false) on a box that is already unchecked does not fire it.
        mDeliveryCheck.setOnCheckedChangeListener((btn, ischecked) -> {
            if (ischecked) {
                // Calling setChecked with the state the box already has does not fire the change
                // listener again, so this does not loop.
                mDeliveryCheck.setChecked(true);
                mDatabase.child("Clients").child(mUser.USER_ID).child("Delivery").setValue("yes");

                mContainer.setVisibility(View.VISIBLE);

            } else {
                mDeliveryCheck.setChecked(false);
                mDatabase.child("Clients").child(mUser.USER_ID).child("Delivery").setValue("no");

                mContainer.setVisibility(View.GONE);

            }
        });

        // Tapping the label flips the checkbox, and that setChecked call also triggers the change
        // listener above. As a result the same database value and visibility are applied twice.
        mDeliveryText.setOnClickListener((v)->{
            if (mDeliveryCheck.isChecked()){
                mDeliveryCheck.setChecked(false);
                mDatabase.child("Clients").child(mUser.USER_ID).child("Delivery").setValue("no");

                mContainer.setVisibility(View.GONE);
            }
            else
                {
                    mDeliveryCheck.setChecked(true);
                    mDatabase.child("Clients").child(mUser.USER_ID).child("Delivery").setValue("yes");

                    mContainer.setVisibility(View.VISIBLE);
                }
        });


        // Only the exact string "yes" starts with the box checked and the container visible; any
        // other value starts hidden.
        if (mKey.equals("yes")){
            mDeliveryCheck.setChecked(true);
            mContainer.setVisibility(View.VISIBLE);
        }else
            {
                mDeliveryCheck.setChecked(false);
                mContainer.setVisibility(View.GONE);
            }


        mAddDeliveryPlace.setOnClickListener((v)->{

            if (mDeliveryEditText.getText().toString().isEmpty()){
                mDeliveryEditText.setError("برجاء إضافة مكان التوصيل");
            }else
                {
                    mDeliveryEditText.setError(null);
                    // push() creates a new unique key for each place, so adding the same text
                    // twice stores two entries; the field is cleared once the write is issued,
                    // without waiting for it to finish.
                    mDatabase.child("Clients").child(mUser.USER_ID).child("DeliveryPlaces").push().child("Place").setValue(mDeliveryEditText.getText().toString());
                    Toast.makeText(DeliveryActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    mDeliveryEditText.setText("");
                }
        });
    }
}
