/*
 * Puts the reservation list fragment into the window's content area and has it reload its rows
 * each time the screen comes to the front, so changes made on other screens show on return.
 */
package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.os.Bundle;

import com.elvinex.attendance.ucheckplusstud_police.Fragment.ReservationListFragment;

/**
 * Home screen: the reservation list, reloaded each time the screen comes to the front.
 */
public class AttendanceCheckActivity extends BaseFragmentActivity {
    private ReservationListFragment mReservationListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableDrawer();
        mReservationListFragment = new ReservationListFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mReservationListFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set in onCreate, which always runs before the first onResume.
        mReservationListFragment.refreshList();
    }
}
