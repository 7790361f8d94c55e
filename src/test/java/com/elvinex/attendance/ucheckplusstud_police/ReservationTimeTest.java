package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.cell;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.row;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.Activity.RegistStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time slots of a day of the shooting training, and booking one. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTimeTest {
    @Rule
    public final AppDevice device = new AppDevice();
    private Activity attendance;

    @Before
    public void setUp() throws Exception {
        attendance = device.login("stud01", "pass01");
    }

    private Activity openShooting() throws Exception {
        row(attendance, "권총 사격 훈련").performClick();
        return device.next();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String group(String time, int group) {
        return time + " " + group + device.app.getString(R.string.rsv_group_name);
    }

    @Test
    public void aDayShowsTheNoticeTheTitleAndTheSlotsByGroupThenTime() throws Exception {
        Activity day = openShooting();

        View full = cell(day, device.app.getString(R.string.msg_reservation_disable));
        GridView grid = day.findViewById(R.id.reservation_time_gv);
        assertEquals("개인 귀마개를 지참하고 10분 전까지 입실하세요.", text(grid.getRootView(), R.id.reservation_time_notice_tv));
        assertEquals("[" + device.app.getString(R.string.rsv_code_shooting) + "] 권총 사격 훈련", text(grid.getRootView(), R.id.reservation_time_timezone_tv));
        assertEquals(group("10:00", 1), text(grid.getChildAt(0), R.id.reservation_group_time_tv));
        assertEquals(group("14:00", 1), text(full, R.id.reservation_group_time_tv));
        assertEquals(group("09:00", 2), text(grid.getChildAt(2), R.id.reservation_group_time_tv));
        assertEquals("1/3", text(grid.getChildAt(0), R.id.reservation_time_seat_tv));
        assertEquals(device.app.getString(R.string.msg_reservation_possible), text(grid.getChildAt(2), R.id.reservation_time_status_tv));
    }

    @Test
    public void anotherDayShowsThatDaysSlots() throws Exception {
        Activity day = openShooting();
        cell(day, device.app.getString(R.string.msg_reservation_possible));

        Calendar secondDay = Calendar.getInstance();
        secondDay.add(Calendar.DATE, 2);
        ViewGroup screen = (ViewGroup) ((ViewGroup) day.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) screen.getChildAt(0)).updateDate(secondDay.get(Calendar.YEAR), secondDay.get(Calendar.MONTH), secondDay.get(Calendar.DAY_OF_MONTH));
        String date = new SimpleDateFormat("yy-MM-dd").format(secondDay.getTime());
        waitFor(() -> {
            View first = ((GridView) day.findViewById(R.id.reservation_time_gv)).getChildAt(0);
            return first != null && date.equals(text(first, R.id.reservation_time_date_tv));
        });
    }

    @Test
    public void bookingAFreeSlotMarksItAndTheListRow() throws Exception {
        Activity day = device.reserve(attendance, "권총 사격 훈련");

        View mine = cell(day, device.app.getString(R.string.msg_reserved_now));
        assertEquals("2/3", text(mine, R.id.reservation_time_seat_tv));
        mine.performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.msg_already_reserved), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        cell(day, device.app.getString(R.string.msg_reservation_disable)).performClick();
        assertEquals(device.app.getString(R.string.msg_not_remain_seat), message(dialog()));

        View row = row(device.back(), "권총 사격 훈련");
        waitFor(() -> row.findViewById(R.id.reservation_list_already_reserved_ll).isShown());
    }

    @Test
    public void anInvalidTokenEndsTheSession() throws Exception {
        Activity day = openShooting();
        cell(day, device.app.getString(R.string.msg_reservation_possible));
        UserInformation.getInstance(device.app).setToken("expired-token");
        device.front();

        assertEquals(RegistStudActivity.class, device.next().getClass());
    }
}
