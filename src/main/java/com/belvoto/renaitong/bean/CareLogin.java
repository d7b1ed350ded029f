/*
 * Carries a token and an h5_token, read-only through getters.
 */
package com.belvoto.renaitong.bean;

public class CareLogin {
    private String token;
    private String h5_token;

    public String getToken() {
        return token;
    }

    public String getH5_token() {
        return h5_token;
    }
}
