package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.Activity.AttendanceCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The login screen, as a fresh start opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppDevice device = new AppDevice();
    private Activity login;

    @Before
    public void setUp() throws Exception {
        login = device.loginScreen();
    }

    /**
     * Returns whatever alert shows after the tap, so it serves both the login button and the
     * phone-change button.
     */
    private AlertDialog press(int buttonId, String id, String password) throws Exception {
        AppDevice.enter(login, buttonId, id, password);
        return dialog();
    }

    @Test
    @Config(qualifiers = "ko")
    public void loginStoresTheUserAndOpensAttendance() throws Exception {
        // The Korean qualifier makes the agency name compare against its Korean text.
        assertEquals("경찰 교육원", ((TextView) login.findViewById(R.id.regist_student_univ_name_tv)).getText().toString());

        AlertDialog dialog = press(R.id.regist_student_auth_btn, "stud01", "pass01");
        assertEquals(device.app.getString(R.string.certification_complete), message(dialog));
        assertEquals("홍길동", UserInformation.getInstance(device.app).getStudentName());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void checksTermsThenIdThenPassword() {
        // One tap on the terms view fails the terms check and a second tap passes it, so the view
        // toggles; the warnings come one at a time, in the order terms, ID, password.
        login.findViewById(R.id.regist_student_agreement_iv).performClick();
        login.findViewById(R.id.regist_student_auth_btn).performClick();
        assertEquals(device.app.getString(R.string.agree_warning), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.regist_student_agreement_iv).performClick();
        login.findViewById(R.id.regist_student_auth_btn).performClick();
        assertEquals(device.app.getString(R.string.id_warning), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.regist_student_id_field_et)).setText("stud01");
        // The password check is also reached through the phone-change button, with the ID now
        // filled.
        login.findViewById(R.id.regist_change_phonenumber_btn).performClick();
        assertEquals(device.app.getString(R.string.pw_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() throws Exception {
        AlertDialog dialog = press(R.id.regist_student_auth_btn, "stud01", "wrong");

        assertEquals(device.app.getString(R.string.error_api_login_failed), message(dialog));
        // A failed login must leave the stored token empty.
        assertEquals("", UserInformation.getInstance(device.app).getToken());
    }

    @Test
    public void aRefusedDeviceGetsAToast() throws Exception {
        // The "test-keys" build tag makes the login end in the rooted-device toast instead of a
        // dialog, so the toast is polled for.
        ShadowBuild.setTags("test-keys");
        AppDevice.enter(login, R.id.regist_student_auth_btn, "stud01", "pass01");

        AppDevice.waitFor(() -> device.app.getString(R.string.error_api_rooted).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBadReplyAndANetworkErrorShowTheirReasonCodes() throws Exception {
        device.pointAt(device.fixedReplyServer("<html>busy</html>"));
        AlertDialog dialog = press(R.id.regist_student_auth_btn, "stud01", "pass01");
        assertTrue(message(dialog).contains("사유코드 1"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        device.server.stop();
        device.pointAt(device.server.url());
        assertTrue(message(press(R.id.regist_student_auth_btn, "stud01", "pass01")).contains("사유코드 2"));
    }

    @Test
    public void aReplyThatComesAfterTheScreenTurnedIsDropped() throws Exception {
        AppDevice.enter(login, R.id.regist_student_auth_btn, "stud01", "pass01");
        // Recreates the latest screen while the login reply is still on its way and waits one real
        // second for it; a fresh press on the new screen must then complete normally.
        login = device.screens.get(device.screens.size() - 1).recreate().get();
        long until = System.currentTimeMillis() + 1000;
        // waitFor with a clock predicate serves as a one-second pause.
        AppDevice.waitFor(() -> System.currentTimeMillis() > until);

        assertEquals(device.app.getString(R.string.certification_complete),
                message(press(R.id.regist_student_auth_btn, "stud01", "pass01")));
    }

    @Test
    public void changingThePhoneLetsTheMemberLogInFromThisOne() throws Exception {
        AlertDialog dialog = press(R.id.regist_student_auth_btn, "stud02", "pass02");
        assertEquals(device.app.getString(R.string.error_api_incorrect_phone), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // The phone change uses the same fields; after its confirm dialog the server's own message
        // is shown, and the same account then logs in.
        AlertDialog confirm = press(R.id.regist_change_phonenumber_btn, "stud02", "pass02");
        assertEquals(device.app.getString(R.string.change_phonenumber_confirm), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        AlertDialog changed = dialog();
        assertEquals("기기가 변경되었습니다. 다시 로그인해 주세요.", message(changed));
        click(changed, AlertDialog.BUTTON_POSITIVE);

        assertEquals(device.app.getString(R.string.certification_complete),
                message(press(R.id.regist_student_auth_btn, "stud02", "pass02")));
    }

    @Test
    public void joinWarnsThenOpensTheAgencyPage() throws Exception {
        login.findViewById(R.id.regist_join_member_btn).performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.join_member_warn_msg), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        ViewGroup join = device.next().findViewById(android.R.id.content);
        assertEquals(device.server.url() + "/join", shadowOf((WebView) join.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void initialisingAllDataClearsItAndRestartsTheIntro() throws Exception {
        login.findViewById(R.id.regist_student_clear_all_btn).performClick();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.check_all_data_lost), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // Initialising clears the stored agency URL to empty, starts the intro again and finishes
        // the login screen.
        assertEquals("", UniversityInformation.getInstance(device.app).getUniversityUrl());
        assertEquals(IntroActivity.class.getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
