/*
 * Lets a student sign in to the selected university's attendance server from an ID and password
 * form, or ask that server to reset the phone tied to the account. bindEvent binds the views and
 * sets the listeners. The login and phone-reset buttons run the same checks on the Setting terms
 * flag, the ID and the password, then show a non-cancelable progress dialog and post a Volley form
 * request to a path under the university URL. Both replies are JSON with an integer "result" (0, 1
 * or 2) and a "value". A successful login stores the user fields in UserInformation and moves on
 * to AttendanceCheckActivity. mLoadingDialog is shared by both requests, and every reply or error
 * closes it through dismissLoadingDialog.
 */
package com.elvinex.attendance.ucheckplusstud_police.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusstud_police.Activity.AttendanceCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.JoinStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.AuthInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;
import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.RootUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment behind the student registration screen; the request queue, retry policy and say come
 * from BaseFragment.
 */
public class RegistStudFragment extends BaseFragment {

    private Button mAuthStudentBtn;
    private TextView mSelectedUnivNameTv;
    private EditText mPWEt;
    private EditText mIDEt;
    private Button mInitAllDataBtn;
    /**
     * Holds the progress dialog of the latest request and is replaced each time a request starts.
     * It stays null until the first request, which is why dismissLoadingDialog checks it.
     */
    private ProgressDialog mLoadingDialog;
    private Button mJoinMemberBtn;
    private Button mChangePhoneNumberBtn;
    private ImageView mAgreementIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the view unattached, which onCreateView needs
        // because the fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.regist_student_fragment, null);
        // Finds the views and sets the listeners before the view is returned, so every button
        // works as soon as the screen shows.
        bindEvent(root);
        return root;
    }

    /**
     * Finds each view and sets its click handling. It also sets the university name and forces the
     * terms flag to agreed, so it must run once on each new view before any listener can fire.
     */
    private void bindEvent(View root) {
        mSelectedUnivNameTv = root.findViewById(R.id.regist_student_univ_name_tv);
        mIDEt = root.findViewById(R.id.regist_student_id_field_et);
        mPWEt = root.findViewById(R.id.regist_student_pw_field_et);
        mAuthStudentBtn = root.findViewById(R.id.regist_student_auth_btn);
        mInitAllDataBtn = root.findViewById(R.id.regist_student_clear_all_btn);
        mJoinMemberBtn = root.findViewById(R.id.regist_join_member_btn);
        mChangePhoneNumberBtn = root.findViewById(R.id.regist_change_phonenumber_btn);
        mAgreementIv = root.findViewById(R.id.regist_student_agreement_iv);

        // A device language of "ko" (any case) shows getUniversityName, and any other language
        // shows getUniversityEName.
        if (CommonUtil.getDeviceLanguage(getContext()).equalsIgnoreCase("ko")) {
            mSelectedUnivNameTv.setText(UniversityInformation.getInstance(getContext()).getUniversityName());
        } else {
            mSelectedUnivNameTv.setText(UniversityInformation.getInstance(getContext()).getUniversityEName());
        }

        // Every time the view is built, the stored flag is reset to agreed, whatever an earlier
        // screen left there. A user has to tap the checkbox to withdraw consent.
        Setting.getInstance(getContext()).setTermsAgreeState(true);
        //약관
        mAgreementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag decides the new state, not the image. For example, with the flag
                // true a tap shows the unchecked drawable, speaks the disagree text and stores
                // false, and the next tap reverses all three.
                if (Setting.getInstance(getContext()).getTermsAgreeState()) {
                    mAgreementIv.setImageResource(android.R.drawable.checkbox_off_background);
                    say(getString(R.string.tts_disagree_aggrement));
                    Setting.getInstance(getContext()).setTermsAgreeState(false);
                } else {
                    mAgreementIv.setImageResource(android.R.drawable.checkbox_on_background);
                    say(getString(R.string.tts_agree_aggrement));
                    Setting.getInstance(getContext()).setTermsAgreeState(true);
                }
            }
        });


        mAuthStudentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spoken before any check, so the tap is acknowledged even when one of the checks
                // below fails.
                say(getString(R.string.tts_click_login));

                // The checks run in a fixed order: terms, then ID, then password. Only the first
                // failure is reported, so an empty ID and an empty password together produce only
                // id_warning.
                if (!Setting.getInstance(getContext()).getTermsAgreeState()) {
                    say(getString(R.string.agree_warning));
                    Toast.makeText(getContext(), getString(R.string.agree_warning), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mIDEt.getText().toString())) {
                    say(getString(R.string.id_warning));
                    Toast.makeText(getContext(), getString(R.string.id_warning), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPWEt.getText().toString())) {
                    say(getString(R.string.pw_warning));
                    Toast.makeText(getContext(), getString(R.string.pw_warning), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is made non-cancelable so the back key cannot close it while the
                    // request is running. Only dismissLoadingDialog closes it, from the response
                    // or error listener.
                    mLoadingDialog = ProgressDialog.show(getContext(), getString(R.string.authentication),
                            getString(R.string.login) + "\n" + getString(R.string.waiting));
                    mLoadingDialog.setCancelable(false);

                    // The endpoint is the stored university base URL with "/sacApp2/getToken.do"
                    // appended.
                    requestAuthUser(UniversityInformation.getInstance(getContext()).getUniversityUrl() + "/sacApp2/getToken.do");
                }
            }
        });

        mJoinMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Nothing is started until the user confirms in the dialog, and the negative
                // button just closes it.
                say(getString(R.string.join_member_btn_tag));
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag));
                builder.setMessage(getString(R.string.join_member_warn_msg));
                builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), JoinStudActivity.class);
                        // 액티비티 스택에서 모든 액티비티 삭제후 새창 띄움
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.close), null);
                // The dialog is skipped when the host activity is finishing, because showing a
                // dialog on a finishing window can fail. The same guard appears before every
                // dialog in this file.
                if (!getActivity().isFinishing())
                    builder.show();
            }
        });

        mInitAllDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The spoken text joins the click notice and the data-loss warning with no
                // separator between them.
                say(getString(R.string.tts_click_init) + getString(R.string.check_all_data_lost));
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag));
                builder.setMessage(getString(R.string.check_all_data_lost));
                builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Local user data is cleared before IntroActivity starts, so the new task
                        // finds nothing from the old user.
                        CommonUtil.clearAllLocalUserData(getContext());
                        Intent intent = new Intent(getContext(), IntroActivity.class);
                        // 액티비티 스택에서 모든 액티비티 삭제후 새창 띄움
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Finishes the host activity as well, on top of the task reset done by the
                        // intent flags.
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.close), null);
                if (!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        });


        mChangePhoneNumberBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                say(getString(R.string.tts_click_change_phone));

                // Same three checks, in the same order, as the login button. Here a confirmation
                // dialog is added before any request is sent.
                if (!Setting.getInstance(getContext()).getTermsAgreeState()) {
                    say(getString(R.string.agree_warning));
                    Toast.makeText(getContext(), getString(R.string.agree_warning), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mIDEt.getText().toString())) {
                    say(getString(R.string.id_warning));
                    Toast.makeText(getContext(), getString(R.string.id_warning), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPWEt.getText().toString())) {
                    say(getString(R.string.pw_warning));
                    Toast.makeText(getContext(), getString(R.string.pw_warning), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Non-cancelable, so only the confirm or cancel button can close the
                    // confirmation.
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.dialog_tag));
                    builder.setMessage(getString(R.string.change_phonenumber_confirm));
                    builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog is created only after confirmation, so a cancel
                            // sends no request and leaves mLoadingDialog as it was.
                            mLoadingDialog = ProgressDialog.show(getContext(), getString(R.string.authentication),
                                    getString(R.string.phone_init) + "\n" + getString(R.string.waiting));
                            mLoadingDialog.setCancelable(false);
                            requestPhoneInit(UniversityInformation.getInstance(getContext()).getUniversityUrl() + "/sacApp2/phoneInit.do");
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                    if (!getActivity().isFinishing())
                        builder.show();
                }
            }
        });
    }

    /**
     * Posts the login form to url. The result code in the JSON reply picks the feedback, and only
     * code 1 with an object "value" stores the user and leaves this screen. A parse failure, a
     * network error and an unknown code each end with the progress dialog closed.
     */
    private void requestAuthUser(String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // 응답에 토큰이 들어 있으므로 본문은 로그에 남기지 않음
                            ULog.i("responseAuthUser");
                            // A body that is not a JSON object throws here, and the catch below
                            // reports it as a network error with reason code 1.
                            JSONObject jObj = new JSONObject(response);

                            // optInt gives 0 when "result" is missing or not numeric, so such a
                            // reply takes the case 0 path. A code such as 3 matches no case:
                            // nothing is shown and only the finally block runs.
                            int resultCode = jObj.optInt("result");

                            switch (resultCode) {
                                case 0:
                                    // For code 0, "value" is a result string that CommonUtil turns
                                    // into a message. An empty one falls back to no_data.
                                    String errMsg = jObj.optString("value");
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        String message = CommonUtil.getResultMsgResFromResultString(errMsg, getContext());
                                        say(message);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_tag));
                                        builder.setMessage(message);
                                        builder.setPositiveButton(getString(R.string.ok), null);
                                        if (!getActivity().isFinishing()) {
                                            builder.show();
                                        }
                                    } else {
                                        say(getString(R.string.no_data));
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case 1: // 인증성공
                                    // optJSONObject gives null when "value" is missing or not an
                                    // object. In that case nothing is stored or shown, and only
                                    // the progress dialog closes.
                                    JSONObject value = jObj.optJSONObject("value");

                                    if (null != value) {
                                        // 학번
                                        String userNo = value.optString("user_no");

                                        // 이름
                                        String userName = value.optString("user_nm");

                                        String token = value.optString("token");

                                        String role = value.optString("role");

                                        String carrier_check = value.optString("carrier_check");


                                        // 아이디
                                        String userID = mIDEt.getText().toString();

                                        UserInformation uInfo = UserInformation.getInstance(getContext());
                                        uInfo.setUserID(userID);
                                        uInfo.setsNumber(userNo);
                                        uInfo.setStudentName(userName);
                                        uInfo.setToken(token);
                                        uInfo.setRole(role);
                                        uInfo.setCarrierCheck(carrier_check);

                                        // Every successful login sets the stored database-upgrade
                                        // flag to true.
                                        Setting.getInstance(getContext()).setNeedDBUpgrade(true);
                                        // 동의 상태 알리기
                                        Setting.getInstance(getContext()).setTermsAgreeState(true);

                                        say(getString(R.string.certification_complete));

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        // Non-cancelable, so the OK button is the only way
                                        // forward, and it is what opens AttendanceCheckActivity.
                                        builder.setCancelable(false);
                                        builder.setTitle(getString(R.string.success)).setMessage(getString(R.string.certification_complete)).setPositiveButton(getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        say(getString(R.string.ok));
                                                        Intent intent = new Intent(getContext(),
                                                                AttendanceCheckActivity.class);
                                                        // 기존 인스턴스 위의 액티비티를 정리하고 띄움
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                                        startActivity(intent);
                                                        // overridePendingTransition has to follow
                                                        // startActivity and come before finish for the fade
                                                        // and hold animations to apply to this switch.
                                                        getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
                                                        // Closes the login screen so it is not left under
                                                        // the attendance screen.
                                                        getActivity().finish();
                                                    }
                                                });
                                        if (!getActivity().isFinishing())
                                            builder.show();
                                    }
                                    break;
                                case 2: // 인증실패
                                    // Code 2 shows its mapped message as a toast rather than a
                                    // dialog. An empty value falls back to no_data.
                                    String value2 = jObj.optString("value");
                                    if (!TextUtils.isEmpty(value2)) {


                                        String failMsg = CommonUtil.getResultMsgResFromResultString(value2, getContext());

                                        say(failMsg);

                                        Toast.makeText(getContext(), failMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        say(getString(R.string.no_data));
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            }

                        } catch (Exception e) {
                            say(getString(R.string.network_error));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getString(R.string.failed)).setMessage(getString(R.string.network_error) + "\n\n사유코드 1 : " + e.getMessage()).setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            say(getString(R.string.ok));
                                        }
                                    });
                            if (!getActivity().isFinishing())
                                builder.show();
                        } finally {
                            // Runs after every outcome of the response listener, so the progress
                            // dialog closes whether the reply was handled or failed.
                            dismissLoadingDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this after the retry policy is used up, for timeouts,
                        // failed connections and non-2xx status codes. Here the dialog is
                        // dismissed before the error dialog opens.
                        ULog.e("error : " + error.getMessage());
                        dismissLoadingDialog();

                        say(getString(R.string.network_error));

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // Reason code 2 marks a transport-level failure, while code 1 marks a
                        // reply that could not be handled.
                        builder.setTitle(getString(R.string.failed)).setMessage(getString(R.string.network_error) + "\n\n사유코드 2 : " + error.getMessage()).setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        say(getString(R.string.ok));
                                    }
                                });
                        if (!(getActivity()).isFinishing())
                            builder.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String androidId = Setting.getInstance(getContext()).getAndroidID();
                String id = mIDEt.getText().toString().trim();
                String pw =  mPWEt.getText().toString().trim();

                // Edge spaces are trimmed and then every inner space is removed. Only the plain
                // space character is removed, so tabs stay. For example, "  kim 01 " is sent as
                // "kim01".
                id = id.replace(" ","");
                pw = pw.replace(" ","");
                String version = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                // Locale.ROOT keeps %d in ASCII digits whatever the device locale is. With Android
                // 13 on a "Pixel 7" and version code 120, this gives "13;Pixel 7;120".
                String mos = String.format(Locale.ROOT, "%s;%s;%d", version, model, CommonUtil.getCurrentVersionCode(getContext()));

                params.put("id", id);
                params.put("pwd", pw);
                // The device identifier stored in Setting is sent as maddr.
                params.put("maddr", androidId);
                params.put("apptype", "as2");
                params.put("mos", mos);
                // RootUtil's check is sent as "Y" or "N".
                params.put("is_rooted", RootUtil.isDeviceRooted() ? "Y" : "N");
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                AuthInformation authInfo = AuthInformation.getInstance(getContext());
                // TextUtils.isEmpty is true for both null and "", so each of the two token values
                // is sent as at least "" and is never null.
                params.put("appiron_token", TextUtils.isEmpty(authInfo.getAppIronToken()) ? "" : authInfo.getAppIronToken());
                params.put("appiron_session_id", TextUtils.isEmpty(authInfo.getSessionId()) ? "" : authInfo.getSessionId());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds nothing to the inherited headers.
                return super.getHeaders();
            }

        };

        // retry시 지연시간 설정.
        request.setRetryPolicy(mPolicy);
        // The request is sent asynchronously. The listeners run on the main thread; a reply that
        // comes after the fragment is destroyed is dropped (BaseFragment cancels its requests).
        mRequestQueue.add(request);

    }

    /**
     * Asks the server to reset the phone registered to the typed ID and password. It uses the same
     * result codes as the login, but no code stores anything or leaves this screen, and every
     * outcome closes the progress dialog.
     */
    private void requestPhoneInit(String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Unlike the login reply, this one is logged in full.
                            ULog.i("responsePhoneInit : " + response.toString());
                            JSONObject responseObject = new JSONObject(response);

                            // A missing or non-numeric "result" reads as 0, and a missing "value"
                            // reads as "".
                            int result = responseObject.optInt("result");
                            String value = responseObject.optString("value");

                            switch (result) {
                                case 0:
                                    if (!TextUtils.isEmpty(value)) {
                                        String msg = CommonUtil.getResultMsgResFromResultString(value, getContext());

                                        say(msg);
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        say(getString(R.string.no_data));
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case 1: // 성공
                                    if (null != value) {

                                        // The success text comes from "result_msg" when the server
                                        // sends one. Otherwise the change_phonenumber_sent string
                                        // is used.
                                        String msg = responseObject.optString("result_msg");

                                        ULog.e("msg : " + msg);
                                        if (TextUtils.isEmpty(msg)) {
                                            msg = getString(R.string.change_phonenumber_sent);
                                        }

                                        say(msg);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_tag));
                                        builder.setMessage(msg);
                                        builder.setPositiveButton(getString(R.string.confirm_btn), null);
                                        // Non-cancelable, so the user has to press confirm to
                                        // close the success message.
                                        builder.setCancelable(false);
                                        if (!getActivity().isFinishing())
                                            builder.show();
                                    }
                                    break;
                                case 2: // 인증실패
                                    if (!TextUtils.isEmpty(value)) {
                                        // Code 2 is handled like code 0: the mapped message or
                                        // no_data goes to speech and a toast.
                                        String msg = CommonUtil.getResultMsgResFromResultString(value, getContext());
                                        say(msg);
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        say(getString(R.string.no_data));
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or the handlers shows a plain
                            // network_error dialog, with no reason code and no speech.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getString(R.string.failed)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), null);
                            if (!getActivity().isFinishing())
                                builder.show();

                        } finally {
                            dismissLoadingDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog closes before the error dialog appears.
                        dismissLoadingDialog();

                        say(getString(R.string.network_error));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.failed)).setMessage(getString(R.string.network_error)).setPositiveButton(getString(R.string.ok), null);
                        if (!getActivity().isFinishing())
                            builder.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Same id, pwd, maddr, mos and locale fields as the login form, without apptype,
                // is_rooted or the two token values.
                Map<String, String> params = new HashMap<String, String>();
                String maddr = Setting.getInstance(getContext()).getAndroidID();
                // As in the login request, " ab c " goes out as "abc".
                String userID = mIDEt.getText().toString().trim().replace(" ", "");
                String userPW = mPWEt.getText().toString().trim().replace(" ", "");

                // With a version code of 120 on Android 13 and a "Pixel 7", mos becomes "13;Pixel
                // 7;120", the same format the login sends.
                int versionCode = CommonUtil.getCurrentVersionCode(getContext());
                String version = Build.VERSION.RELEASE;
                String model = Build.MODEL;

                String mos = String.format(Locale.ROOT,"%s;%s;%d",version,model,versionCode);

                params.put("id", userID);
                params.put("pwd", userPW);
                params.put("maddr", maddr);
                params.put("mos", mos);
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }

        };

        // Shares the fragment's retry policy and queue with the login request.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }


    /**
     * Safe to call from every listener. The null check covers the case where no dialog was ever
     * created, and isShowing turns a second call into a no-op.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
