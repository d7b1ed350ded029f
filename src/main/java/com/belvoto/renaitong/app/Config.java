/*
 * Holds the server addresses as mutable static fields. CARE_H5_SERVER_URL is derived from the base
 * URL in the static block, and initH5 must be called again whenever that base changes.
 */
package com.belvoto.renaitong.app;

/**
 * 服务器地址，SplashActivity.showServiceSelector 可切换（0 开发环境，1 线上环境）
 */
public class Config {
    private static final String[] CARE_SERVERS = {"http://dev-api.example", "https://api.example"};

    public static String SERVER_URL = CARE_SERVERS[1];
    public static String CARE_SERVER_URL = CARE_SERVERS[1];
    /** 福利H5地址，以 h5_token 的值结尾 */
    public static String CARE_H5_SERVER_URL;

    static {
        initH5(SERVER_URL);
    }

    public static void initH5(String serverUrl) {
        CARE_H5_SERVER_URL = serverUrl + "/h5/welfare?h5_token=";
    }

    public static void initCare(int which) {
        // which must be 0 or 1; this changes only CARE_SERVER_URL.
        CARE_SERVER_URL = CARE_SERVERS[which];
    }
}
