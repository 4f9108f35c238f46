/*
 * An immutable value holder for one SIM slot's row: the constructor stores the subscription id,
 * serial number, operator name and operator code, and each getter returns its field unchanged.
 */
package cn.zenbedex.android.core.telephony;

/**
 * One SIM slot's row of the SIM-info provider.
 */
public class SimInfo {

    /**
     * The fields are final and set only in the constructor, which does no checks, so any of the
     * three strings can be null if the caller passed null.
     */
    private final int subId;
    private final String serialNumber;
    private final String operatorName;
    private final String operator;

    /**
     * operator is the numeric MCC+MNC code.
     */
    public SimInfo(int subId, String serialNumber, String operatorName, String operator) {
        this.subId = subId;
        this.serialNumber = serialNumber;
        this.operatorName = operatorName;
        this.operator = operator;
    }

    public int getSubId() {
        return subId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperator() {
        return operator;
    }
}
