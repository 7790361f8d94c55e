package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.elvinex.attendance.ucheckplusstud_police.Activity.AttendanceCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.RegistStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** At the start: token refresh of a logged-in member and the vaccine check. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    @Rule
    public final AppDevice device = new AppDevice();
    private UserInformation user;

    @Before
    public void setUp() throws Exception {
        device.login("stud01", "pass01");
        user = UserInformation.getInstance(device.app);
    }

    @Test
    public void refreshStoresTheNewTokenAndWithoutVaccineConfirmGoesOn() throws Exception {
        String oldToken = user.getToken();
        device.startApp();

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.v3_check_failed_msg), message(dialog));
        assertNotEquals(oldToken, user.getToken());
        assertEquals("홍길동", user.getStudentName());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void permissionsGrantedInTheSystemDialogRefreshOnce() throws Exception {
        shadowOf(device.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        intro.get().findViewById(R.id.runtime_permission_introduce_btn).performClick();
        intro.pause();
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionsRequest asked = shadowOf(intro.get()).getLastRequestedPermission();
        intro.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        intro.resume();

        AlertDialog warning = dialog();
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertSame(warning, dialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void storeButtonOpensTheFirstVaccineInTheMarket() throws Exception {
        IntroActivity intro = device.startApp();

        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.ahnlab.v3mobileplus",
                shadowOf(device.app).getNextStartedActivity().getData().toString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void oneInstalledVaccineIsEnough() throws Exception {
        PackageInfo vaccine = new PackageInfo();
        vaccine.packageName = "com.ahnlab.v3mobilesecurity.soda";
        shadowOf(device.app.getPackageManager()).installPackage(vaccine);
        device.startApp();

        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void anInvalidTokenClearsTheUserAndOpensLogin() throws Exception {
        user.setToken("expired-token");
        device.startApp();

        assertEquals(RegistStudActivity.class, device.next().getClass());
        assertEquals(device.app.getString(R.string.error_api_tokeninvalid), ShadowToast.getTextOfLatestToast());
        assertEquals("", user.getToken());
    }

    @Test
    public void aCommonErrorShowsItsMessageAndFinishes() throws Exception {
        ShadowBuild.setTags("test-keys");
        IntroActivity intro = device.startApp();

        waitFor(intro::isFinishing);
        assertEquals(device.app.getString(R.string.error_api_rooted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownResultFinishes() throws Exception {
        device.pointAt(device.fixedReplyServer("{\"result\":7}"));
        IntroActivity intro = device.startApp();

        waitFor(intro::isFinishing);
    }

    @Test
    public void aNetworkErrorOffersIgnoreRetryAndClose() throws Exception {
        device.server.stop();
        device.startApp();

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.error_cont_ignore), message(dialog));
        assertEquals(device.app.getString(R.string.close), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog again = dialog();
        assertNotSame(dialog, again);
        click(again, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }
}
