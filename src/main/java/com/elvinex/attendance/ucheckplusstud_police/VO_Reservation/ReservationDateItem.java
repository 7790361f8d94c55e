package com.elvinex.attendance.ucheckplusstud_police.VO_Reservation;

import java.io.Serializable;

/**
 * The day chosen for the time slots, "yyyyMMdd".
 */
public class ReservationDateItem implements Serializable {
    public String rsv_date;
}
