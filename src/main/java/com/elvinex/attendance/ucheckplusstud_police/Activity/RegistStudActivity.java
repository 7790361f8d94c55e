/*
 * Hosts the login fragment as the whole window content, with the action bar's home button turned
 * off.
 */
package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.os.Bundle;

import com.elvinex.attendance.ucheckplusstud_police.Fragment.RegistStudFragment;

/**
 * Login screen.
 */
public class RegistStudActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableDrawer();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RegistStudFragment()).commit();
    }
}
