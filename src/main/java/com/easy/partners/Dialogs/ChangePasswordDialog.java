/*
 * Screen that lets the signed-in user change their Firebase password. The click handler checks
 * both fields. When they pass, changePassword reauthenticates with the current email and the old
 * password, then sets the new password and copies it to the client's Password node. It then signs
 * out and opens LoginActivity. Each step starts only after the asynchronous step before it
 * succeeds, and any failure just shows a message and leaves the screen open.
 */
package com.easy.partners.Dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.partners.LoginScreens.LoginActivity;
import com.easy.partners.R;
import com.easy.partners.UserID;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ChangePasswordDialog extends AppCompatActivity {

    private TextView mTitleTxt;
    private TextInputEditText mNewPassword,mOldPassword;
    private Button mChangePassword;

    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private UserID mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_password);

        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root reference keeps the local cache of the whole database refreshed,
        // not only the nodes this screen writes.
        mDatabase.keepSynced(true);
        // USER_ID from this object names the client's node under Clients, where the new password
        // is mirrored.
        mUser = new UserID();




        mTitleTxt = findViewById(R.id.addMenuCategoryTxt);
        mNewPassword = findViewById(R.id.input_change_pass);
        mOldPassword = findViewById(R.id.input_old_pass);
        mChangePassword = findViewById(R.id.changeButton);




        mChangePassword.setOnClickListener((v)->{

            // Proceeds only when the old password is non-empty and the new one is 4 to 10
            // characters long; for example, a 3-character or 11-character new password lands in
            // the error branch.
            if (mOldPassword.getText().toString().isEmpty() || mNewPassword.getText().toString().length()<4 || mNewPassword.getText().toString().length()>10){

                // Inside the error branch each field is flagged on its own, using a 4 to 10
                // character range, and an error is cleared once its field passes.
                if (mOldPassword.getText().toString().isEmpty() || mOldPassword.getText().toString().length()<4 ||mOldPassword.getText().toString().length()>10){
                    mOldPassword.setError("من فضلك إدخل كلمة المرور القديمة");
                }else
                {
                    mOldPassword.setError(null);
                }

                if (mNewPassword.getText().toString().isEmpty() || mNewPassword.getText().toString().length()<4 ||mNewPassword.getText().toString().length()>10){
                    mNewPassword.setError("من فضلك إدخل كلمة المرور الجديدة");
                }else
                {
                    mNewPassword.setError(null);
                }

            }else
                {

                    // Requires a signed-in user, since the email is read from getCurrentUser() and
                    // is paired with the typed old password as the credential.
                    changePassword(mAuth.getCurrentUser().getEmail(),
                            mOldPassword.getText().toString());


                }

        });



        }

    /**
     * Reauthenticates first, because Firebase accepts updatePassword only after a recent sign-in;
     * the password update is chained inside the reauthentication callback, so it never runs with a
     * wrong old password.
     */
    private void changePassword(String email,String password){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        AuthCredential credential =  EmailAuthProvider.getCredential(email, password);


       user.reauthenticate(credential)
                .addOnCompleteListener((task) -> {
                    if (task.isSuccessful()) {
                        // The new password is read from the field when this callback runs, after
                        // reauthentication completes, not at the moment the button was pressed.
                        user.updatePassword(mNewPassword.getText().toString())
                                .addOnCompleteListener((task2) -> {
                                    if (task2.isSuccessful()) {

                                        Toast.makeText(ChangePasswordDialog.this,"تم تغيير كلمة المرور", Toast.LENGTH_SHORT).show();
                                        // Writes the same new password under
                                        // Clients/<USER_ID>/Password so the database value matches
                                        // the auth account; this is issued before signOut.
                                        mDatabase.child("Clients").child(mUser.USER_ID).child("Password").setValue(mNewPassword.getText().toString());
                                        // Signing out, then opening LoginActivity and finishing
                                        // this screen, forces a fresh login with the new password.
                                        FirebaseAuth.getInstance().signOut();

                                        startActivity(new Intent(ChangePasswordDialog.this, LoginActivity.class));
                                        finish();
                                    } else {
                                        Toast.makeText(ChangePasswordDialog.this,"حدث خطأ من فضلك حاول مرة أخري", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else{
                        // A failed reauthentication, such as a wrong old password, shows the same
                        // message as a failed update, so the two cases look alike to the user.
                        Toast.makeText(ChangePasswordDialog.this,"حدث خطأ من فضلك حاول مرة أخري", Toast.LENGTH_SHORT).show();
                    }
                });

    }


}
