/*
 * Lists, adds and deletes one kind of contact entry for a client, and for phone entries shows a
 * click count and an availability switch. The intent extras "key" and "title" select the node
 * Clients/<key>/<title>. A title of "Address" hides the phone controls, and any other title shows
 * them. A FirebaseRecyclerAdapter streams that node's children into rows. A long press on a row
 * deletes its entry after confirmation, and the floating button opens DialogAddContactData with
 * the same key and title. The adapter is built in onCreate and rebuilt in each onStart, with the
 * previous one cleaned up first; onDestroy cleans up the last one.
 */
package com.easy.partners.MainScreens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.partners.Dialogs.DialogAddContactData;
import com.easy.partners.FirebaseModels.ContactModel;
import com.easy.partners.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ContactActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;

    /**
     * mTitle is used both to choose the heading and as the database child name whose entries are
     * listed.
     */
    private String mKey, mTitle;

    private TextView mTitleTxt;

    private TextView mPhoneClick;
    private Switch mPhoneActive;

    private RecyclerView mRecycler;

    private FloatingActionButton mFloatingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        mKey = getIntent().getExtras().getString("key");
        mTitle = getIntent().getExtras().getString("title");

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mTitleTxt = findViewById(R.id.titleTxt);

        mPhoneClick = findViewById(R.id.phoneClick);
        mPhoneActive = findViewById(R.id.phoneActive);

        // Exact, case-sensitive match; any other title, including a differently cased "address",
        // is treated as the phone list.
        if (mTitle.equals("Address")) {

                mTitleTxt.setText("عنوان العميل");

                mPhoneActive.setVisibility(View.GONE);
                mPhoneClick.setVisibility(View.GONE);

            } else{

                mTitleTxt.setText("أرقام هواتف العميل");

                mPhoneActive.setVisibility(View.VISIBLE);
                mPhoneClick.setVisibility(View.VISIBLE);
            }

        mRecycler = findViewById(R.id.recyclerClients);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setHasFixedSize(true);

        mFloatingButton = findViewById(R.id.floating);
        mFloatingButton.setOnClickListener(v-> {
            Intent intent = new Intent(ContactActivity.this, DialogAddContactData.class);
            intent.putExtra("key", mKey);
            intent.putExtra("title", mTitle);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DialogAddContactData in the task and
            // clears activities above it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // One-time read of the client node; both PhoneAvailability and PhoneClick must exist
        // there.
        mDatabase.child("Clients").child(mKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // PhoneAvailability is stored as a string; only "yes" checks the switch, and any
                // other value leaves it unchecked. If setChecked changes the state after the
                // switch listener below is registered, that listener writes the same value back.
                if (dataSnapshot.child("PhoneAvailability").getValue().toString().equals("yes")){
                    mPhoneActive.setChecked(true);
                } else{
                    mPhoneActive.setChecked(false);
                }

                mPhoneClick.setText(dataSnapshot.child("PhoneClick").getValue().toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //Toggle phone availability

        mPhoneActive.setOnCheckedChangeListener((phoneButton, enable) -> {
                // Each toggle writes "yes" or "no" to the database at once, with no confirmation.
                if (enable) {

                    mDatabase.child("Clients").child(mKey).child("PhoneAvailability").setValue("yes");

                } else {
                    mDatabase.child("Clients").child(mKey).child("PhoneAvailability").setValue("no");
                }
            }
        );

        // On first launch onCreate and then onStart both run, so the adapter built here is
        // replaced straight away in onStart.
        showContactData();
    }

    @Override
    public void onStart() {
        super.onStart();
        showContactData();
    }

    @Override
    protected void onDestroy() {
        // By this point showContactData has set an adapter, so the cast has an adapter to clean
        // up.
        super.onDestroy();
        ((FirebaseRecyclerAdapter<?, ?>) mRecycler.getAdapter()).cleanup();
    }

    // Replaces the adapter in use, whose listeners are removed first.
    private void showContactData() {
        // cleanup detaches the old adapter's database listeners so only the new adapter keeps
        // receiving updates.
        if (mRecycler.getAdapter() != null) {
            ((FirebaseRecyclerAdapter<?, ?>) mRecycler.getAdapter()).cleanup();
        }

        // Arguments are the model class, the row layout, the holder class the adapter
        // instantiates, and the node whose children become rows; each child is mapped to a
        // ContactModel.
        FirebaseRecyclerAdapter<ContactModel, ContactActivity.ContactViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ContactModel, ContactViewHolder>(
                ContactModel.class,
                R.layout.row_data,
                ContactActivity.ContactViewHolder.class,
                mDatabase.child("Clients").child(mKey).child(mTitle)) {

            @Override
            protected void populateViewHolder(final ContactViewHolder viewHolder, ContactModel model, final int position) {

                // The row's child key is captured here so the delete dialog removes exactly this
                // entry.
                final String key = getRef(position).getKey();

                viewHolder.setData(model.getData());

                viewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);

                        builder.setMessage("هل حقاً تريد مسح هذه البيانات!؟");

                        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Removing the child makes the adapter's listener drop the row, so
                                // the list updates without any other refresh.
                                mDatabase.child("Clients").child(mKey).child(mTitle).child(key).removeValue();

                                dialogInterface.cancel();

                            }
                        });

                        builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.cancel();
                            }
                        });


                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Returning false reports the long click as not consumed.
                        return false;
                    }
                });
            }
        };

        mRecycler.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Public and static with a View constructor so the adapter can create instances from the class
     * passed to it.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        View mView;

        private static final int FADE_DURATION = 500;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            // The fade runs only when a holder is created; recycled holders are rebound through
            // setData without fading again.
            setFadeAnimation(mView);
        }

        public void setData(String data) {

            TextView contactTxt = mView.findViewById(R.id.row_txt);
            contactTxt.setText(data);
        }

        private void setFadeAnimation(View view) {
            // Fades the row from fully transparent to fully opaque over FADE_DURATION, 500 ms.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(FADE_DURATION);
            view.startAnimation(animation);
        }
    }
}
