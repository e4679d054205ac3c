/*
 * Builds a partner's dashboard: a grid of cards that either open other screens or write straight
 * to the Firebase Realtime Database under Clients/<user id>, plus a horizontal list of the
 * client's delivery places. Navigation cards pass the user id as the "key" extra, and the delivery
 * card passes the stored Delivery flag instead. The Delivery value is read once in onCreateView
 * and again on every onResume. That value is kept in mDeliveryCheck and controls whether the
 * places list is shown. showPlaces rebinds the list from Clients/<id>/DeliveryPlaces in
 * onCreateView, onStart and onResume. A location is saved only once permission is held and the
 * fused provider has a last known fix.
 */
package com.easy.partners.Fragments;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.Dialogs.ChangePasswordDialog;
import com.easy.partners.Dialogs.DeliveryActivity;
import com.easy.partners.Dialogs.DialogAccount;
import com.easy.partners.Dialogs.DialogUpdateName;
import com.easy.partners.FirebaseModels.DeliveryPlacesModel;
import com.easy.partners.FirebaseModels.RequestsModel;
import com.easy.partners.LoginScreens.LoginActivity;
import com.easy.partners.MainScreens.ContactActivity;
import com.easy.partners.MainScreens.GalleryActivity;
import com.easy.partners.MainScreens.MenuActivity;
import com.easy.partners.R;
import com.easy.partners.UserID;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class DashboardFragment extends Fragment {

    /**
     * Each of the thirteen cards found in onCreateView gets exactly one click listener there.
     */
    private CardView mMenu, mAddress, mPhone, mGallery, mAccount, mUpdateName, mAskAdmins
            , mLogout, mChangePass, mDelivery, mOpenTime, mCloseTime, mLocation, mProfilePic, mCoverPic;

    /**
     * USER_ID is the child key under Clients for every read and write here, and it is the value of
     * the "key" extra for most navigation intents.
     */
    private UserID userID;

    /**
     * Laid out horizontally. Its visibility follows the Delivery flag, and its adapter is replaced
     * on each showPlaces call.
     */
    private RecyclerView mRecyclerDeliveryPlaces;
    /**
     * Obtained on each successful pass of getDeviceLocation rather than once up front.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Database root; every path in this class is built from it with child().
     */
    DatabaseReference mDatabase;

    /**
     * Text of Clients/<id>/Delivery, set to "no" when that node is absent. It stays null until the
     * first read completes, so an early tap on the delivery card sends a null extra.
     */
    private String mDeliveryCheck;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_dashboard, container, false);

        // Must be assigned before anything else, since the listeners and showPlaces all build
        // paths from it.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // keepSynced on the root makes the client mirror the whole tree locally, so the
        // single-value reads below can be answered from the local copy.
        mDatabase.keepSynced(true);

        mMenu = rootView.findViewById (R.id.menuLayout);

        mAddress = rootView.findViewById (R.id.addressLayout);

        mPhone = rootView.findViewById(R.id.callLayout);

        mGallery = rootView.findViewById (R.id.galleryLayout);

        mAccount = rootView.findViewById (R.id.accountLayout);

        mUpdateName = rootView.findViewById (R.id.pdfLayout);

        mAskAdmins = rootView.findViewById (R.id.askOpenLayout);

        mLogout = rootView.findViewById (R.id.logoutLayout);

        mChangePass = rootView.findViewById (R.id.changeLayout);

        mDelivery = rootView.findViewById (R.id.deliveryLayout);

        mOpenTime = rootView.findViewById (R.id.openLayout);

        mCloseTime = rootView.findViewById (R.id.closeLayout);

        mLocation = rootView.findViewById (R.id.locationLayout);

        userID = new UserID();

        // One-shot read of the whole root. Any Delivery value except exactly "no" shows the list,
        // so "yes" or "" both make it VISIBLE, and a missing node counts as "no".
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("Clients").child(userID.USER_ID).child("Delivery")
                        .exists()) {

                    mDeliveryCheck = dataSnapshot.child("Clients").child(userID.USER_ID).child("Delivery").getValue().toString();

                    if (mDeliveryCheck.equals("no")) {
                        mRecyclerDeliveryPlaces.setVisibility(View.GONE);
                    }
                    else {
                        mRecyclerDeliveryPlaces.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mDeliveryCheck = "no";
                    mRecyclerDeliveryPlaces.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MenuActivity in the task and clears
        // activities above it, instead of stacking a second copy.
        mMenu.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("key", userID.USER_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // The address and phone cards open the same ContactActivity; only the "title" extra
        // ("Address" or "Phone") tells them apart.
        mAddress.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            intent.putExtra("key", userID.USER_ID);
            intent.putExtra("title", "Address");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        mPhone.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            intent.putExtra("key", userID.USER_ID);
            intent.putExtra("title", "Phone");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        mAccount.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DialogAccount.class);
            intent.putExtra("key", userID.USER_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // Unlike the other navigation cards, no "key" extra is sent here.
        mUpdateName.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), DialogUpdateName.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        mGallery.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("key", userID.USER_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // On tap the whole root is read once. A ClientAvailability of "no" means the account is
        // not active, and the Requests children are scanned for this UID. If a match still has
        // IsSeen "no", a toast reports it and the method returns, so no duplicate request is
        // pushed.
        mAskAdmins.setOnClickListener(view -> mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String stateCheck = dataSnapshot.child("Clients").child(userID.USER_ID).child("ClientAvailability").getValue().toString();

                if (stateCheck.equals("no")) {
                    for (DataSnapshot requests : dataSnapshot.child("Requests").getChildren()) {
                        RequestsModel requestsModel = requests.getValue(RequestsModel.class);
                        if (requestsModel.getUID().equals(userID.USER_ID)) {
                            if (requestsModel.getIsSeen().equals("no")) {
                                Toast.makeText(getActivity(), "حسابك جاري مراجعته بالفعل", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // push() creates a child with a new unique, time-ordered key. UID and IsSeen
                    // are then written as two separate writes.
                    DatabaseReference mPush = FirebaseDatabase.getInstance().getReference("Requests").push();

                    mPush.child("UID").setValue(userID.USER_ID);

                    mPush.child("IsSeen").setValue("no");

                    Toast.makeText(getActivity(), "تم إرسال طلب لمراجعة حسابك", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Any ClientAvailability other than "no" is treated as already active.
                    Toast.makeText(getActivity(), "حسابك تم تفعيله بالفعل", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        }));

        // Sign-out happens before LoginActivity starts, and finishing the host activity keeps Back
        // from returning to the dashboard.
        mLogout.setOnClickListener(view -> {
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        });

        mChangePass.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ChangePasswordDialog.class);
            startActivity(intent);
        });

        // The extra carries the Delivery text ("no" or the stored value), not the user id.
        mDelivery.setOnClickListener(view -> {

                Intent intent = new Intent(getActivity(), DeliveryActivity.class);
                intent.putExtra("key", mDeliveryCheck);
                startActivity(intent);

        });

        mOpenTime.setOnClickListener(view -> {
            // The picker opens at the current hour and minute, and the trailing false argument
            // gives it a 12-hour face.
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The picked time is stored as the hour and the two-digit minute joined with no
            // separator, e.g. 9:05 becomes "905" and 13:30 becomes "1330"; the hour is 0–23
            // whatever the picker's 12-hour display.
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), R.style.DialogTheme, (timePicker, mHour, mMinute) ->
                    mDatabase.child("Clients").child(userID.USER_ID).child("OpenTime").setValue(String.valueOf(mHour) + (mMinute < 10 ? "0" : "") + mMinute), hour, minute, false);

            mTimePicker.setTitle("وقت بدأ العمل");
            mTimePicker.show();
        });

        // Mirrors the open-time card; only the child name and the dialog title differ.
        mCloseTime.setOnClickListener(view -> {
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Same encoding as OpenTime: hour then two-digit minute joined as text, so 21:07 is
            // stored as "2107".
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), R.style.DialogTheme, (timePicker, mHour, mMinute) ->
                    mDatabase.child("Clients").child(userID.USER_ID).child("CloseTime").setValue(String.valueOf(mHour) + (mMinute < 10 ? "0" : "") + mMinute), hour, minute, false);

            mTimePicker.setTitle("وقت إنتهاء العمل");
            mTimePicker.show();
        });

        // Reads only Clients/<id>, and only Latitude decides which prompt appears. Both prompts
        // run getDeviceLocation on the positive button and simply dismiss on the negative one.
        mLocation.setOnClickListener(view -> mDatabase.child("Clients").child(userID.USER_ID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.child("Latitude").exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("برجاء تفعيل الGPS والعلم بأنه سوف يتم إعتبار مكانك الحالي هو العنوان!");

                    builder.setPositiveButton("حسناً", (dialog, id) -> getDeviceLocation());

                    builder.setNegativeButton("لا", (dialog, id) -> dialog.cancel());

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("تم تحديد مكانك مسبقاً هل تريد تغييره لمكانك الحالي!؟");

                    builder.setPositiveButton("حسناً", (dialog, id) -> getDeviceLocation());

                    builder.setNegativeButton("لا", (dialog, id) -> dialog.cancel());

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        }));

        // Bound here, after the listeners above are registered but before showPlaces, which calls
        // getAdapter on it.
        mRecyclerDeliveryPlaces = rootView.findViewById (R.id.recyclerPlaces);

        mRecyclerDeliveryPlaces.setLayoutManager(new LinearLayoutManager(getActivity()
                , LinearLayoutManager.HORIZONTAL, false));

        // setHasFixedSize tells RecyclerView that adapter changes never resize the list itself, so
        // inserts and removals skip a full relayout.
        mRecyclerDeliveryPlaces.setHasFixedSize(true);

        showPlaces();

        return rootView;

    }

    /**
     * Requests permission only when both fine and coarse are missing; either one alone is enough
     * to proceed. After a request (code 1) it returns without reading a location, so the read
     * happens on a later call once permission is held.
     */
    void getDeviceLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        try {
            // getLastLocation returns the provider's cached fix rather than starting a new one.
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
            mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(task -> {
                // A failed task is ignored silently and nothing is written.
                if (task.isSuccessful()) {
                    Location loc = task.getResult();

                    // No last known location yet (e.g. GPS just turned on)
                    if (loc == null) {
                        return;
                    }

                    // Latitude and Longitude are two separate writes of doubles, and the Latitude
                    // child is what the location card checks on its next tap.
                    DatabaseReference mLatlng = mDatabase.child("Clients").child(userID.USER_ID);

                    mLatlng.child("Latitude").setValue(loc.getLatitude());
                    mLatlng.child("Longitude").setValue(loc.getLongitude());
                }
            });
        }
        catch (SecurityException e) {
            // getLastLocation throws SecurityException if permission is absent when it runs. The
            // message is logged and no location is saved.
            Log.e("Exception: %s", e.getMessage());

        }
    }

    @Override
    public void onResume() {
        // Together with onStart, a fresh start runs showPlaces up to three times. Each run
        // replaces the previous adapter.
        super.onResume();

        showPlaces();

        // Repeats the onCreateView read so that a Delivery value changed while the fragment was
        // paused is reflected on return.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("Clients").child(userID.USER_ID).child("Delivery")
                        .exists()) {

                    mDeliveryCheck = dataSnapshot.child("Clients").child(userID.USER_ID).child("Delivery").getValue().toString();

                    if (mDeliveryCheck.equals("no")) {
                        mRecyclerDeliveryPlaces.setVisibility(View.GONE);
                    }
                    else {
                        mRecyclerDeliveryPlaces.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mDeliveryCheck = "no";
                    mRecyclerDeliveryPlaces.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        showPlaces();
    }

    /**
     * Releases the current adapter's database listener when the view goes away, so it no longer
     * holds the destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FirebaseRecyclerAdapter<?, ?>) mRecyclerDeliveryPlaces.getAdapter()).cleanup();
    }

    /**
     * Each call builds a new adapter bound to this client's DeliveryPlaces node and replaces the
     * one already set, whose listeners it removes; it runs from onCreateView, onStart and onResume.
     */
    private void showPlaces() {
        if (mRecyclerDeliveryPlaces.getAdapter() != null) {
            ((FirebaseRecyclerAdapter<?, ?>) mRecyclerDeliveryPlaces.getAdapter()).cleanup();
        }
        // Arguments are the model class, the row layout, the holder class and the node to observe.
        // FirebaseUI creates PlaceViewHolder reflectively through its public View constructor,
        // which is why that class is public and static.
        FirebaseRecyclerAdapter<DeliveryPlacesModel, PlaceViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<DeliveryPlacesModel, PlaceViewHolder>
                        (DeliveryPlacesModel.class, R.layout.row_category_menu, PlaceViewHolder.class
                                , mDatabase.child("Clients").child(userID.USER_ID).child("DeliveryPlaces")) {
                    @Override
                    protected void populateViewHolder(PlaceViewHolder viewHolder, DeliveryPlacesModel model, int position) {
                        // The node key is captured at bind time, so a later delete targets this
                        // exact child even if positions shift. The removal then fires the
                        // adapter's listener, which drops the row.
                        final String key = getRef(position).getKey();

                        viewHolder.setPlace(model.getPlace());

                        viewHolder.mView.setOnLongClickListener(view -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("هل حقاً تريد مسح هذا المكان!؟");

                            builder.setPositiveButton("نعم", (dialog, id) -> {
                                mDatabase.child("Clients").child(userID.USER_ID).child("DeliveryPlaces").child(key).removeValue();
                                dialog.cancel();
                            });

                            builder.setNegativeButton("لا", (dialog, id) -> dialog.cancel());

                            AlertDialog alert = builder.create();
                            alert.show();

                            // Returning false leaves the long press unconsumed, so the row's
                            // ordinary click handling still runs on release.
                            return false;
                        });
                    }
                };

        mRecyclerDeliveryPlaces.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Holds the row's root view. The fade runs once per holder creation, so a recycled holder that
     * is rebound does not fade again.
     */
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {

        View mView;

        /**
         * Fade length in milliseconds.
         */
        private static final int FADE_DURATION = 500;

        public PlaceViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            setFadeAnimation(mView);

        }

        /**
         * Looks the TextView up on every bind rather than caching it in the holder.
         */
        public void setPlace (String place) {
            TextView placeText = mView.findViewById(R.id.txt_menu_category);

            placeText.setText(place);
        }

        private void setFadeAnimation(View view) {
            // Alpha runs from fully transparent (0) to opaque (1) over FADE_DURATION, i.e. 500 ms.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(FADE_DURATION);
            view.startAnimation(anim);
        }

    }

}
