/*
 * Fills a grid of reservation time cells. Each cell shows a date, a time with group number,
 * occupied/total seats and a status that depends on whether the user already booked that slot and
 * whether seats remain. getView inflates a new cell on every call without reusing convertView,
 * builds a holder for it, tags the view with that holder and then fills it through setData. Each
 * cell's block is sized to a third of the screen width, and taps on it go to the optional
 * OnGridCellItemClickListener with the item and position.
 */
package com.elvinex.attendance.ucheckplusstud_police.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.R;
import com.elvinex.attendance.ucheckplusstud_police.Util.ULog;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationItem;
import com.elvinex.attendance.ucheckplusstud_police.VO_Reservation.ReservationTimeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReservationTimeGridAdapter extends BaseAdapter {
    /**
     * The only type handled. getItemViewType returns the item's type field, or this value for a
     * null item.
     */
    public static final int RESERVATION_TIME_CELL_TYPE_ROW  = 0;

    private Context                                 mContext;
    /**
     * The caller's list, stored as given. getCount, getItem and every bind read it directly by
     * position.
     */
    private ArrayList<ReservationItem>              mItems;
    private OnGridCellItemClickListener             mListener;

    public ReservationTimeGridAdapter(Context context, ArrayList<ReservationItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setOnGridCellItemClickListener(OnGridCellItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call and the passed convertView is ignored, so no
        // styling from another position carries over. The holder is attached as the view's tag.
        View view = makeConvertView(position);
        ViewHolder holder = makeViewHolder(view, position);
        view.setTag(holder);

        setData(holder, position);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is drawn as an empty row cell.
        return mItems.get(position) == null ? RESERVATION_TIME_CELL_TYPE_ROW : mItems.get(position).type;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    private void setData(ViewHolder holder, final int position) {
        // Three guards stop filling here: a non-row type, a null or non-ReservationTimeItem item,
        // and a holder of another class. For a null item, makeViewHolder returns a row holder with
        // no views looked up, and the instanceof check returns before those null fields are used.
        if (getItemViewType(position) != RESERVATION_TIME_CELL_TYPE_ROW) return;
        if (!(mItems.get(position) instanceof ReservationTimeItem)) return;
        if (!(holder instanceof ReservationTimeCellViewHolder)) return;

        final ReservationTimeItem reservationTimeItem = (ReservationTimeItem) mItems.get(position);
        ReservationTimeCellViewHolder reservationTimeCellViewHolder = (ReservationTimeCellViewHolder) holder;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        try {
            // The date text is set only when rsv_date is non-empty. It is read as yyyyMMdd and
            // shown as yy-MM-dd, and on a parse failure the freshly inflated view keeps its layout
            // text.
            if (!TextUtils.isEmpty(reservationTimeItem.rsv_date)) {
                sdf.applyPattern("yyyyMMdd");
                Date sourceDate = sdf.parse(reservationTimeItem.rsv_date);
                sdf.applyPattern("yy-MM-dd");
                reservationTimeCellViewHolder.reservationTimeDateTv.setText(sdf.format(sourceDate));
            }
        } catch (ParseException e) {
            ULog.e("failed to parse date : " + e.getMessage());
        }

        // The group-time text is HH:mm, a space, the group number and the group-name suffix.
        // rsv_time is read as HHmm, so "0930" becomes "09:30", and group 2 gives "09:30 2" plus
        // the suffix. If rsv_time is empty or fails to parse, the text starts with the space.
        StringBuilder groupTimeBuilder = new StringBuilder("");

        try {
            if (!TextUtils.isEmpty(reservationTimeItem.rsv_time)) {

                sdf.applyPattern("HHmm");
                Date sourceTime = sdf.parse(reservationTimeItem.rsv_time);
                sdf.applyPattern("HH:mm");
                groupTimeBuilder.append(sdf.format(sourceTime));

            }
        } catch (ParseException e) {
            ULog.e("failed to parse date : " + e.getMessage());
        }

        groupTimeBuilder.append(" ").append(
                String.valueOf(reservationTimeItem.rsv_group_no))
                .append(mContext.getString(R.string.rsv_group_name));

        reservationTimeCellViewHolder.reservationGroupTimeTv.setText(groupTimeBuilder.toString());

        StringBuilder stringBuilder = new StringBuilder();
        // The seat text is occupied over total, so 28 occupied of 30 shows "28/30".
        stringBuilder.append(String.valueOf(reservationTimeItem.rsv_occupied_seat_cnt));
        stringBuilder.append("/").append(String.valueOf(reservationTimeItem.rsv_total_seat_cnt));

        reservationTimeCellViewHolder.reservationSeatTv.setText(stringBuilder.toString());

        // A "Y" flag in either case marks the user's own booking. That cell gets the reserved
        // text, the yellow bold border and bold title-color text on all four fields, whatever the
        // seat count.
        if (reservationTimeItem.rsv_reserved_yn.equalsIgnoreCase("Y")) {
            // 이미 예약한 사람
            reservationTimeCellViewHolder.reservationStatusTv.setText(mContext.getString(R.string.msg_reserved_now));
            reservationTimeCellViewHolder.reservationTimeBlockLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_black_solid_yellow_bold));
            reservationTimeCellViewHolder.reservationTimeDateTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            reservationTimeCellViewHolder.reservationTimeDateTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
            reservationTimeCellViewHolder.reservationGroupTimeTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            reservationTimeCellViewHolder.reservationGroupTimeTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
            reservationTimeCellViewHolder.reservationStatusTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            reservationTimeCellViewHolder.reservationStatusTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
            reservationTimeCellViewHolder.reservationSeatTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            reservationTimeCellViewHolder.reservationSeatTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
        } else {
            // Free seats are total minus occupied. Zero or less, such as 30 occupied of 30, shows
            // the disabled status in bold red. Anything above zero shows the possible status in
            // normal weight, and both cases use the gray square background.
            int reservedSeat = reservationTimeItem.rsv_total_seat_cnt - reservationTimeItem.rsv_occupied_seat_cnt;

            if (reservedSeat <= 0) {
                reservationTimeCellViewHolder.reservationStatusTv.setText(mContext.getString(R.string.msg_reservation_disable));
                reservationTimeCellViewHolder.reservationTimeBlockLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_black_solid_thin_square_fill_gray));
                reservationTimeCellViewHolder.reservationTimeDateTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationTimeDateTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
                reservationTimeCellViewHolder.reservationGroupTimeTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationGroupTimeTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
                reservationTimeCellViewHolder.reservationStatusTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                reservationTimeCellViewHolder.reservationStatusTv.setTextColor(mContext.getResources().getColor(R.color.clearred));
                reservationTimeCellViewHolder.reservationSeatTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationSeatTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
            } else {
                reservationTimeCellViewHolder.reservationStatusTv.setText(mContext.getString(R.string.msg_reservation_possible));
                reservationTimeCellViewHolder.reservationTimeBlockLL.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_black_solid_thin_square_fill_gray));
                reservationTimeCellViewHolder.reservationTimeDateTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationTimeDateTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
                reservationTimeCellViewHolder.reservationGroupTimeTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationGroupTimeTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
                reservationTimeCellViewHolder.reservationStatusTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationStatusTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
                reservationTimeCellViewHolder.reservationSeatTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                reservationTimeCellViewHolder.reservationSeatTv.setTextColor(mContext.getResources().getColor(R.color.titleText));
            }
        }

        // The callback always passes RESERVATION_TIME_CELL_TYPE_ROW as the type, along with the
        // item and position captured for this cell.
        reservationTimeCellViewHolder.reservationTimeBlockLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCellClicked(reservationTimeItem, position, RESERVATION_TIME_CELL_TYPE_ROW);
                }
            }
        });
    }

    private View makeConvertView(int position) {
        // Inflated with a null parent, so the cell layout's root layout attributes are not applied
        // at inflation.
        return LayoutInflater.from(mContext).inflate(getLayoutId(position), null);
    }

    /**
     * Maps the view type to a layout. Only the row type has one, and any other type yields 0.
     */
    private int getLayoutId(int position) {
        int layoutId = 0;

        switch (getItemViewType(position)) {
            case RESERVATION_TIME_CELL_TYPE_ROW:
                layoutId = R.layout.reservation_time_grid_cell;
                break;
        }

        return layoutId;
    }

    /**
     * Builds the holder by looking up the cell's views and sizing the block. For a null item it
     * logs and returns an empty row holder, skipping the lookups and the sizing.
     */
    private ViewHolder makeViewHolder(View view, int position) {
        ViewHolder viewHolder = null;

        switch (getItemViewType(position)) {
            case RESERVATION_TIME_CELL_TYPE_ROW:
                ReservationTimeCellViewHolder reservationTimeCellViewHolder = new ReservationTimeCellViewHolder();

                if (mItems.get(position) == null) {
                    ULog.e("수신된 데이터가 없습니다!");
                    viewHolder = reservationTimeCellViewHolder;
                    break;
                }

                reservationTimeCellViewHolder.reservationTimeBlockLL = view.findViewById(R.id.reservation_time_block_ll);
                reservationTimeCellViewHolder.reservationGroupTimeTv = view.findViewById(R.id.reservation_group_time_tv);
                reservationTimeCellViewHolder.reservationStatusTv = view.findViewById(R.id.reservation_time_status_tv);
                reservationTimeCellViewHolder.reservationSeatTv = view.findViewById(R.id.reservation_time_seat_tv);
                reservationTimeCellViewHolder.reservationTimeDateTv = view.findViewById(R.id.reservation_time_date_tv);

                // The block width becomes a third of the display width in pixels, so 1080 pixels
                // gives 360 per cell. The cast requires the block's layout parameters to be
                // RelativeLayout ones in the cell layout.
                RelativeLayout.LayoutParams reservationTimeLayoutParams = (RelativeLayout.LayoutParams) reservationTimeCellViewHolder.reservationTimeBlockLL.getLayoutParams();
                reservationTimeLayoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels / 3;

                reservationTimeCellViewHolder.reservationTimeBlockLL.setLayoutParams(reservationTimeLayoutParams);

                viewHolder = reservationTimeCellViewHolder;

                break;
            default:
                viewHolder = new ViewHolder();
                break;
        }

        return viewHolder;
    }


    /**
     * Common base, so makeViewHolder can return one type for every view type.
     */
    class ViewHolder {
    }

    class ReservationTimeCellViewHolder extends ViewHolder {
        LinearLayout reservationTimeBlockLL;
        TextView reservationGroupTimeTv;
        TextView reservationStatusTv;
        TextView reservationSeatTv;
        TextView reservationTimeDateTv;
    }

    /**
     * Callback for taps on a cell block. It receives the item, its position and the cell type.
     */
    public interface OnGridCellItemClickListener {
        public void onCellClicked(ReservationItem reservationItem, int position, int type);
    }
}
