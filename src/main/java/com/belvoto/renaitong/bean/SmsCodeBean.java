/*
 * Declares no fields, so it carries no data at all.
 */
package com.belvoto.renaitong.bean;

public class SmsCodeBean {
}
