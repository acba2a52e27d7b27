/*
 * Holds shared flags, codes and endpoint constants; two URL fields are derived from API_HOST.
 */
package com.dorvobex.very.oremolla;

public class Code {
    public static final String FAIL = "FAIL";
    public static final String OK = "OK";
    public static final String Y = "Y";
    public static final String N = "N";

    public static String MODE = "";

    public static String URL_HOST = "";
    public static String URL_SHARE = "";

    public static String API_HOST = "http://api.vendor.example";
    public static final String PATH_API = "/oremolla/api.php";

    public static final boolean IS_SERVICE = true;

    public static final int REQUEST_CODE_LOCATION_SETTING = 1;

    public static final String KEY_CFG_OREM_REST_AREA = "OREM_REST_AREA";

    static {
        // Computed once at class load, so a later write to API_HOST leaves both URLs unchanged.
        URL_HOST = Code.API_HOST + "/oremolla";
        // Format it with an id: String.format(URL_SHARE, 7) ends in id=7.
        URL_SHARE = URL_HOST + "/detail.php?mode=map&id=%d";
    }
}
