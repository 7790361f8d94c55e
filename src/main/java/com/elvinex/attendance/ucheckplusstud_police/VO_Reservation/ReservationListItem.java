/*
 * One reservation row as received, with date fields in "yyyyMMddHHmmss" form and seat counts.
 */
package com.elvinex.attendance.ucheckplusstud_police.VO_Reservation;

/**
 * One reservation of the list; dates are "yyyyMMddHHmmss".
 */
public class ReservationListItem extends ReservationItem {
    public int rsv_no;
    public int rsv_type_code;
    public String rsv_title;
    public String rsv_place;
    public String rsv_notice;
    public String rsv_available_start_date;
    public String rsv_available_end_date;
    /**
     * The actual start and end bound the days the date screen offers and set its first day.
     */
    public String rsv_actual_start_date;
    public String rsv_actual_end_date;
    public String rsv_my_reservation_date;
    public int rsv_my_group_no;
    public int rsv_total_seat_cnt;
    public int rsv_occupied_seat_cnt;
}
