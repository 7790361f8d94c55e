package com.elvinex.attendance.ucheckplusstud_police.Custom;

public class CustomConst {
    /**
     * The vaccine apps; one of them must be installed. The first is offered in the store.
     */
    public static final String[] V3_PACKAGES = {
            "com.ahnlab.v3mobileplus",
            "com.ahnlab.v3mobilesecurity.soda"
    };

    /**
     * Build.MODEL of devices that get the location warning below API 26 too.
     */
    public static final String[] GPS_ISSUE_MODELS = {
            "SM-G920S", "SM-G925S", "SM-N920S"
    };
}
