/*
 * Signs a user in with a username and password, then opens MainActivity only if a matching client
 * record exists in the Realtime Database. The click handler in onCreate normalizes the username
 * and passes it to login as an email-style address. login shows a progress dialog and calls
 * Firebase Auth. On success it does a one-time read of the "Clients" node. That read builds the
 * normalized username again from the input field, so the field is expected to hold the same text
 * from the click until the callback runs.
 */
package com.easy.partners.LoginScreens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easy.partners.MainScreens.MainActivity;
import com.easy.partners.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LoginActivity extends AppCompatActivity {

    /**
     * Root reference of the database; keepSynced(true) on the root asks the client to keep the
     * whole tree cached locally, and both the login check and later reads go through it.
     */
    private DatabaseReference mDatabase;

    private EditText mUsernameInput, mPasswordInput;
    private Button mLogin;
    /**
     * Assigned inside login just before each sign-in call rather than in onCreate.
     */
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.keepSynced(true);

        mUsernameInput = findViewById(R.id.input_email);
        mPasswordInput = findViewById(R.id.input_password);
        mLogin = findViewById(R.id.login_button);

        // Sign-in is attempted only when both fields are non-empty; otherwise no network call is
        // made and only the field error markers are updated.
        mLogin.setOnClickListener(v-> {

            if(!mUsernameInput.getText().toString().isEmpty()&&!mPasswordInput.getText().toString().isEmpty()){
                // The username is lowercased and every whitespace character is removed, including
                // inner ones, before the fixed domain suffix is appended; for example " Ali Hassan
                // " becomes "alihassan" plus the suffix.
                login(mUsernameInput.getText().toString().toLowerCase().replaceAll("\\s","")+"@app-accounts.example",
                        mPasswordInput.getText().toString());
            } else {

                // This branch runs only when at least one field is empty; the username error is
                // cleared only if the field is non-empty and the built address matches
                // Patterns.EMAIL_ADDRESS.
                if (!mUsernameInput.getText().toString().isEmpty()&&Patterns.EMAIL_ADDRESS.matcher(mUsernameInput.getText().toString().toLowerCase().replaceAll("\\s","")+"@app-accounts.example").matches()) {
                    mUsernameInput.setError(null);
                } else {
                    mUsernameInput.setError("من فضلك إدخل إسم المستخدم");
                }

                // The password error clears only for lengths 4 to 10 inclusive, so a 3-character
                // password keeps its error; this range is checked only here and not on the sign-in
                // path.
                if(!mPasswordInput.getText().toString().isEmpty()&&mPasswordInput.getText().toString().length()>=4
                        &&mPasswordInput.getText().toString().length()<=10){
                    mPasswordInput.setError(null);
                } else {
                    mPasswordInput.setError("من فضلك إدخل كلمة المرور");
                }
            }

        });
    }

    public void login(String email, String password){

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("جاري تسجيل الدخول...");
        progressDialog.show();

        // Repeats the emptiness check for callers that reach login without going through the click
        // handler.
        if(!TextUtils.isEmpty(email)&&!TextUtils.isEmpty(password)){

            mAuth = FirebaseAuth.getInstance();

            mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener((task)->{

                if(task.isSuccessful()){
                    progressDialog.dismiss();

                    // Reads the whole "Clients" node once; an authenticated account is still
                    // refused if no child keyed by the normalized username exists there.
                    mDatabase.child("Clients").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child(mUsernameInput.getText().toString().toLowerCase().replaceAll("\\s","")).exists()){

                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                // finish removes this screen so Back from MainActivity does not
                                // return to the login form.
                                finish();

                            } else {
                                Toast.makeText(LoginActivity.this, "لا يمكن تسجيل الدخول تم مسح الحساب", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // Runs when the read is denied or fails; the user stays on this
                            // screen.
                            Toast.makeText(LoginActivity.this, "لا يمكن تسجيل الدخول في الوقت الحالي", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                    Toast.makeText(LoginActivity.this, "لا يمكن تسجيل الدخول في الوقت الحالي", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });

        } else {
            Toast.makeText(LoginActivity.this, "من فضلك تأكد من إسم المستخدم وكلمة المرور", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }
    }
}
