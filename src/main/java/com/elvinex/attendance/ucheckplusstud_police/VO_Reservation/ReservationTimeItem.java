package com.elvinex.attendance.ucheckplusstud_police.VO_Reservation;

/**
 * One time slot of a reservation day; rsv_time is "HHmm", rsv_date "yyyyMMdd".
 */
public class ReservationTimeItem extends ReservationItem {
    public int rsv_detail_no;
    public int rsv_group_no;
    public String rsv_time;
    public String rsv_reserved_yn;
    public int rsv_total_seat_cnt;
    public int rsv_occupied_seat_cnt;
    public String rsv_date;
}
