/*
 * Holds a mobile number; clearUserInfo deletes the prefs entry stored under this class's name.
 */
package com.belvoto.renaitong.bean;

public class UserLogin {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
