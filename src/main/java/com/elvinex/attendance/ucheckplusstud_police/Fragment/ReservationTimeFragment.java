/*
 * Shows the time slots of one reservation date in a grid and lets the user book a slot.
 * refreshList posts a list request to the university server, and the response fills a list shared
 * with the grid adapter. That list is sorted by time and then by group, and a Handler switches
 * between the grid and the empty view. Tapping a free row cell asks for confirmation and posts a
 * booking request; its success dialog calls refreshList again. Both requests show a progress
 * dialog that dismissLoadingDialog closes, which also releases the lock that refreshList sets, and
 * an invalid-token reply clears the stored user data and restarts at the registration screen.
 */
package com.elvinex.attendance.ucheckplusstud_police.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusstud_police.Activity.RegistStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Adapter.ReservationTimeGridAdapter;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;
import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationDateItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationListItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationTimeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 예약프로그램에서 시간별 예약 목록 화면
 */
public class ReservationTimeFragment extends BaseFragment {

    /**
     * Shown by mListHandler in place of the grid when the server reports no slots or the parsed
     * list is empty.
     */
    private RelativeLayout mEmptyResultRL;
    /**
     * Notice area; made visible only when the list response carries a non-empty rsv_notice,
     * otherwise hidden with its text cleared.
     */
    private RelativeLayout mReservationTimeNoticeRL;
    private TextView mReservationTimeNoticeTv;
    /**
     * Receives the title built as "[type label] rsv_title" from the list response.
     */
    private TextView mReservationTimeTimezoneTv;
    private GridView mReservationTimeGv;
    private ReservationTimeGridAdapter mReservationTimeGridAdapter;

    /**
     *  진행 작업 처리를 위한 프로그래스바
     */
    private ProgressDialog mLoadingDialog;
    /**
     * 더 이상 동작하지 못하게 하기 위한 작업 락
     */
    private boolean     mProcessLock;

    /**
     * Selected reservation and date; both requests dereference them when they build their
     * parameters, and the date is copied into every parsed slot.
     */
    private ReservationListItem          mCurrentReservationListItem;
    private ReservationDateItem          mCurrentReservationDateItem;
    /**
     * The grid adapter is built over this same list; the list response clears and refills it in
     * place, and mListHandler then calls notifyDataSetChanged.
     */
    private ArrayList<ReservationItem>   mReservationTimeItemArr = new ArrayList<>();   // 예약 시간 목록

    public ReservationTimeFragment() {
        // Required empty public constructor
    }

    /**
     * Both requests read rsv_no and rsv_date from these items. They are kept in the arguments too,
     * so a fragment that the system re-creates through the no-argument constructor gets them back
     * in onCreate.
     */
    public ReservationTimeFragment(ReservationListItem reservationListItem, ReservationDateItem reservationDateItem) {
        this.mCurrentReservationListItem    = reservationListItem;
        this.mCurrentReservationDateItem    = reservationDateItem;
        Bundle arguments = new Bundle();
        arguments.putSerializable("RESERVATION_LIST_ITEM", reservationListItem);
        arguments.putSerializable("RESERVATION_DATE_ITEM", reservationDateItem);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a fragment re-created by the system, the arguments are the only source of the two
        // items, so they are read back here even when the constructor already set the fields.
        if (getArguments() != null) {
            mCurrentReservationListItem = (ReservationListItem) getArguments().getSerializable("RESERVATION_LIST_ITEM");
            mCurrentReservationDateItem = (ReservationDateItem) getArguments().getSerializable("RESERVATION_DATE_ITEM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_time_fragment, null);
        bindEvent(view);

        return view;
    }

    /**
     * Looks up the views, attaches the adapter to the grid, and registers the cell listener from
     * which a booking starts.
     */
    private void bindEvent(View view) {
        mEmptyResultRL                  = view.findViewById(R.id.reservation_time_no_data_rl);
        mReservationTimeNoticeRL        = view.findViewById(R.id.reservation_time_notice_rl);
        mReservationTimeNoticeTv        = view.findViewById(R.id.reservation_time_notice_tv);
        mReservationTimeTimezoneTv      = view.findViewById(R.id.reservation_time_timezone_tv);

        mReservationTimeGv              = view.findViewById(R.id.reservation_time_gv);
        mReservationTimeGridAdapter     = new ReservationTimeGridAdapter(getContext(), mReservationTimeItemArr);
        mReservationTimeGv.setAdapter(mReservationTimeGridAdapter);
        // The listener screens the click in three steps (row type, already reserved, seats left)
        // before a confirmation dialog can send the booking.
        mReservationTimeGridAdapter.setOnGridCellItemClickListener(new ReservationTimeGridAdapter.OnGridCellItemClickListener() {
            @Override
            public void onCellClicked(ReservationItem item, int position, int type) {
                // gridlayout 에서 각 item 의 클릭 callback 처리
                if (type != ReservationTimeGridAdapter.RESERVATION_TIME_CELL_TYPE_ROW)
                    return;

                // Only time items can be booked; any other ReservationItem in the list falls
                // through with no action.
                if (item instanceof ReservationTimeItem == true) {
                    final ReservationTimeItem reservationTimeItem = (ReservationTimeItem) item;

                    // 이미 신청한 건인지 검사
                    if (reservationTimeItem.rsv_reserved_yn.equalsIgnoreCase("Y") == true) {
                        // A rsv_reserved_yn of "Y", in any letter case, means this user already
                        // holds the slot, so no request is sent.
                        showAlertDialog(null, getString(R.string.msg_already_reserved), false);
                        return;
                    }

                    // 잔여석이 없는지 검사
                    int remain_seat_cnt = reservationTimeItem.rsv_total_seat_cnt - reservationTimeItem.rsv_occupied_seat_cnt;
                    if (remain_seat_cnt <= 0) {
                        showAlertDialog(null, getString(R.string.msg_not_remain_seat), false);
                        return;
                    }

                    // 예약한 시간대에서 예약 진행
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(null);
                    alertDialogBuilder.setMessage(getString(R.string.msg_confirm_reservation));
                    alertDialogBuilder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestReservation(reservationTimeItem);
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getString(R.string.cancel_btn), null);
                    // show() returns the dialog, and the rounded background is applied to its
                    // window's decor view after it is on screen.
                    Window dialogWindow = alertDialogBuilder.show().getWindow();
                    dialogWindow.getDecorView().setBackgroundResource(R.drawable.rounded_dialog_bg);
                }
            }
        });
    }


    /**
     * Posts token, rsv_no, rsv_date and locale to selectReservationTimeList.do. On success it sets
     * the notice and title, rebuilds the shared list and switches the views through mListHandler.
     * Within this class it is started only by refreshList, which sets mProcessLock first.
     */
    private void requestReservationTimeList() {
        // The field is overwritten on each call, and dismissLoadingDialog closes whichever dialog
        // was stored last.
        mLoadingDialog = ProgressDialog.show(getContext(),
                getString(R.string.system_in_progress),
                getString(R.string.system_in_request) + "\n" + getString(R.string.waiting));

        String serverPath = UniversityInformation.getInstance(getContext()).getUniversityUrl();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                serverPath + "/sacApp2/selectReservationTimeList.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ULog.i("requestReservationTimeList : " + response);
                            JSONObject rootObj = new JSONObject(response);

                            // optInt gives 0 when result is missing or not a number, so such a
                            // reply takes the failure branch; with no result_msg_cd it ends in the
                            // network-error toast.
                            int            result       = rootObj.optInt("result");
                            String         resultMsg;
                            JSONObject     valueObj;
                            JSONArray      dataArr;
                            JSONObject     timeObj;

                            switch (result) {
                                case 1: // 성공
                                    valueObj = rootObj.optJSONObject("value");
                                    // If value or rsv_info is absent, the next dereference throws.
                                    // The catch below logs it, the list is left as it was, and
                                    // finally still closes the dialog.
                                    JSONObject rsv_info = valueObj.optJSONObject("rsv_info");

                                    // 안내사항 및 예약 제목 설정
                                    String rsv_notice = rsv_info.optString("rsv_notice");
                                    if (TextUtils.isEmpty(rsv_notice) == false) {
                                        mReservationTimeNoticeRL.setVisibility(View.VISIBLE);
                                        mReservationTimeNoticeTv.setText(rsv_notice);
                                    } else {
                                        mReservationTimeNoticeRL.setVisibility(View.GONE);
                                        mReservationTimeNoticeTv.setText("");
                                    }

                                    StringBuilder make_title = new StringBuilder("");
                                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");

                                    // Example: code 1 gives "[" + shooting label + "] " +
                                    // rsv_title. Code 0, a missing code (optInt gives 0) or any
                                    // code not listed leaves the brackets empty, as "[]
                                    // rsv_title".
                                    int rsv_type_code = rsv_info.optInt("rsv_type_code");
                                    make_title.append("[");
                                    switch (rsv_type_code) {
                                        case 0:
                                            break;

                                        case 1:
                                            make_title.append(getString(R.string.rsv_code_shooting));
                                            break;

                                        case 2:
                                            make_title.append(getString(R.string.rsv_code_martial_arts));
                                            break;

                                        case 3:
                                            make_title.append(getString(R.string.rsv_code_fitness));
                                            break;

                                        case 4:
                                            make_title.append(getString(R.string.rsv_code_company_training));
                                            break;
                                    }
                                    make_title.append("] ").append(rsv_info.optString("rsv_title"));
                                    mReservationTimeTimezoneTv.setText(make_title.toString());

                                    // 시간대별 예약 리스트 출력
                                    dataArr = valueObj.optJSONArray("rsv_times_data");
                                    // When rsv_times_data is absent, the previous items are not
                                    // cleared; they are sorted and shown again.
                                    if (dataArr != null) {
                                        mReservationTimeItemArr.clear();
                                        for (int x = 0; x < dataArr.length(); x++) {
                                            timeObj = dataArr.optJSONObject(x);

                                            ReservationTimeItem item = new ReservationTimeItem();
                                            // Every parsed slot becomes a ROW cell, the only type
                                            // the click listener acts on.
                                            item.type                   = ReservationTimeGridAdapter.RESERVATION_TIME_CELL_TYPE_ROW;
                                            item.rsv_detail_no          = timeObj.optInt("rsv_detail_no");
                                            item.rsv_group_no           = timeObj.optInt("rsv_group_no");
                                            item.rsv_time               = timeObj.optString("rsv_time");
                                            // isNull is true for both a missing key and a JSON
                                            // null. Defaulting to "N" keeps the click check's
                                            // equalsIgnoreCase from running on null.
                                            if (timeObj.isNull("rsv_reserved_yn") == false)
                                                item.rsv_reserved_yn    = timeObj.optString("rsv_reserved_yn");
                                            else
                                                item.rsv_reserved_yn    = "N";
                                            item.rsv_total_seat_cnt     = timeObj.optInt("rsv_total_seat_cnt");
                                            item.rsv_occupied_seat_cnt  = timeObj.optInt("rsv_occupied_seat_cnt");
                                            // The slot's date is taken from the selected date
                                            // item, not from the slot JSON.
                                            item.rsv_date               = mCurrentReservationDateItem.rsv_date;

                                            mReservationTimeItemArr.add(item);
                                        }
                                    }

                                    // 예약 아이템 순서를 시간순으로 정렬
                                    sortReservationTimeItemWithDate(mReservationTimeItemArr);
                                    // 예약 아이템 순서를 그룹순으로 정렬
                                    sortReservationTimeItemWithGroup(mReservationTimeItemArr);

                                    // The message is queued on the Handler's thread, so the view
                                    // switch runs after this callback returns and after finally
                                    // has dismissed the dialog.
                                    if (mReservationTimeItemArr.size() > 0)
                                        mListHandler.sendEmptyMessage(0);
                                    else
                                        mListHandler.sendEmptyMessage(1);

                                    break;

                                case 0: // 실패
                                    resultMsg = rootObj.optString("result_msg_cd");
                                    if (TextUtils.isEmpty(resultMsg) == false) {
                                        // These two codes end the session through
                                        // tokenInvalidProc. Every other non-empty code is turned
                                        // into a user message by CommonUtil, shown as a toast and
                                        // logged.
                                        if ("error.api.tokeninvalid".equalsIgnoreCase(resultMsg) == true
                                            || "error.api.incorrect_phone".equalsIgnoreCase(resultMsg) == true) {
                                            // Etc(token 만료, 잘못된 단말환경) - 세션만료로 인한 토큰 만료
                                            tokenInvalidProc();
                                        } else {
                                            // 그 이외의 메시지에 대한 처리
                                            String message = CommonUtil.getResultMsgResFromResultString(resultMsg, getContext());
                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                                            ULog.e("[오류] 예약 시간 목록 통신 실패 "
                                                    + ", result : " + result
                                                    + " msg : " + resultMsg.toString());
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                // The server reports no slots: the grid is hidden and the empty
                                // view shown, and the shared list is not cleared here.
                                case 2: // 데이터 없음
                                    Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    mListHandler.sendEmptyMessage(1);
                                    ULog.i("데이터가 하나도 없다.");
                                    break;

                            }
                        } catch (Exception e) {
                            // Any parse or view error ends here; finally still closes the dialog
                            // and frees the lock.
                            ULog.e("[오류] 데이터 목록 예외 발생 : " + e.getMessage());
                        } finally {
                            dismissLoadingDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // A transport failure shows both say() and a toast and releases the lock,
                        // leaving the list as it was.
                        say(getString(R.string.network_error));
                        Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramData = new HashMap<>();
                paramData.put("token",      UserInformation.getInstance(getContext()).getToken());
                paramData.put("rsv_no",     String.valueOf(mCurrentReservationListItem.rsv_no));
                paramData.put("rsv_date",   mCurrentReservationDateItem.rsv_date);
                paramData.put("locale",     CommonUtil.getDeviceLanguage(getContext()));

                return paramData;
            }
        };

        // mPolicy and mRequestQueue are inherited fields; the request runs with that shared retry
        // policy.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * Books one slot by posting token, rsv_no, rsv_detail_no and locale to Reservation.do. It
     * neither checks nor sets mProcessLock, but each of its paths ends in dismissLoadingDialog,
     * which clears the lock.
     */
    private void requestReservation(final ReservationTimeItem reservationTimeItem) {
        mLoadingDialog = ProgressDialog.show(getContext(),
                getString(R.string.system_in_progress),
                getString(R.string.system_in_request) + "\n" + getString(R.string.waiting));

        String serverPath = UniversityInformation.getInstance(getContext()).getUniversityUrl();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                serverPath + "/sacApp2/Reservation.do",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject rootObj = new JSONObject(response);

                            int            result       = rootObj.optInt("result");
                            String         resultMsg;

                            switch (result) {
                                case 1: // 성공
                                    // The dialog cannot be cancelled, so it closes only through
                                    // OK, which reloads the list to pick up the new reserved flag
                                    // and seat counts.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                    alertDialogBuilder.setTitle(null);
                                    alertDialogBuilder.setMessage(getString(R.string.msg_reservation_reserved_successfully));
                                    alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 목록 다시 갱신
                                            refreshList();
                                        }
                                    });
                                    alertDialogBuilder.setCancelable(false);
                                    Window dialogWindow = alertDialogBuilder.show().getWindow();
                                    dialogWindow.getDecorView().setBackgroundResource(R.drawable.rounded_dialog_bg);

                                    break;

                                // Same session and message handling as the list request's failure
                                // branch.
                                case 0: // 실패
                                    resultMsg = rootObj.optString("result_msg_cd");
                                    if (TextUtils.isEmpty(resultMsg) == false) {
                                        if ("error.api.tokeninvalid".equalsIgnoreCase(resultMsg) == true
                                                || "error.api.incorrect_phone".equalsIgnoreCase(resultMsg) == true) {
                                            // Etc(token 만료, 잘못된 단말환경) - 세션만료로 인한 토큰 만료
                                            tokenInvalidProc();
                                        } else {
                                            // 그 이외의 메시지에 대한 처리
                                            String message = CommonUtil.getResultMsgResFromResultString(resultMsg, getContext());
                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                                            ULog.e("[오류] 예약 실시 통신 실패 "
                                                    + ", result : " + result
                                                    + " msg : " + resultMsg.toString());
                                        }
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                // A no-data reply to a booking also hides the grid and shows the
                                // empty view.
                                case 2: // 데이터 없음
                                    Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    mListHandler.sendEmptyMessage(1);
                                    ULog.i("데이터가 하나도 없다.");
                                    break;

                            }
                        } catch (Exception e) {
                            ULog.e("[오류] 데이터 목록 예외 발생 : " + e.getMessage());
                        } finally {
                            dismissLoadingDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                say(getString(R.string.network_error));
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramData = new HashMap<>();
                paramData.put("token",          UserInformation.getInstance(getContext()).getToken());
                paramData.put("rsv_no",         String.valueOf(mCurrentReservationListItem.rsv_no));
                paramData.put("rsv_detail_no",  String.valueOf(reservationTimeItem.rsv_detail_no));
                paramData.put("locale",         CommonUtil.getDeviceLanguage(getContext()));

                return paramData;
            }
        };

        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    /**
     * 목록 처리의 완료를 알리는 프로그래스바 종료를 위한 처리
     */
    private void dismissLoadingDialog() {
        // The null and isShowing checks let repeated calls pass harmlessly, as when
        // tokenInvalidProc dismisses first and the finally block calls this again.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() == true) {
            mLoadingDialog.dismiss();
        }
        // Clearing the lock here lets refreshList start another request. Every success, failure,
        // exception and transport-error path of both requests reaches this line.
        mProcessLock = false;
    }

    /**
     * 목록 갱신
     */
    public void refreshList() {
        // A refresh requested while a list request is pending is dropped, not queued.
        if (mProcessLock)
            return;

        mProcessLock = true;
        requestReservationTimeList();

        // The adapter is re-attached right after the request is queued, before any response
        // arrives; new data appears later through mListHandler.
        mReservationTimeGv.setAdapter(mReservationTimeGridAdapter);
    }


    /**
     * 화면에 데이터가 있는지 없는지 보여주기 위한 handler
     * (0 : 데이터 있음, 1 : 데이터 없음)
     */
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mReservationTimeGv.setVisibility(View.VISIBLE);
                    mEmptyResultRL.setVisibility(View.GONE);
                    mReservationTimeGridAdapter.notifyDataSetChanged();

                    break;

                case 1:
                    mReservationTimeGv.setVisibility(View.GONE);
                    mEmptyResultRL.setVisibility(View.VISIBLE);

                    // notifyDataSetChanged still runs while the grid is hidden, so the adapter
                    // stays in step with the shared list.
                    mReservationTimeGridAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     *  세션만료. 토큰이 만료되었음을 사용자 메시지를 통해 확인시키고, 강제로 화면 전환시킴.
     */
    private void tokenInvalidProc() {
        say(getString(R.string.error_api_tokeninvalid));
        dismissLoadingDialog();

        // The stored user data and the last update date are reset before the registration screen
        // starts.
        UserInformation.getInstance(getContext()).clearData();
        Setting.getInstance(getContext()).setLastUpdateDate(null);

        Intent intent = new Intent(getContext(), RegistStudActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task before the registration
        // activity starts, so back navigation cannot return here; finish() then ends the host
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 예약 시간 리스트 정렬 (시간순)
     * @param dataList 목록
     */
    private void sortReservationTimeItemWithDate(ArrayList<ReservationItem> dataList) {
        if (dataList == null || dataList.size() == 0)
            return;

        Collections.sort(dataList, new Comparator<ReservationItem>() {
            @Override
            public int compare(ReservationItem item1, ReservationItem item2) {
                if (item1 instanceof ReservationTimeItem == true && item2 instanceof ReservationTimeItem == true) {
                    ReservationTimeItem timeItem1 = (ReservationTimeItem) item1;
                    ReservationTimeItem timeItem2 = (ReservationTimeItem) item2;

                    SimpleDateFormat sdFormat = new SimpleDateFormat("HHmm");

                    try {
                        Date date1 = sdFormat.parse(timeItem1.rsv_time);
                        Date date2 = sdFormat.parse(timeItem2.rsv_time);

                        if (date1.before(date2))
                            return -1;
                        else if (date2.before(date1))
                            return 1;
                        else
                            return 0;
                    } catch (Exception e) {
                        ULog.e("[오류] 목록 아이템 시간순 정렬 실패 : " + e.getMessage());
                        return 0;
                    }
                } else
                    return 0;
            }
        });
    }

    /**
     * 예약 시간 리스트 정렬 (그룹순)
     * @param dataList 목록
     */
    private void sortReservationTimeItemWithGroup(ArrayList<ReservationItem> dataList) {
        if (dataList == null || dataList.size() == 0)
            return;

        Collections.sort(dataList, new Comparator<ReservationItem>() {
            @Override
            public int compare(ReservationItem item1, ReservationItem item2) {
                if (item1 instanceof ReservationTimeItem == true && item2 instanceof ReservationTimeItem == true) {
                    ReservationTimeItem timeItem1 = (ReservationTimeItem) item1;
                    ReservationTimeItem timeItem2 = (ReservationTimeItem) item2;

                    if (timeItem1.rsv_group_no < timeItem2.rsv_group_no)
                        return -1;
                    else if (timeItem2.rsv_group_no < timeItem1.rsv_group_no)
                        return 1;
                    else
                        return 0;
                } else
                    return 0;
            }
        });
    }
}
