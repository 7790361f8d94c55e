package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.row;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.Activity.RegistStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.ReservationDateActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationListItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reservation list of the attendance screen. */
@RunWith(RobolectricTestRunner.class)
public class ReservationListTest {
    private static final String SHOOTING = "권총 사격 훈련";
    private static final String FITNESS = "체력 검정";
    private static final String MARTIAL_ARTS = "체포술 훈련";
    @Rule
    public final AppDevice device = new AppDevice();

    /**
     * Casts the view with the given id inside the row; an id that is not a TextView throws
     * ClassCastException.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListIsSortedByLatestStartDateWithEachRowInItsLook() throws Exception {
        Activity attendance = device.login("stud01", "pass01");

        View shooting = row(attendance, SHOOTING);
        View fitness = row(attendance, FITNESS);
        View martialArts = row(attendance, MARTIAL_ARTS);
        // Screen position by getTop gives the order fitness, then shooting, then martial arts.
        assertTrue(fitness.getTop() < shooting.getTop() && shooting.getTop() < martialArts.getTop());
        assertEquals(device.app.getString(R.string.msg_reservation_available), text(shooting, R.id.reservation_list_not_reserved_state_btn));
        // The available row's background must be a ColorDrawable of ultralightgray.
        assertEquals(device.app.getColor(R.color.ultralightgray),
                ((ColorDrawable) shooting.findViewById(R.id.reservation_list_background_ll).getBackground()).getColor());
        assertEquals(device.app.getString(R.string.msg_reservation_unavailable), text(fitness, R.id.reservation_list_not_reserved_state_btn));
        assertEquals(device.app.getString(R.string.msg_reservation_unavailable), text(martialArts, R.id.reservation_list_not_reserved_state_btn));
    }

    @Test
    public void noReservationShowsTheEmptyView() throws Exception {
        // A reply with result 2 and no value must bring up the no-data view.
        device.pointAt(device.fixedReplyServer("{\"result\":2}"));
        device.startApp();
        Activity attendance = device.next();

        waitFor(() -> attendance.findViewById(R.id.reservation_list_no_data_rl).isShown());
    }

    @Test
    public void aRowWithoutGroupAndSeatCountsIsStillListed() throws Exception {
        row(device.login("stud01", "pass01"), SHOOTING);
        // This row has only a number, a title and the two available dates, and it must still
        // appear once device.front() reloads with this reply.
        device.pointAt(device.fixedReplyServer("{\"result\":1,\"value\":[{\"rsv_no\":9,\"rsv_title\":\"야간 사격\","
                + "\"rsv_available_start_date\":\"20260101000000\",\"rsv_available_end_date\":\"20260101235959\"}]}"));

        row(device.front(), "야간 사격");
    }

    @Test
    public void pickingAnAvailableRowOpensTheDateScreenWithIt() throws Exception {
        row(device.login("stud01", "pass01"), SHOOTING).findViewById(R.id.reservation_list_not_reserved_state_btn).performClick();

        Activity dateScreen = device.next();
        assertEquals(ReservationDateActivity.class, dateScreen.getClass());
        // The shooting row's rsv_no of 1 travels in the "RESERVATION_LIST_ROW_ITEM" extra.
        assertEquals(1, ((ReservationListItem) dateScreen.getIntent().getSerializableExtra("RESERVATION_LIST_ROW_ITEM")).rsv_no);
    }

    @Test
    public void pickingOutOfRangeOrFullSaysWhy() throws Exception {
        Activity attendance = device.login("stud01", "pass01");

        // A tap on the whole row gives the out-of-range message for fitness and the no-seat
        // message for martial arts.
        row(attendance, FITNESS).performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.msg_not_reservation_range), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        row(attendance, MARTIAL_ARTS).performClick();
        assertEquals(device.app.getString(R.string.msg_not_remain_seat), message(dialog()));
    }

    /** The shooting row after the member booked a slot of it and came back to the list. */
    private View reservedShootingRow() throws Exception {
        device.reserve(device.login("stud01", "pass01"), SHOOTING);
        View shooting = row(device.back(), SHOOTING);
        // The booked layout is polled for, since the list fills in after the return to it.
        waitFor(() -> shooting.findViewById(R.id.reservation_list_already_reserved_ll).isShown());
        return shooting;
    }

    @Test
    public void aReservedRowShowsTheBookingItsNoticeAndRefusesAnotherPick() throws Exception {
        View shooting = reservedShootingRow();
        // The expected date is the test's current day plus one, formatted as yy-MM-dd.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yy-MM-dd").format(day.getTime()), text(shooting, R.id.reservation_list_reserved_date_tv));
        // The time line is "10:00 1" followed by the group-name string.
        assertEquals("10:00 1" + device.app.getString(R.string.rsv_group_name), text(shooting, R.id.reservation_list_reserved_time_tv));
        shooting.performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.msg_already_reserved), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        shooting.findViewById(R.id.reservation_list_reserved_notice_btn).performClick();
        assertEquals("개인 귀마개를 지참하고 10분 전까지 입실하세요.", message(dialog()));
    }

    @Test
    public void changeConfirmsThenOpensTheDateScreen() throws Exception {
        View shooting = reservedShootingRow();
        shooting.findViewById(R.id.reservation_list_update_btn).performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.msg_warning_change_reservation), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(ReservationDateActivity.class, device.next().getClass());
    }

    @Test
    public void cancelConfirmsCancelsAndReloads() throws Exception {
        View shooting = reservedShootingRow();
        shooting.findViewById(R.id.reservation_list_delete_btn).performClick();
        // This first dialog is the cancel confirmation; the second reports the deletion.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog cancelled = dialog();
        assertEquals(device.app.getString(R.string.msg_reservation_deleted), message(cancelled));
        click(cancelled, AlertDialog.BUTTON_POSITIVE);
        // The row is looked up again in the same attendance screen, because the reload builds new
        // row views.
        View reloaded = row((Activity) shooting.getContext(), SHOOTING);
        waitFor(() -> reloaded.findViewById(R.id.reservation_list_not_reserved_ll).isShown());
    }

    @Test
    public void anInvalidTokenEndsTheSession() throws Exception {
        row(device.login("stud01", "pass01"), SHOOTING);
        UserInformation.getInstance(device.app).setToken("expired-token");
        device.front();

        assertEquals(RegistStudActivity.class, device.next().getClass());
        assertEquals("", UserInformation.getInstance(device.app).getStudentName());
    }
}
