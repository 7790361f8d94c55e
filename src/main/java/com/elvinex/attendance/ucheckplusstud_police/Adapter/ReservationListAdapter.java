/*
 * Binds a list of reservation items into RecyclerView rows. Each row shows either the user's
 * existing booking or the booking window and seat availability for a slot. Creation builds one row
 * layout for each row-type item. Binding chooses which of two sections is visible from whether
 * rsv_my_reservation_date is filled, and one SimpleDateFormat per bind is switched between
 * patterns to turn 14-digit yyyyMMddHHmmss strings into yy-MM-dd and HH:mm texts. Button and row
 * clicks go to the optional OnReservationListEventListener with the bound position, the item's
 * type field and the item.
 */
package com.elvinex.attendance.ucheckplusstud_police.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReservationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for reservation rows. getItemViewType returns each item's own type field, so only
     * items whose type equals 0 are inflated and bound as rows.
     */
    public static final int RESERVATION_LIST_TYPE_ROW = 0;

    /**
     * The caller's list, stored as given and never copied here. Every count, type and click lookup
     * reads it directly by position.
     */
    private ArrayList<ReservationItem> mItems;
    private Context                    mContext;
    /**
     * Optional. Every click handler checks it for null, so clicks are ignored until
     * setOnReservationListEventListener has been called.
     */
    private OnReservationListEventListener mListener;

    /**
     * The context is kept for string, color and resource lookups during binding and for the
     * placeholder view of unknown types.
     */
    public ReservationListAdapter(ArrayList<ReservationItem> items, Context context) {
        mItems = items;
        mContext = context;
    }

    public void setOnReservationListEventListener(OnReservationListEventListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case RESERVATION_LIST_TYPE_ROW:
                itemView = layoutInflater.inflate(R.layout.reservation_list_row_cell, null);
                itemView.setLayoutParams(params);
                viewHolder = new ReservationListRowItemViewHolder(itemView);
                break;
            default:
                // unknown view types get an empty placeholder view
                viewHolder = new ViewHolder(new View(mContext));
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null) {
            return mItems.get(position).type;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only the row type is bound. A view of any other type is left untouched, and so is a
        // row-type item that is not a ReservationListItem or a holder of another class.
        if (mItems == null) return;

        switch (mItems.get(position).type) {
            case RESERVATION_LIST_TYPE_ROW:
                if (holder instanceof ReservationListRowItemViewHolder
                        && mItems.get(position) instanceof ReservationListItem) {

                    ReservationListRowItemViewHolder reservationListRowItemViewHolder = (ReservationListRowItemViewHolder) holder;
                    final ReservationListItem reservationListItem = (ReservationListItem) mItems.get(position);

                    // One formatter serves all parsing and printing in this bind. applyPattern is
                    // called before each parse or format to switch patterns, so each pattern must
                    // be applied before the call that needs it.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

                    reservationListRowItemViewHolder.reservationListTitleTv.setText(reservationListItem.rsv_title);
                    // The subtitle is the place tag string, a space, then rsv_place.
                    reservationListRowItemViewHolder.reservationListSubTitleTv.setText(mContext.getString(R.string.tag_place) + " " + reservationListItem.rsv_place);
                    // 예약리스트 조회시 rsv_my_reservation_date 오면 이미 예약한 사람
                    // 그렇지 않으면 아직 예약하지 않은 사람
                    if (!TextUtils.isEmpty(reservationListItem.rsv_my_reservation_date)) { // 이미 예약했다.
                        // Both sections are set on every bind because row views are recycled.
                        // Without toggling both, a reused row could show the other state's section
                        // as well.
                        reservationListRowItemViewHolder.reservationListAlreadyReservedLL.setVisibility(View.VISIBLE);
                        reservationListRowItemViewHolder.reservationListNotReservedLL.setVisibility(View.GONE);

                        reservationListRowItemViewHolder.reservationBackgroundLL.setBackgroundColor(mContext.getResources().getColor(R.color.already_reserved_bg));

                        try {
                            String groupName = "";
                            String reservedTime = "";
                            format.applyPattern("yyyyMMddHHmmss");
                            // The 14-digit stamp is parsed once and printed twice. The date text
                            // gets yy-MM-dd. The time text gets HH:mm, a space, the group number
                            // and the group-name suffix, so group 3 reads "HH:mm 3" plus that
                            // suffix. On a ParseException both texts keep what they showed before,
                            // and only a log line is written.
                            Date reservedDate = format.parse(reservationListItem.rsv_my_reservation_date);
                            format.applyPattern("yy-MM-dd");
                            reservedTime = format.format(reservedDate);
                            reservationListRowItemViewHolder.reservationListReservedDateTv.setText(reservedTime);

                            format.applyPattern("HH:mm");
                            reservedTime = format.format(reservedDate);
                            groupName = String.valueOf(reservationListItem.rsv_my_group_no) + mContext.getString(R.string.rsv_group_name);
                            reservedTime += " " + groupName;
                            reservationListRowItemViewHolder.reservationListReservedTimeTv.setText(reservedTime);

                        } catch (ParseException e) {
                            ULog.e("failed to parse date : " + e.getMessage());
                        }

                        // The three buttons of the booked section forward to the notice, change
                        // and delete callbacks with the same position, type and item.
                        reservationListRowItemViewHolder.reservationListReservedNoticeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onNoticeBtnClicked(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });

                        reservationListRowItemViewHolder.reservationListUpdateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onChangeBtnClicked(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });

                        reservationListRowItemViewHolder.reservationListDeleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onDeleteBtnClicked(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });
                    } else {
                        reservationListRowItemViewHolder.reservationListAlreadyReservedLL.setVisibility(View.GONE);
                        reservationListRowItemViewHolder.reservationListNotReservedLL.setVisibility(View.VISIBLE);

                        try {
                            format.applyPattern("yyyyMMddHHmmss");
                            // Both window bounds are parsed as yyyyMMddHHmmss and compared with
                            // the current time. The comparison is strict, so the row counts as
                            // open only after the start and before the end, not at either bound.
                            Date availableStartDate = format.parse(reservationListItem.rsv_available_start_date);
                            Date availableEndDate = format.parse(reservationListItem.rsv_available_end_date);
                            Date today = new Date();

                            if (today.after(availableStartDate) && today.before(availableEndDate)) {
                                // 예약 가능
                                int availableCount = reservationListItem.rsv_total_seat_cnt - reservationListItem.rsv_occupied_seat_cnt;

                                // Free seats are total minus occupied. For example, 30 total and
                                // 28 occupied gives 2, so the row shows the available text on the
                                // yellow button. 30 and 30 gives 0 and takes the unavailable
                                // style.
                                if (availableCount > 0) {
                                    reservationListRowItemViewHolder.reservationListStateBtn.setBackgroundResource(R.drawable.border_black_round_both_yellow);
                                    reservationListRowItemViewHolder.reservationListStateBtn.setTextColor(mContext.getResources().getColor(R.color.titleText));
                                    reservationListRowItemViewHolder.reservationListStateBtn.setText(mContext.getString(R.string.msg_reservation_available));

                                    reservationListRowItemViewHolder.reservationBackgroundLL.setBackgroundColor(mContext.getResources().getColor(R.color.ultralightgray));
                                } else {
                                    // 예약 불가
                                    reservationListRowItemViewHolder.reservationListStateBtn.setBackgroundResource(R.drawable.border_black_round_both);
                                    reservationListRowItemViewHolder.reservationListStateBtn.setTextColor(mContext.getResources().getColor(R.color.titleText));
                                    reservationListRowItemViewHolder.reservationListStateBtn.setText(mContext.getString(R.string.msg_reservation_unavailable));

                                    reservationListRowItemViewHolder.reservationBackgroundLL.setBackgroundColor(mContext.getResources().getColor(R.color.already_reserved_bg));
                                }
                            } else {
                                // 예약 불가
                                reservationListRowItemViewHolder.reservationListStateBtn.setBackgroundResource(R.drawable.border_black_round_both);
                                // Outside the booking window the row gets the same unavailable
                                // style as a full slot, whatever the seat counts.
                                reservationListRowItemViewHolder.reservationListStateBtn.setTextColor(mContext.getResources().getColor(R.color.titleText));
                                reservationListRowItemViewHolder.reservationListStateBtn.setText(mContext.getString(R.string.msg_reservation_unavailable));

                                reservationListRowItemViewHolder.reservationBackgroundLL.setBackgroundColor(mContext.getResources().getColor(R.color.already_reserved_bg));
                            }
                        } catch (ParseException e) {
                            // If either bound fails to parse, the state button and background keep
                            // their previous look. The listeners below are still attached.
                            ULog.e("parse date error : " + e.getMessage());
                        }

                        // The state button reports through onListItemSelected, the same callback
                        // as a tap on the row.
                        reservationListRowItemViewHolder.reservationListStateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onListItemSelected(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });

                        reservationListRowItemViewHolder.reservationListNotReservedNoticeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onNoticeBtnClicked(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });

                        // The booked-section notice button is wired here too, even though that
                        // section is hidden, so after recycling it still refers to this row's
                        // item.
                        reservationListRowItemViewHolder.reservationListReservedNoticeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onNoticeBtnClicked(position, mItems.get(position).type, reservationListItem);
                                }
                            }
                        });
                    }

                    // The range texts are shared by both kinds of row. All four stamps are parsed
                    // before any text is set, so one bad stamp leaves both range lines as they
                    // were. Each line is a label, a space, then start~end in yy-MM-dd.
                    try {
                        format.applyPattern("yyyyMMddHHmmss");
                        Date availableStartDate = format.parse(reservationListItem.rsv_available_start_date);
                        Date availableEndDate = format.parse(reservationListItem.rsv_available_end_date);
                        Date actualStartDate = format.parse(reservationListItem.rsv_actual_start_date);
                        Date actualEndDate = format.parse(reservationListItem.rsv_actual_end_date);
                        format.applyPattern("yy-MM-dd");

                        reservationListRowItemViewHolder.reservationListReservationRangeTv.setText(
                                mContext.getString(R.string.msg_reservation_range) + " "
                                + format.format(availableStartDate) + "~" + format.format(availableEndDate));
                        reservationListRowItemViewHolder.reservationListActualRangeTv.setText(
                                mContext.getString(R.string.msg_actual_range) + " "
                                + format.format(actualStartDate) + "~" + format.format(actualEndDate));
                    } catch (ParseException e) {
                        ULog.e("parse date failed : " + e.getMessage());
                    }

                    // A tap anywhere on the row reports onListItemSelected with the item at the
                    // bound position, which is the same object as reservationListItem.
                    reservationListRowItemViewHolder.reservationListRowLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Plain holder, also used for the empty placeholder view that onCreateViewHolder builds for
     * unknown types.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view of the row layout once when the holder is created. The state button maps
     * to the not-reserved state id.
     */
    private class ReservationListRowItemViewHolder extends ViewHolder {
        public LinearLayout reservationListRowLL;
        public LinearLayout reservationBackgroundLL;
        public LinearLayout reservationListAlreadyReservedLL;
        public LinearLayout reservationListNotReservedLL;
        public TextView     reservationListTitleTv;
        public TextView     reservationListSubTitleTv;
        public TextView     reservationListReservationRangeTv;
        public TextView     reservationListActualRangeTv;
        public TextView     reservationListReservedDateTv;
        public TextView     reservationListReservedTimeTv;
        public Button       reservationListReservedNoticeBtn;
        public Button       reservationListUpdateBtn;
        public Button       reservationListDeleteBtn;
        public Button       reservationListStateBtn;
        public Button       reservationListNotReservedNoticeBtn;

        public ReservationListRowItemViewHolder(View itemView) {
            super(itemView);

            reservationListRowLL = itemView.findViewById(R.id.reservation_list_row_ll);
            reservationBackgroundLL = itemView.findViewById(R.id.reservation_list_background_ll);
            reservationListAlreadyReservedLL = itemView.findViewById(R.id.reservation_list_already_reserved_ll);
            reservationListNotReservedLL = itemView.findViewById(R.id.reservation_list_not_reserved_ll);
            reservationListTitleTv = itemView.findViewById(R.id.reservation_list_title_tv);
            reservationListSubTitleTv = itemView.findViewById(R.id.reservation_list_subtitle_tv);
            reservationListReservationRangeTv = itemView.findViewById(R.id.reservation_list_reservation_range_tv);
            reservationListActualRangeTv = itemView.findViewById(R.id.reservation_list_actual_range_tv);
            reservationListReservedDateTv = itemView.findViewById(R.id.reservation_list_reserved_date_tv);
            reservationListReservedTimeTv = itemView.findViewById(R.id.reservation_list_reserved_time_tv);
            reservationListReservedNoticeBtn = itemView.findViewById(R.id.reservation_list_reserved_notice_btn);
            reservationListUpdateBtn = itemView.findViewById(R.id.reservation_list_update_btn);
            reservationListDeleteBtn = itemView.findViewById(R.id.reservation_list_delete_btn);
            reservationListStateBtn = itemView.findViewById(R.id.reservation_list_not_reserved_state_btn);
            reservationListNotReservedNoticeBtn = itemView.findViewById(R.id.reservation_list_not_reserved_notice_btn);
        }
    }


    /**
     * Click callbacks for rows. Each receives the adapter position, the item's type field and the
     * item itself.
     */
    public interface OnReservationListEventListener {
        public void onListItemSelected(int position, int listType, ReservationItem selectedReservationItem);
        public void onNoticeBtnClicked(int position, int listType, ReservationItem selectedReservationItem);
        public void onChangeBtnClicked(int position, int listType, ReservationItem selectedReservationItem);
        public void onDeleteBtnClicked(int position, int listType, ReservationItem selectedReservationItem);
    }
}
