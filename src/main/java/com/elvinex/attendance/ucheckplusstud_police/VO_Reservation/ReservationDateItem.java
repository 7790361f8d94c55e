package com.elvinex.attendance.ucheckplusstud_police.VO_Reservation;

/**
 * The day chosen for the time slots, "yyyyMMdd".
 */
public class ReservationDateItem {
    public String rsv_date;
}
