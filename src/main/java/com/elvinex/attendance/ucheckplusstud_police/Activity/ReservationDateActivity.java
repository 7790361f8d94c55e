/*
 * Shows a spinner date picker limited to one reservation's actual start and end dates, and below
 * it the chosen day's time slots in a fragment. Each date change builds a new slot fragment for
 * that day and refreshes it. onResume refreshes the current fragment, so slot states are up to
 * date on return. The reservation comes from the intent and is passed to every slot fragment.
 */
package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvinex.attendance.ucheckplusstud_police.Fragment.ReservationTimeFragment;
import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationDateItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day within the reservation's actual range, and that day's time slots.
 */
public class ReservationDateActivity extends BaseFragmentActivity {
    private ReservationListItem mReservationListItem;
    private ReservationTimeFragment mReservationTimeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableDrawer();
        mReservationListItem = (ReservationListItem) getIntent().getSerializableExtra("RESERVATION_LIST_ROW_ITEM");

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // Both dates use the reservation's "yyyyMMddHHmmss" form. If parsing fails, any
            // calendar not yet set keeps the current time and the error is only logged.
            start.setTime(format.parse(mReservationListItem.rsv_actual_start_date));
            end.setTime(format.parse(mReservationListItem.rsv_actual_end_date));
        } catch (ParseException e) {
            ULog.e("failed to parse date : " + e.getMessage());
        }

        // the spinner form, so the day's time slots keep most of the screen
        DatePicker datePicker = new DatePicker(this, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        // The picker only offers days between these two instants.
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
        // The picker starts on the first day of the range. The listener fires only on later
        // changes, so the first day's fragment comes from the showDate call at the end of
        // onCreate.
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                (view, year, month, dayOfMonth) -> {
                    showDate(year, month, dayOfMonth);
                    // showDate has already committed the new fragment synchronously, so this
                    // refreshes the new day's list, not the old one.
                    mReservationTimeFragment.refreshList();
                });

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.reservation_date_container_fl);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(datePicker);
        // Height 0 with weight 1 gives the slot container all the space the picker leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        showDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mReservationTimeFragment is set by the showDate call in onCreate, so it exists on the
        // first resume.
        mReservationTimeFragment.refreshList();
    }

    private void showDate(int year, int month, int dayOfMonth) {
        ReservationDateItem dateItem = new ReservationDateItem();
        // Calendar months count from 0, hence month + 1: month 0 with day 5 yields "01" and "05"
        // after the four-digit year. Locale.ROOT keeps ASCII digits whatever the device language.
        dateItem.rsv_date = String.format(Locale.ROOT, "%04d%02d%02d", year, month + 1, dayOfMonth);
        mReservationTimeFragment = new ReservationTimeFragment(mReservationListItem, dateItem);
        // The commit is commitNow, not commit, so the fragment is attached before the caller's
        // refreshList runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.reservation_date_container_fl, mReservationTimeFragment).commitNow();
    }
}
