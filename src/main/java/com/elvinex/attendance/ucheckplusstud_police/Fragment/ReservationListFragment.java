/*
 * Shows the user's reservation list in a RecyclerView and lets them book, change, cancel or read
 * the notice of a row. refreshList posts the list request with the stored token and device locale;
 * the response refills mReservationItemArr in place, sorts it and posts a message to mListHandler,
 * which switches between the list and the empty view and notifies the adapter. Adapter row events
 * either open ReservationDateActivity or, for a cancel, post a cancel request whose success dialog
 * calls refreshList again. mProcessLock is set by refreshList and cleared by dismissLoadingDialog,
 * which both listeners of both requests reach. A token error from either request clears the stored
 * user data and restarts at RegistStudActivity.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusstud_police.Activity.RegistStudActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.ReservationDateActivity;
import com.elvinex.attendance.ucheckplusstud_police.Adapter.ReservationListAdapter;
import com.elvinex.attendance.ucheckplusstud_police.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;
import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationListFragment extends BaseFragment {

    /**
     * Reassigned by each request, so dismissLoadingDialog only ever closes the most recently shown
     * progress dialog.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * Set only in refreshList and cleared in dismissLoadingDialog; while true, further refreshList
     * calls do nothing, so list requests do not overlap.
     */
    private boolean mProcessLock;

    private RelativeLayout mEmptyResultRL;

    private RecyclerView mReservationLv;
    private ReservationListAdapter mReservationListAdapter;

    /**
     * Refilled in place by the list response rather than replaced, so the reference passed to the
     * adapter in bindEvent stays the one being filled.
     */
    private ArrayList<ReservationItem> mReservationItemArr = new ArrayList<>();


    // ======================================================================================
    // override method
    // ======================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied against the container.
        View rootView = inflater.inflate(R.layout.reservation_list_fragment, null);
        bindEvent(rootView);
        return rootView;
    }



    // ======================================================================================
    // method for init bind, set event action
    // ======================================================================================

    private void bindEvent(View rootView) {
        mEmptyResultRL = rootView.findViewById(R.id.reservation_list_no_data_rl);

        mReservationLv = rootView.findViewById(R.id.reservation_list_recycler_list);
        // Built from mReservationItemArr before any request, so the list starts empty until
        // refreshList runs.
        mReservationListAdapter = new ReservationListAdapter(mReservationItemArr, getContext());
        mReservationLv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mReservationLv.setLayoutManager(new LinearLayoutManager(getContext()));
        mReservationLv.setItemAnimator(new DefaultItemAnimator());
        mReservationLv.setAdapter(mReservationListAdapter);
        mReservationListAdapter.setOnReservationListEventListener(new ReservationListAdapter.OnReservationListEventListener() {
            @Override
            public void onListItemSelected(int position, int listType, ReservationItem item) {
                // Only ReservationListItem rows react; other ReservationItem types fall through
                // silently in this and every listener below.
                if (item instanceof ReservationListItem) {
                    ReservationListItem reservationListItem = (ReservationListItem)item;

                    // An empty reservation date means the user has not booked this row yet; the
                    // list response maps a JSON null or missing key to "" so this test works.
                    if (TextUtils.isEmpty(reservationListItem.rsv_my_reservation_date)) {

                        // Both window bounds are 14-digit timestamps in this pattern; a value that
                        // does not parse lands in the catch and only logs, showing the user
                        // nothing.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        try {
                            Date startDate = simpleDateFormat.parse(reservationListItem.rsv_available_start_date);
                            Date endDate = simpleDateFormat.parse(reservationListItem.rsv_available_end_date);
                            Date currentDate = new Date();

                            // 예약가능 날짜 유효성 검사
                            if (currentDate.before(startDate) || currentDate.after(endDate)) {
                                // before/after are strict, so a current time exactly on the start
                                // or end instant still counts as inside the window.
                                showAlertDialog(null, getString(R.string.msg_not_reservation_range), false);
                            } else {
                                // 예약가능 자리남았는지 확인.
                                if (((reservationListItem.rsv_total_seat_cnt - reservationListItem.rsv_occupied_seat_cnt) <= 0)) {
                                    // Remaining seats are total minus occupied; for example 30
                                    // total and 30 occupied gives 0, so this message shows instead
                                    // of opening the date screen.
                                    showAlertDialog(null, getString(R.string.msg_not_remain_seat), false);
                                } else {
                                    // Reached only when the row is unbooked, the time is in the
                                    // window and at least one seat is left.
                                    moveToReservationDateActivity(reservationListItem);
                                }
                            }
                        } catch (ParseException e) {
                            ULog.e("failed to parse date : " + e.getMessage());
                        }
                    } else {
                        // A row that already has a reservation date cannot be booked again from a
                        // tap; changing it goes through the change button.
                        showAlertDialog(null, getString(R.string.msg_already_reserved), false);
                    }
                }
            }

            @Override
            public void onChangeBtnClicked(int position, int listType, ReservationItem item) {
                ULog.i("onChangeBtnClicked");
                if (item instanceof  ReservationListItem) {
                    final ReservationListItem reservationListItem = (ReservationListItem) item;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(null);
                    builder.setMessage(getString(R.string.msg_warning_change_reservation));
                    builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // A change reuses the same date screen as a new booking, passing the
                            // same row; nothing is cancelled here first.
                            moveToReservationDateActivity(reservationListItem);
                        }
                    });

                    // A null listener just lets the dialog close on cancel.
                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                    AlertDialog reservationListDialog = builder.show();
                    // getWindow is read after show, so the dialog window exists when its
                    // background is replaced.
                    reservationListDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.rounded_dialog_bg);
                }
            }

            @Override
            public void onDeleteBtnClicked(int position, int listType, ReservationItem item) {
                ULog.i("onDeleteBtnClicked");
                if (item instanceof ReservationListItem) {
                    final ReservationListItem reservationListItem = (ReservationListItem) item;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(null);
                    builder.setMessage(getString(R.string.msg_warning_delete_reservation));

                    builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the confirm button sends the cancel request; dismissing the
                            // dialog leaves the reservation untouched.
                            requestDeleteReservation(reservationListItem);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                    AlertDialog dialog = builder.show();
                    dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.rounded_dialog_bg);
                }
            }

            @Override
            public void onNoticeBtnClicked(int position, int listType, ReservationItem item) {
                if (item instanceof ReservationListItem) {
                    ReservationListItem rsvItem = (ReservationListItem) item;
                    // The notice text comes straight from the row's rsv_notice field as filled by
                    // the list response.
                    showAlertDialog(null, rsvItem.rsv_notice, false);
                }
            }
        });
    }

    private void moveToReservationDateActivity(ReservationListItem item) {
        Intent intent = new Intent(getContext(), ReservationDateActivity.class);
        intent.putExtra("RESERVATION_LIST_ROW_ITEM", item);
        // With CLEAR_TOP and SINGLE_TOP, an existing ReservationDateActivity in the task is
        // brought forward and reused, and activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    // ======================================================================================
    // method for http request, response
    // ======================================================================================

    private void requestReservationList() {
        // Blocks the screen until dismissLoadingDialog runs from the finally block or the error
        // listener.
        mLoadingDialog = ProgressDialog.show(getContext(), getString(R.string.system_in_progress), getString(R.string.system_in_request) + "\n" + getString(R.string.waiting));
        // The endpoint is appended to the per-university base URL, so the same code serves
        // whichever university is stored.
        String url = UniversityInformation.getInstance(getContext()).getUniversityUrl() + "/sacApp2/selectReservation.do";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing or non-numeric result reads as 0 and takes the error branch; a
                    // value outside 0 to 2 matches no case and only the dialog is dismissed.
                    int result = jsonObj.optInt("result");
                    switch (result) {
                        case 0: {
                            String msgCode = jsonObj.optString("result_msg_cd");
                            if (TextUtils.isEmpty(msgCode)) {
                                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            } else {
                                // Either of these two codes is handled as a lost session and sends
                                // the user back to registration; any other code is turned into a
                                // localized message.
                                if ("error.api.tokeninvalid".equalsIgnoreCase(msgCode) || "error.api.incorrect_phone".equalsIgnoreCase(msgCode)) {
                                    tokenInvalidProc();
                                } else{
                                    String errMsg = CommonUtil.getResultMsgResFromResultString(msgCode, getContext());
                                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    ULog.e("[오류] 예약목록 통신 실패 , result : " + result + " msg : " + msgCode.toString());
                                }
                            }
                        }
                        break;

                        case 1: {
                            // If value is absent or not an array, the list is neither cleared nor
                            // refilled, so the previous rows are sorted and shown again.
                            JSONArray jsonArray = jsonObj.optJSONArray("value");
                            if (jsonArray != null) {

                                // Cleared only once a new array is in hand, so rows from the last
                                // load do not pile up.
                                mReservationItemArr.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject obj = jsonArray.optJSONObject(i);

                                    ReservationListItem item = new ReservationListItem();
                                    item.type = ReservationListAdapter.RESERVATION_LIST_TYPE_ROW;
                                    item.rsv_no = obj.optInt("rsv_no");
                                    item.rsv_notice = obj.optString("rsv_notice");
                                    item.rsv_type_code = obj.optInt("rsv_type_code");
                                    item.rsv_title = obj.optString("rsv_title");
                                    item.rsv_place = obj.optString("rsv_place");
                                    item.rsv_available_start_date = obj.optString("rsv_available_start_date");
                                    item.rsv_available_end_date = obj.optString("rsv_available_end_date");
                                    item.rsv_actual_start_date = obj.optString("rsv_actual_start_date");
                                    item.rsv_actual_end_date = obj.optString("rsv_actual_end_date");
                                    // isNull is true for both a missing key and JSON null;
                                    // optString on JSON null would give the text "null", which
                                    // onListItemSelected would treat as already booked.
                                    if (obj.isNull("rsv_my_reservation_date")) {
                                        item.rsv_my_reservation_date = "";
                                    } else {
                                        item.rsv_my_reservation_date = obj.optString("rsv_my_reservation_date");
                                    }
                                    // A missing key reads as 0, so the row is still listed and
                                    // the cleared list is refilled and shown.
                                    item.rsv_my_group_no = obj.optInt("rsv_my_group_no");
                                    item.rsv_total_seat_cnt = obj.optInt("rsv_total_seat_cnt");
                                    item.rsv_occupied_seat_cnt = obj.optInt("rsv_occupied_seat_cnt");

                                    mReservationItemArr.add(item);
                                }
                            }


                            // Sorting by number first and then by date relies on Collections.sort
                            // being stable: rows with the same start date keep the descending
                            // rsv_no order, e.g. numbers 5 and 2 stay as 5, 2.
                            sortReservationListItemWithRsvNo(mReservationItemArr);
                            // Applied last, so the latest available start date comes first in the
                            // final list.
                            sortReservationListItemWithDate(mReservationItemArr);

                            // The view switch goes through mListHandler as message 0 for rows and
                            // 1 for the empty view.
                            if (mReservationItemArr.size() > 0) {
                                mListHandler.sendEmptyMessage(0);
                            } else {
                                mListHandler.sendEmptyMessage(1);
                            }
                        }
                        break;


                        case 2: {
                            Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            // Shows the empty view but leaves mReservationItemArr as it was; the
                            // adapter is notified anyway.
                            mListHandler.sendEmptyMessage(1);
                            ULog.i("데이터가 하나도 없다.");
                        }
                        break;
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a non-JSON body, is only logged; the finally
                    // block still closes the dialog and releases the lock.
                    ULog.e("[오류] 데이터 목록 예외 발생 : " + e.getMessage());
                } finally {
                    // Runs on every path through the success listener, including exceptions, so
                    // the lock set by refreshList is always released.
                    dismissLoadingDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both a say message and a Toast are shown for the same network failure.
                say(getString(R.string.network_error));
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The form body is built when Volley sends the request, so the token read here is
                // the one stored at send time.
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return params;
            }
        };
        // mPolicy and mRequestQueue are not declared here; the request uses whatever retry policy
        // and queue they hold.
        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Does not set mProcessLock, but its dismissLoadingDialog still clears it, so a list refresh
     * can start right after a cancel completes.
     */
    private void requestDeleteReservation(final ReservationListItem item) {
        mLoadingDialog = ProgressDialog.show(getContext(), getString(R.string.system_in_progress), getString(R.string.system_in_request) + "\n" + getString(R.string.waiting));
        final String url = UniversityInformation.getInstance(getContext()).getUniversityUrl() + "/sacApp2/cancelReservation.do";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int result = jsonObj.optInt("result");
                    switch (result) {
                        case 0: {
                            String msgCode = jsonObj.optString("result_msg_cd");
                            if (TextUtils.isEmpty(msgCode)) {
                                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            } else {
                                // Same session-loss handling as the list request: either code ends
                                // in tokenInvalidProc.
                                if ("error.api.tokeninvalid".equalsIgnoreCase(msgCode) || "error.api.incorrect_phone".equalsIgnoreCase(msgCode)) {
                                    tokenInvalidProc();
                                } else {
                                    String errMsg = CommonUtil.getResultMsgResFromResultString(msgCode, getContext());
                                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                                    ULog.e("[오류] 예약 철회 통신 실패 , result : " + result + " msg : " + msgCode.toString());
                                }
                            }
                        }
                        break;

                        case 1: {
                            // On success the list is not edited locally; the row disappears only
                            // after the OK button triggers a fresh list request.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(null);
                            builder.setMessage(getString(R.string.msg_reservation_deleted));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refreshList();
                                }
                            });
                            // Not cancelable, so the only way out of the dialog is OK, which
                            // guarantees refreshList runs.
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.show();
                            dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.rounded_dialog_bg);
                        }
                        break;


                        case 2: {
                            Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            // A result of 2 from the cancel endpoint switches to the empty view
                            // without reloading the list.
                            mListHandler.sendEmptyMessage(1);
                            ULog.i("데이터가 하나도 없다.");
                        }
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
            public void onErrorResponse(VolleyError error) {
                say(getString(R.string.network_error));
                Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                // The server identifies the reservation by rsv_no alone, sent as a decimal string.
                params.put("rsv_no", String.valueOf(item.rsv_no));
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                return params;
            }
        };
        stringRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Reached from both listeners of both requests and from tokenInvalidProc, so it is the single
     * point that releases mProcessLock.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // Cleared even when no dialog was showing, so a failed or skipped dismiss never leaves
        // refreshList locked.
        mProcessLock = false;
    }

    public void refreshList() {
        // A call while a list request is still pending is dropped, not queued.
        if (!mProcessLock) {
            mProcessLock = true;
            requestReservationList();
            // The request is asynchronous, so resetting the adapter here happens before new rows
            // arrive; the rows appear later through mListHandler.
            mReservationLv.setAdapter(mReservationListAdapter);
        }
    }

    // ======================================================================================
    // method for handler
    // ======================================================================================

    private Handler mListHandler = new Handler() {
        // Volley delivers responses on the main thread, and this Handler is built with the
        // creating thread's looper, so the view changes below run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 1 are the only ones sent; any other what value changes nothing.
            switch (msg.what) {
                case 0: {
                    mReservationLv.setVisibility(View.VISIBLE);
                    mEmptyResultRL.setVisibility(View.GONE);
                    mReservationListAdapter.notifyDataSetChanged();
                }
                break;

                case 1: {
                    mReservationLv.setVisibility(View.GONE);
                    mEmptyResultRL.setVisibility(View.VISIBLE);
                    mReservationListAdapter.notifyDataSetChanged();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Callable from either request's error branch; it closes the progress dialog itself because
     * the finally block runs only after this returns.
     */
    private void tokenInvalidProc() {
        say(getString(R.string.error_api_tokeninvalid));
        dismissLoadingDialog();
        // Clearing the user data and the last update date makes the next start behave like a fresh
        // registration.
        UserInformation.getInstance(getContext()).clearData();
        Setting.getInstance(getContext()).setLastUpdateDate(null);
        Intent intent = new Intent(getContext(), RegistStudActivity.class);
        // CLEAR_TASK with NEW_TASK starts registration in a new task and removes the current one,
        // so Back cannot return to this list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    // ======================================================================================
    // method for sort
    // ======================================================================================
    private void sortReservationListItemWithRsvNo(ArrayList<ReservationItem> array) {
        // An empty or null list is left untouched; a single row needs no comparison anyway.
        if (array == null || array.size() == 0) return;

        Collections.sort(array, new Comparator<ReservationItem>() {
            @Override
            public int compare(ReservationItem lhs, ReservationItem rhs) {
                if ((lhs instanceof ReservationListItem) && (rhs instanceof ReservationListItem)) {
                    int lhsRsvCode = ((ReservationListItem)lhs).rsv_no;
                    int rhsRsvCode = ((ReservationListItem)rhs).rsv_no;

                    // Returning 1 when lhs is smaller puts larger rsv_no values first, for example
                    // 9 ahead of 4.
                    if (lhsRsvCode < rhsRsvCode) {
                        return 1;
                    } else if (lhsRsvCode > rhsRsvCode) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        });
    }

    private void sortReservationListItemWithDate(ArrayList<ReservationItem> array) {
        if (array == null || array.size() == 0) return;

        // Rows that are not ReservationListItem compare as equal to everything, so they keep their
        // relative place.
        Collections.sort(array, new Comparator<ReservationItem>() {
            @Override
            public int compare(ReservationItem lhs, ReservationItem rhs) {
                if ((lhs instanceof ReservationListItem) && (rhs instanceof ReservationListItem)) {

                    ReservationListItem lhsItem = (ReservationListItem)lhs;
                    ReservationListItem rhsItem = (ReservationListItem)rhs;

                    // A new formatter per comparison, parsing both rows' available start dates as
                    // 14-digit timestamps.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        Date lhsReservationStartDate = simpleDateFormat.parse(lhsItem.rsv_available_start_date);
                        Date rhsReservationStartDate = simpleDateFormat.parse(rhsItem.rsv_available_start_date);
                        // Returning 1 when lhs starts earlier puts later start dates first, giving
                        // a descending order.
                        if (lhsReservationStartDate.before(rhsReservationStartDate)) {
                            return 1;
                        } else if (rhsReservationStartDate.before(lhsReservationStartDate)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        // A start date that fails to parse makes the pair compare as equal, so
                        // that pair's order is left to the earlier rsv_no sort.
                        ULog.e("[오류] 목록 아이템 날짜순 정렬 실패 : " + e.getMessage());
                        return 0;
                    }


                } else {
                    return 0;
                }
            }
        });
    }
}
