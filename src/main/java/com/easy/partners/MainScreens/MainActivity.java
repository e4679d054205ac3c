/*
 * Hosts the dashboard: the layout's container receives a DashboardFragment the first time the
 * activity is created.
 */
package com.easy.partners.MainScreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.easy.partners.Fragments.DashboardFragment;
import com.easy.partners.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another would stack a second dashboard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DashboardFragment())
                    .commit();
        }
    }
}
