/*
 * Response type that adds a PiggyBean payload to the fields inherited from BaseRespBean.
 */
package com.valrera.android.xsbusi.module;

public class PiggyConfig extends BaseRespBean {
    public PiggyBean data;
}
