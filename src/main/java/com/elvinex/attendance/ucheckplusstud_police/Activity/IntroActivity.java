package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.barun.appiron.android.AppIron;
import com.elvinex.attendance.ucheckplusstud_police.Bluetooth.BluetoothHelper;
import com.elvinex.attendance.ucheckplusstud_police.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusstud_police.Etc.BioAuthFactory;
import com.elvinex.attendance.ucheckplusstud_police.Model.AuthInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;
import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.RootUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntroActivity extends BaseFragmentActivity {
    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQ_CODE = 1818;
    protected final int SOCKET_TIMEOUT = 10 * 1000; // 10000ms
    protected RequestQueue mRequestQueue;
    protected RetryPolicy mPolicy;
    private RelativeLayout mSplashRL;
    private LinearLayout mRuntimePermissionLL;
    private Button mRuntimePermissionDemandBtn;
    private boolean mCheckPermission;
    private boolean mInitProcStarted;
    private Context mContext;
    private String[] mNeedPermission = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private AppIron mAppIron;
    private BioAuthFactory mBioAuthFactory;
    /**
     * Message codes: 0, 1 and 2 mirror the server "result" values forwarded by
     * requestRefreshToken, and 3 to 9 are local steps. An unrecognised server result is sent as
     * -1, which finishes.
     */
    private Handler mInitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0 : {// 처리 실패
                    String result = (String)msg.obj;
                    if(!TextUtils.isEmpty(result)) {
                        Toast.makeText(
                                mContext,
                                CommonUtil.getResultMsgResFromResultString(result, mContext),
                                Toast.LENGTH_SHORT
                        ).show();

                        // Only this key forces re-login. User data and the last update date are
                        // cleared, and NEW_TASK|CLEAR_TASK drops the whole back stack so the user
                        // cannot return to a stale session.
                        if (result.equalsIgnoreCase("error.api.tokeninvalid")) {
                            ULog.i("토큰 무효, 재로그인 필요");
                            UserInformation.getInstance(mContext).clearData();
                            Setting.getInstance(mContext).setLastUpdateDate(null);
                            Intent registIntent = new Intent(mContext, RegistStudActivity.class);
                            registIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(registIntent);
                        }
                    }
                }
                break;
                case 1 : {// 토큰 갱신 완료
                    checkV3IsInstall();
                }
                break;
                case 2 : { // 공통 에러일경우
                    String result = (String)msg.obj;
                    if(!TextUtils.isEmpty(result)) {
                        Toast.makeText(
                                mContext,
                                CommonUtil.getResultMsgResFromResultString(result, mContext),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    finish();
                }
                break;
                case 3 : { // 지문 인증 시작.
                    ULog.e("IntroActivity - 지문 인증이 필요하다.");
                    final String menuIDStr= (String) msg.obj;
                    // Below API 28 the legacy flow is used, and legacyBioAuth itself skips
                    // authentication entirely below API 23.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {//API 28 미만시 부터는 기존꺼로 사용
                        legacyBioAuth(menuIDStr);
                    }else{//API 28 부터는 바뀐것을 사용한다.
                        BiometricPrompt.AuthenticationCallback authcallback = new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                ULog.e("onAuthenticationError errorCode : " + errorCode + " errorString : " + errString);

                                // These values follow the BiometricPrompt error constants. 1 and
                                // 12 (hardware unavailable or absent) fall back to the legacy flow
                                // via message 6. 7 and 9 (lockout, permanent lockout) go to
                                // message 7. 10 and 13 (user cancel, negative button) offer a
                                // retry via message 5. 11 (nothing enrolled) goes to message 8.
                                // Everything else becomes a one-button message 9 dialog that
                                // finishes.
                                switch (errorCode){
                                    case BiometricPrompt.ERROR_HW_UNAVAILABLE : { //  하드웨어 이용 불가
                                        // Every outcome is posted back through the handler with a
                                        // 500 ms delay rather than handled inside the callback.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 6, menuIDStr), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_UNABLE_TO_PROCESS : { // 처리 불가.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_unable_to_process)), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_TIMEOUT : { // 텀 필요함.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_time_out)), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_NO_SPACE : { // 지문 등록은 되어 있으나, 저장공간 없음.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_no_space)), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_CANCELED : { //지문인식 종료
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_err_canceled)), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_LOCKOUT : { // 잠김
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 7, errString), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_VENDOR : { // 제조사 에러.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_vendor_error)), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT : { // 영구잠김
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 7, errString), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_USER_CANCELED : { // 지문인식 취소.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 5, errString), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_NO_BIOMETRICS : {// 등록된 지문 없음.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 8, menuIDStr), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_HW_NOT_PRESENT : { // 하드웨어 없음.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 6, menuIDStr), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON : { // 취소버튼 누름.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 5, errString), 500);
                                    }
                                    break;
                                    case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL : {// 기기사양 호환 안됨.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_no_credential)), 500);
                                    }
                                    break;
                                    default: { // 알수 없는 오류.
                                        mInitHandler.sendMessageDelayed(Message.obtain(mInitHandler, 9, getString(R.string.fingerprint_unknown_error) + " " + errorCode), 500);
                                    }
                                    break;
                                }
                            }

                            @Override
                            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                ULog.e("onAuthenticationSucceeded result : " + result.toString());
                                moveToContentPage(menuIDStr);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // A non-matching fingerprint does not end the prompt, so this only
                                // logs and the user can try again.
                                super.onAuthenticationFailed();
                                ULog.e("onAuthenticationFailed");
                            }
                        };

                        // Kept in a field because the retry button of message 5 calls
                        // authenticate() on this same instance. Message 5 is only posted from this
                        // callback, so the field is set by then.
                        mBioAuthFactory = new BioAuthFactory(IntroActivity.this, authcallback);
                        mBioAuthFactory.authenticate();
                    }
                }
                break;
                case 4 :{// 토큰 갱신 실패
                    say(getString(R.string.error_cont_ignore));

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.dialog_tag));
                    builder.setMessage(getString(R.string.error_cont_ignore));

                    //무시버튼 누른경우
                    builder.setPositiveButton(getString(R.string.ignore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            say(getString(R.string.ignore));
                            // Ignoring the failed refresh goes straight to the fingerprint step
                            // and skips the vaccine check that a successful refresh would run.
                            checkFingerprint("HOME");
                        }
                    });

                    //재시도 버튼 누른경우
                    builder.setNeutralButton(getString(R.string.retry_btn), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A failed retry posts message 4 again, so this dialog reappears until
                            // the user ignores, closes, or the refresh succeeds.
                            requestRefreshToken(getContext());
                        }
                    });

                    //종료버튼 누른경우
                    builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            say(getString(R.string.close));
                            finish();
                        }
                    });

                    // Showing a dialog for a finishing activity would fail, so the activity is
                    // closed instead.
                    if (!isFinishing()) {
                        builder.show();
                    } else {
                        finish();
                    }
                }
                break;
                case 5:{// 에러 발생시 다이얼로그 bio 인증
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.fingerprint_auth_error));

                    // obj here is the errString CharSequence passed from the callback above.
                    CharSequence result = (CharSequence) msg.obj;
                    String errorStr = "";

                    if(TextUtils.isEmpty((String) result)){
                        errorStr = getString(R.string.fingerprint_failed_reason_unknown);
                    }else{
                        errorStr = (String) result;
                    }

                    builder.setMessage(getString(R.string.fingerprint_failed_reason) +" "+ errorStr);
                    builder.setCancelable(false);

                    //재인증버튼 누름.
                    builder.setPositiveButton(getString(R.string.retry_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBioAuthFactory.authenticate();
                        }
                    });

                    //앱 종료
                    builder.setNegativeButton(getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.show();
                }
                break;
                case 6:{// 기존 방식 지문 인증
                    String menuIDStr = (String) msg.obj;
                    legacyBioAuth(menuIDStr);
                }
                break;
                case 7: {//지문 API 28이상 시도 횟수가 초과 되었다.
                    ULog.e("시도 횟수가 너무 많아 앱이 잠겼다. 앱을 종료한다.");

                    String dialogTag = getString(R.string.dialog_tag);
                    String manyAttemptFailed = getString(R.string.fingerprint_many_try);
                    showAlertDialog(dialogTag, manyAttemptFailed, false, true);
                }
                break;
                case 8: { // 등록된 생체 인증 정보 없음
                    ULog.e("등록된 생체 인증 정보가 하나도 없다.");
                    String dialogTag = getString(R.string.dialog_tag);
                    String manyAttemptFailed = getString(R.string.fingerprint_not_exist);
                    showAlertDialog(dialogTag, manyAttemptFailed, false, true);

                    // 지문인식 설정으로
                    AlertDialog.Builder registerFgDialog
                            = new AlertDialog.Builder(getContext());

                    registerFgDialog.setTitle(getString(R.string.dialog_tag));
                    registerFgDialog.setMessage(getString(R.string.fingerprint_not_exist));
                    registerFgDialog.setCancelable(false);

                    registerFgDialog.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!isFinishing()) {
                                Intent settingIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                                startActivity(settingIntent);
                                finish();
                            }
                        }
                    });

                    try{
                        if(!isFinishing()){
                            registerFgDialog.create().show();
                        }
                    }catch (Exception e){
                        ULog.e("[오류] 다이얼로그를 표시할 수 없습니다 : "+e.getMessage());
                    }
                }
                break;

                case 9:{// 지문 오류 발생시 사용
                    String errorString = (String) msg.obj;

                    AlertDialog.Builder failDialog
                            = new AlertDialog.Builder(getContext());

                    failDialog.setTitle(getString(R.string.dialog_tag));
                    failDialog.setMessage(errorString);
                    failDialog.setCancelable(false);

                    failDialog.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!isFinishing()) {
                                finish();
                            }
                        }
                    });

                    try{
                        if(!isFinishing()){
                            failDialog.create().show();
                        }
                    }catch (Exception e){
                        ULog.e("[오류] 다이얼로그를 표시할 수 없습니다 : "+e.getMessage());
                    }
                }
                break;
                case -1 :
                default : {
                    finish();
                }
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = IntroActivity.this;

        setContentView(R.layout.intro);
        say(getResources().getString(R.string.tts_ucheck_start));
        disableDrawer();

        mRequestQueue = Volley.newRequestQueue(mContext);
        // 10 000 ms socket timeout with 0 retries means a single attempt. The 1.0 backoff
        // multiplier never applies. A timeout ends in onErrorResponse and so in message 4.
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);

        mSplashRL = findViewById(R.id.splash_intro_rl);
        mRuntimePermissionLL = findViewById(R.id.runtime_permission_introduce_ll);
        mRuntimePermissionDemandBtn
                = findViewById(R.id.runtime_permission_introduce_btn);
        mRuntimePermissionDemandBtn.setOnClickListener(( e ) -> demandPermission() );

        // Recorded before onResume may switch Bluetooth on, so exit paths can restore the user's
        // original state.
        if(BluetoothHelper.getInstance().bluetoothIsEnabled()){
            Setting.getInstance(this).setLastBluetoothState(true);
        }else{
            Setting.getInstance(this).setLastBluetoothState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again on every return to this activity, for example from location
        // settings, so the checks repeat each time.
        if(startBluetoothCheck()){
            ULog.i("블루투스가 꺼져 있으면 켠다.");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                ULog.i("6.0버전 이상이므로 GPS 위치권한도 체크");
                checkGPSStatus();
            }else{
                initProcFinished();
            }
        }else{
            ULog.e("[오류] 블루투스 체크 실패. 블루투스 체크 실패 안내 팝업 출력");

            if(!isFinishing()) {
                String dialogTag = getString(R.string.dialog_tag);
                String bluetoothInitFailed = getString(R.string.bluetooth_init_failed);
                showAlertDialog(dialogTag, bluetoothInitFailed, false, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == PERMISSION_REQ_CODE){
            // The first result for this request code is processed and the flag is never cleared,
            // so later results and later demandPermission calls do nothing.
            if(mCheckPermission == false) {
                mCheckPermission = true;
                for(int i = 0 ; i< grantResults.length ; i++){
                    // A single denied permission aborts startup. Bluetooth is switched back off
                    // only if it was off when the activity was created.
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mContext, getString(R.string.reject_permission_error), Toast.LENGTH_LONG).show();

                        boolean lastBluetoothState = Setting.getInstance(mContext).getLastBluetoothState();
                        if(lastBluetoothState == false){
                            BluetoothHelper.getInstance().disableBluetoothAdapter();
                        }

                        finish();
                        return;
                    }
                }
                ULog.i("6.0+ 런타임 요청 권한 상태 허용됨 확인");
                initProcFinished();
            }
        }
    }

    /**
     * Finishes this activity in both branches, so the intro never stays under the next screen.
     */
    private void legacyBioAuth(String menuIDStr){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            moveToContentPage(menuIDStr);
        }else {
            Intent bioIntent = new Intent(IntroActivity.this, FingerPrintCheckActivity.class);
            bioIntent.putExtra("NEXT_ACTIVITY_ID", menuIDStr);
            bioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(bioIntent);
        }
        finish();
    }

    /**
     * Empty or null menu IDs go to registration, as does "LOGIN". "HOME" and any other non-empty
     * value go to attendance.
     */
    private void moveToContentPage(String menuIDStr){
        Intent intent = null;
        Class moveToClass = AttendanceCheckActivity.class;

        if(!TextUtils.isEmpty(menuIDStr)){
            if(menuIDStr.equalsIgnoreCase("HOME")){
                moveToClass = AttendanceCheckActivity.class;
            }else if(menuIDStr.equalsIgnoreCase("LOGIN")){
                moveToClass = RegistStudActivity.class;
            }
        }else{
            moveToClass = RegistStudActivity.class;
        }

        intent = new Intent(getContext(), moveToClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * All three permissions must be granted. Below API 23 they are granted at install time, so
     * true is returned without checking.
     */
    private boolean checkIfAlreadyhavePermission() {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        int result = 0;
        for(int i = 0; i < mNeedPermission.length ; i++){
            if (ContextCompat.checkSelfPermission(this, mNeedPermission[i]) == PackageManager.PERMISSION_GRANTED){
                result++;
            }
        }
        return (result == mNeedPermission.length);
    }

    private void checkAppIron(){
        if(mAppIron == null){
            mAppIron = AppIron.getInstance(this);
        }

        String surl = "https://appiron.example:28443/appiron-inspect/authCheck.call";
        String authResult = mAppIron.authApp(surl);
        // Only "0000" lets startup continue. Stored auth data is cleared first so no previous
        // token or session survives, then the new ones are saved before moveToHome sends them on
        // refresh.
        if("0000".equalsIgnoreCase(authResult)){
            AuthInformation authInfo = AuthInformation.getInstance(getContext());
            authInfo.clearData();
            authInfo.setAppIronToken(mAppIron.getToken());
            authInfo.setSessionId(mAppIron.getSessionId());
            moveToHome();
        }else if("1100".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIronConnectFailed = getString(R.string.app_iron_failed_to_connect);
            showAlertDialog(dialogTag, appIronConnectFailed, false, true);
        }else if("8000".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron8000Failed = getString(R.string.app_iron_failed_to_not_found);
            showAlertDialog(dialogTag, appIron8000Failed, false, true);
        }else if("9000".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron9000Failed = getString(R.string.app_iron_failed_to_simulator);
            showAlertDialog(dialogTag, appIron9000Failed, false, true);
        }else if("9001".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron9001Failed = getString(R.string.app_iron_failed_to_fake);
            showAlertDialog(dialogTag, appIron9001Failed, false, true);
        }else if("9002".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron9002Failed = getString(R.string.app_iron_failed_to_rooting);
            showAlertDialog(dialogTag, appIron9002Failed, false, true);
        }else if("9003".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron9003Failed = getString(R.string.app_iron_failed_to_hacking);
            showAlertDialog(dialogTag, appIron9003Failed, false, true);
        }else if("9004".equalsIgnoreCase(authResult)){
            String dialogTag = getString(R.string.dialog_tag);
            String appIron9004Failed = getString(R.string.app_iron_failed_to_black_app);
            showAlertDialog(dialogTag, appIron9004Failed, false, true);
        }else{
            String dialogTag = getString(R.string.dialog_tag);
            // Unlisted codes are appended to the message so the raw code stays visible to the
            // user.
            String appIronEtcFailed = getString(R.string.app_iron_failed_to_etc)+authResult;
            showAlertDialog(dialogTag, appIronEtcFailed, false, true);
        }
    }


    private void moveToHome(){
        // The Bluetooth MAC is read only below API 23; on 23 and above the stored value is always
        // reset to null.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                String userBluetoothMacAddress  = BluetoothHelper.getInstance().getBluetoothMacAddress();

                if(!TextUtils.isEmpty(userBluetoothMacAddress)){
                    ULog.e("사용자 맥 : "+userBluetoothMacAddress);
                    Setting.getInstance(this).setBluetoothMacAddress(userBluetoothMacAddress);
                }else{
                    ULog.e("사용자 맥 획득실패 : "+userBluetoothMacAddress);
                    Setting.getInstance(this).setBluetoothMacAddress(null);
                }
            } catch (Exception e) {
                ULog.e("사용자 맥 수집 실패 : "+e.getMessage());
            }
        }else{
            Setting.getInstance(this).setBluetoothMacAddress(null);
        }

        UniversityInformation uInfo = UniversityInformation.getInstance(this);
        String uCode = uInfo.getUniversityCode();
        String uName = uInfo.getUniversityName();
        String uUrl = uInfo.getUniversityUrl();

        // If any of code, name or URL is empty, fixed defaults are stored and the app goes
        // straight to attendance, skipping the token refresh.
        if(TextUtils.isEmpty(uCode) ||
           TextUtils.isEmpty(uName) ||
           TextUtils.isEmpty(uUrl)) {

            ULog.e("사용자 정보 주입");

            uInfo.clearData();
            uInfo.setUniversityCode("POLICE");
            uInfo.setUniversityName("샘플 기관");
            uInfo.setUniversityUrl("https://portal.example/sac");
            uInfo.setUniversityEName("SAMPLE AGENCY");
            uInfo.setUniversityMobileOpenYn("N");
            uInfo.setUniversityContacts("000-0000-0000");
            uInfo.setHomeUrl("https://portal.example");
            uInfo.setUseKakaoContactsYN("N");
            uInfo.setUseKakaoContactsUrl("http://pf.kakao.com/_sample");
            uInfo.setFingerprintUseYN("Y");
            uInfo.setAuthcodeUseYN("Y");

            startAttendActivity();
            return;
        }

        // The refresh is attempted only when name, token and number are all non-empty; otherwise
        // the user goes to attendance without it.
        if(checkAuth()){
            ULog.i("사용자 정보 존재 확인됨. 토큰 갱신 시도.");
            requestRefreshToken(this);
        }else{
            startAttendActivity();
        }
    }

    private void initProcFinished(){
        // The permission result and the onResume that follows it both get here; startup goes on once.
        if(mInitProcStarted) return;
        mInitProcStarted = true;
        ULog.i("처리 완료. 앱 위변조 검사.");
        checkAppIron();
    }

    private void demandPermission(){
        // Runtime requests exist only from API 23; below that this does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mCheckPermission == false) {
                requestPermissions(mNeedPermission, PERMISSION_REQ_CODE);
                return;
            }
        }
    }

    private void checkGPSStatus(){
        ULog.i("문제 단말 여부 : "+ CommonUtil.checkDeviceHasGPSIssue());

        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // The warning appears only on devices flagged by checkDeviceHasGPSIssue or on API 26+, and
        // only when both GPS and network providers are off. Either provider on is enough to
        // continue.
        if (( CommonUtil.checkDeviceHasGPSIssue() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) && ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))) {
            openGPSWarningDialog();
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                if(checkIfAlreadyhavePermission() == true){
                    initProcFinished();
                }else{
                    // Swaps the splash for the permission explanation. Its button calls
                    // demandPermission, and the result continues in onRequestPermissionsResult.
                    mSplashRL.setVisibility(View.GONE);
                    mRuntimePermissionLL.setVisibility(View.VISIBLE);
                }
            }else{
                initProcFinished();
            }
        }
    }

    private void openGPSWarningDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle( getString( R.string.dialog_tag ) );
        dialog.setMessage( getString( R.string.turnoff_gps_feature ) );
        dialog.setCancelable(false);

        dialog.setPositiveButton( getString( R.string.retry_btn ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkGPSStatus();
            }
        });

        dialog.setNeutralButton( getString( R.string.pref_btn ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Does not finish; coming back from settings triggers onResume, which runs the
                // Bluetooth and location checks again.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        dialog.setNegativeButton(getString(R.string.close_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same restore rule as a denied permission: turn Bluetooth off only if it was off
                // at start.
                boolean lastBluetoothState = Setting.getInstance(mContext).getLastBluetoothState();
                if(lastBluetoothState == false){
                    BluetoothHelper.getInstance().disableBluetoothAdapter();
                }

                finish();
            }
        });

        if( !isFinishing() ) {
            dialog.show();
        }
    }

    /**
     * Returns false only when the adapter was off and enabling it failed.
     */
    private boolean startBluetoothCheck(){
        //  블루투스 체크, 켜져있지 않은 경우 켠다.
        if(BluetoothHelper.getInstance().bluetoothIsEnabled() == true){
            return true;
        }else{
            ULog.i("블루투스 상태가 꺼져있어서 켬.");
            return BluetoothHelper.getInstance().enableBluetoothAdapter();
        }
    }

    private boolean checkAuth(){
        UserInformation uInfo = UserInformation.getInstance(this);
        String studName = uInfo.getStudentName();
        String token = uInfo.getToken();
        String registNum = uInfo.getsNumber();

        if(TextUtils.isEmpty(studName) ||
           TextUtils.isEmpty(token) ||
           TextUtils.isEmpty(registNum)){
            return false;
        }
        return true;
    }

    private void checkFingerprint(String menuIDStr){
        ULog.i("지문 인증 여부 확인");
        UniversityInformation univInfo = UniversityInformation.getInstance(getContext());
        final String bioUse = univInfo.getFingerprintUseYN();

        // Only "Y", ignoring case, requires authentication; null, empty or any other value skips
        // straight to attendance.
        if(!TextUtils.isEmpty(bioUse) && bioUse.equalsIgnoreCase("Y") ){
            ULog.e("지문 인증 필요.");
            mInitHandler.sendMessage(Message.obtain(mInitHandler, 3, menuIDStr));
        }else{
            ULog.e("지문 인증 불필요");
            startAttendActivity();
        }
    }

    private void checkV3IsInstall(){
        ULog.e("백신 설치여부 확인");
        // 백신 설치여부 확인
        PackageManager pm = getContext().getPackageManager();
        int packageSize = CustomConst.V3_PACKAGES.length;
        int count = 0;

        for(int i = 0; i < packageSize; i++) {
            try {
                pm.getPackageInfo(CustomConst.V3_PACKAGES[i], PackageManager.GET_ACTIVITIES);

                ULog.i(CustomConst.V3_PACKAGES[i]+" 가 설치되어 있습니다.");

            } catch (PackageManager.NameNotFoundException e) {

                ULog.e(CustomConst.V3_PACKAGES[i] + " 가 설치되어 있지 않습니다.");

                count++;
            }
        }

        // The warning appears only when none of the listed packages is found; any one installed
        // passes. An empty package list also counts as none installed.
        if(count == CustomConst.V3_PACKAGES.length) {

            ULog.e("백신 프로그램이 설치되어 있지 않습니다.");

            AlertDialog.Builder alert_ex = new AlertDialog.Builder(getContext());
            alert_ex.setCancelable(false);
            alert_ex.setTitle(getContext().getString(R.string.dialog_tag));
            alert_ex.setMessage(getContext().getString(R.string.v3_check_failed_msg));

            alert_ex.setPositiveButton(getContext().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming continues startup even without a vaccine installed.
                    checkFingerprint("HOME");
                }
            });

            // 스토어로 이동하여 백신 설치
            alert_ex.setNegativeButton(getContext().getString(R.string.v3_check_failed_to_store_msg), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 첫 번째 백신 패키지의 스토어 페이지로 이동
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store link always uses the first package of the list.
                    intent.setData(Uri.parse("market://details?id=" + CustomConst.V3_PACKAGES[0]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            alert_ex.show();
        }else{
            ULog.e("백신 프로그램이 설치되어 있다");
            checkFingerprint("HOME");
        }
    }

    private void startAttendActivity(){
        // CLEAR_TOP|SINGLE_TOP reuses an existing attendance screen instead of stacking another.
        Intent intent = new Intent(this, AttendanceCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Volley delivers both listeners on the main thread, the same thread as the handler above.
     */
    private synchronized void requestRefreshToken(final Context context) {
        ULog.e("responseRefreshToken 호출됨 : "+ UniversityInformation.getInstance(context).getUniversityUrl()+"/sacApp2/refreshToken.do");
        // Built by appending the endpoint path to the stored university URL, which the check in
        // moveToHome guarantees is non-empty when this is first reached.
        String update_url = UniversityInformation.getInstance(context).getUniversityUrl()+"/sacApp2/refreshToken.do";
        StringRequest updateTokenStringRequest = new StringRequest(Request.Method.POST, update_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ULog.i("responseRefreshToken : "+response.toString());
                            // An empty body posts no message at all, so the flow stops here with
                            // the splash still showing.
                            if(TextUtils.isEmpty(response)){
                                return;
                            }

                            JSONObject universityJsonObject = new JSONObject(response);
                            // optInt returns 0 when "result" is missing or not numeric, so such a
                            // response is handled as a processing failure (case 0).
                            int apiResult = universityJsonObject.optInt("result");

                            JSONObject valueObject  = universityJsonObject.optJSONObject("value");

                            switch (apiResult) {
                                case 1: { // 성공
                                    // Here "value" must be a JSON object; if it is not, the
                                    // exception is caught below as a failed refresh.
                                    String token = valueObject.optString("token");
                                    String role = valueObject.optString("role");
                                    String user_id = valueObject.optString("user_id");
                                    String user_nm = valueObject.optString("user_nm");
                                    String user_no = valueObject.optString("user_no");
                                    String carrier_check = valueObject.optString("carrier_check");

                                    UserInformation uInfo = UserInformation.getInstance(mContext);
                                    uInfo.setToken(token);
                                    uInfo.setRole(role);
                                    uInfo.setUserID(user_id);
                                    uInfo.setsNumber(user_no);
                                    uInfo.setStudentName(user_nm);
                                    uInfo.setCarrierCheck(carrier_check);

                                    ULog.i("토큰 갱신 완료");

                                    // apiResult is always 1 in this branch, so this delivers
                                    // message 1 (run checkV3IsInstall) one second later, after the
                                    // new token has been stored above.
                                    mInitHandler.sendEmptyMessageDelayed(apiResult, 1000);
                                }
                                break;

                                case 0: { // 처리 실패
                                    // For failure results "value" is read as a string error key
                                    // such as "error.api.tokeninvalid". Handler cases 0 and 2 turn
                                    // it into a localized toast.
                                    mInitHandler.sendMessage(Message.obtain(mInitHandler, apiResult, universityJsonObject.optString("value")));
                                }
                                break;

                                case 2: { // 공통 에러
                                    mInitHandler.sendMessage(Message.obtain(mInitHandler, apiResult, universityJsonObject.optString("value")));
                                }
                                break;

                                default: {
                                    ULog.e("[오류] 알수없는 결과코드 : "+universityJsonObject.optString("value"));
                                    mInitHandler.sendMessage(Message.obtain(mInitHandler, -1, "error"));
                                }
                                break;
                            }
                        } catch (Exception e) {
                            mInitHandler.sendEmptyMessageDelayed(4, 1000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ULog.e("failed to update_token : "+error.getMessage());
                        // Any Volley error, including the 10 s timeout, shows the
                        // ignore/retry/close dialog (case 4) after one second.
                        mInitHandler.sendEmptyMessageDelayed(4, 1000);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put("token", UserInformation.getInstance(context).getToken());
                requestMap.put("is_rooted", RootUtil.isDeviceRooted()? "Y":"N" );
                requestMap.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                AuthInformation authInfo = AuthInformation.getInstance(getContext());

                // An empty string keeps both keys in the request even when nothing was stored by
                // checkAppIron.
                String appiron_token = !TextUtils.isEmpty(authInfo.getAppIronToken()) ? authInfo.getAppIronToken() : "";
                String appiron_session_id = !TextUtils.isEmpty(authInfo.getSessionId()) ? authInfo.getSessionId() : "";

                requestMap.put("appiron_token", appiron_token);
                requestMap.put("appiron_session_id", appiron_session_id);
                return requestMap;
            }
        };
        updateTokenStringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(updateTokenStringRequest);
    }
}
