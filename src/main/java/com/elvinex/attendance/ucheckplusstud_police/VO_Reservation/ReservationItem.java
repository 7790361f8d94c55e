package com.elvinex.attendance.ucheckplusstud_police.VO_Reservation;

import java.io.Serializable;

/**
 * Base of the reservation rows; type picks the row's view type in the adapters.
 */
public class ReservationItem implements Serializable {
    public int type;
}
