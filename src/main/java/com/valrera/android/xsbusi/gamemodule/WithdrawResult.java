package com.valrera.android.xsbusi.gamemodule;

/**
 * Result of a withdrawal: code 0 ok, -1 refused or failed with msg.
 */
public class WithdrawResult {
    public int code;
    public String msg;

    public WithdrawResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
