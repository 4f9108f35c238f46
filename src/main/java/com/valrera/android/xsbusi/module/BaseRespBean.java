package com.valrera.android.xsbusi.module;

/**
 * Envelope of every server answer: code "0" means success, msg is shown to the user otherwise.
 */
public class BaseRespBean {
    public String code;
    public String msg;
}
