/*
 * Gathers telephony, SIM and cell details into a map of strings by trying several sources in turn.
 * collectSimInfo first makes reflective per-slot calls on an instance of a class loaded by name.
 * On dual-slot devices at API 23+ it then tries TelephonyManager itself. After that it tries a
 * system service or a static accessor of a second class. If no source yields entries, it falls
 * back to collectBasicInfo, which reads single values from TelephonyManager. Reflective results
 * pair slot 0 and slot 1 values through joinValues, using subscription ids from getSimInfo's
 * content-provider query. Cell data is gathered into a CellInfoBuilder by the three collect
 * helpers.
 */
package cn.zenbedex.android.core.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.cell.CellInfoBuilder;
import cn.zenbedex.android.core.config.SdkConfig;
import cn.zenbedex.android.core.util.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TelephonyInfoCollector {

    /**
     * Indexes 1 and 3 through 14 do double duty: each is a key in the returned maps and also the
     * name of the method that collectViaReflection and getSimSerialInfo look up by reflection for
     * that value.
     */
    public static final String[] simInfoKeys = new String[]{decodeString("", 49), decodeString("", 117), decodeString("", 9), decodeString("", 51), decodeString("", 77), decodeString("", 46), decodeString("", 89), decodeString("", 9), decodeString("", 120), decodeString("", 47), decodeString("", 41), decodeString("", 101), decodeString("", 94), decodeString("", 72), decodeString("", 105)};

    /**
     * Loaded with Class.forName by collectSimInfo for the first strategy. collectViaReflection
     * compares class names against it to decide whether to move identifier calls onto
     * TelephonyManager.
     */
    private static final String phoneClassName = decodeString("", 99);

    /**
     * Loaded by collectSimInfo only when the first two strategies produced nothing.
     */
    private static final String phoneFallbackClassName = decodeString("", 62);

    /**
     * Looks up the row for one SIM slot through a content-provider query, with the slot number as
     * the selection argument. Returns null when there is no row, when the subscription id is 0 or
     * less, or when anything throws.
     */
    public static SimInfo getSimInfo(int slotId, Context context) {
        SimInfo simInfo = null;
        Cursor cursor = null;
        Uri simInfoUri = Uri.parse(decodeString("", 1));
        try {
            cursor = context.getContentResolver().query(simInfoUri, new String[]{decodeString("", 50), decodeString("", 109), decodeString("", 119), decodeString("", 94), decodeString("", 75), decodeString("", 4)}, decodeString("", 109), new String[]{String.valueOf(slotId)}, null);
            // Only the first matching row is read; any further rows for the same slot are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                int subId = cursor.getInt(cursor.getColumnIndex(decodeString("", 48)));
                String serialNumber = cursor.getString(cursor.getColumnIndex(decodeString("", 73)));
                String operatorName = cursor.getString(cursor.getColumnIndex(decodeString("", 80)));
                int columnIndex2 = cursor.getInt(cursor.getColumnIndex(decodeString("", 48)));
                int columnIndex3 = cursor.getInt(cursor.getColumnIndex(decodeString("", 126)));
                String valueOf = String.valueOf(columnIndex2);
                // The operator string is built from one column value followed by a second column
                // value formatted with a decoded format pattern in the default locale.
                String format = String.format(Locale.getDefault(), decodeString("", 93), Integer.valueOf(columnIndex3));
                if (subId > 0) {
                    simInfo = new SimInfo(subId, serialNumber, operatorName, valueOf + format);
                }
            }
        } catch (Throwable th) {
        }
        // The close sits after the try, so it runs both after a normal read and after a swallowed
        // exception.
        if (cursor != null) {
            cursor.close();
        }
        return simInfo;
    }

    /**
     * Returns whichever source first produces a non-empty map. Each strategy runs only while the
     * earlier ones have left strategy at zero.
     */
    public static Map collectSimInfo(Context context, TelephonyManager manager) {
        Map result = new HashMap();
        // The values 1, 2 and 3 only record which source succeeded; the final return checks only
        // zero against non-zero.
        int strategy = 0;
        try {
            Class phoneClass = Class.forName(phoneClassName);
            result = collectViaReflection(context, manager, phoneClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context}), phoneClass);
            if (result.size() > 0) {
                strategy = 1;
            }
        } catch (Exception ex) {
        }
        // getPhoneCount exists only from API 23, and the guard keeps this evaluation order. The
        // device must report exactly two phone slots for TelephonyManager to be probed by
        // reflection.
        if (strategy == 0 && DeviceUtil.isApiAtLeast(23) && manager.getPhoneCount() == 2) {
            result = collectViaReflection(context, manager, manager, manager.getClass());
            if (result.size() > 0) {
                strategy = 2;
            }
        }
        if (strategy == 0) {
            try {
                Class phoneClass = Class.forName(phoneFallbackClassName);
                Object systemService = context.getSystemService(decodeString("", 58));
                // When the system service lookup returns null, a no-argument method on the
                // fallback class is invoked with a null target. This only works if that method is
                // static. If it fails, invokeNoArg yields null.
                result = collectViaReflection(context, manager, systemService == null ? invokeNoArg(null, phoneClass, decodeString("", 11)) : systemService, phoneClass);
                if (result.size() > 0) {
                    strategy = 3;
                }
            } catch (ClassNotFoundException ex2) {
            }
        }
        // No reflective source produced data: read the values from TelephonyManager directly
        return strategy == 0 ? collectBasicInfo(context, manager) : result;
    }

    /**
     * Collects single-slot values straight from TelephonyManager. Slot 0's content-provider row,
     * when present, takes priority for serial number, operator name and operator code.
     */
    public static Map collectBasicInfo(Context context, TelephonyManager manager) {
        Map simInfoMap = new HashMap();
        SimInfo slot0 = getSimInfo(0, context);
        // The identifier reads run only with the checked permission. Each sits in its own try, so
        // a SecurityException on one getter does not drop the others.
        if (DeviceUtil.hasPermission(context, "")) {
            try {
                simInfoMap.put(simInfoKeys[1], manager.getSubscriberId());
            } catch (Exception ex) {
            }
            try {
                if (SdkConfig.deviceIdEnabled) {
                    simInfoMap.put(simInfoKeys[3], manager.getDeviceId());
                } else {
                    // With device ids disabled, the key is still written, holding an empty string,
                    // so consumers always find it when the permission is held.
                    simInfoMap.put(simInfoKeys[3], "");
                }
            } catch (Exception ex2) {
            }
            simInfoMap.put(simInfoKeys[4], manager.getVoiceMailNumber());
            try {
                simInfoMap.put(simInfoKeys[5], slot0 != null ? slot0.getSerialNumber() : manager.getSimSerialNumber());
            } catch (Exception ex3) {
            }
        }
        simInfoMap.put(simInfoKeys[6], manager.getNetworkCountryIso());
        String operatorName;
        String networkOperator;
        if (slot0 != null) {
            operatorName = slot0.getOperatorName();
            networkOperator = slot0.getOperator();
        } else {
            operatorName = manager.getNetworkOperatorName();
            networkOperator = manager.getNetworkOperator();
        }
        simInfoMap.put(simInfoKeys[7], operatorName);
        simInfoMap.put(simInfoKeys[8], networkOperator);
        // The SIM operator name is read only when the SIM reports SIM_STATE_READY; in every other
        // state an empty string is stored.
        simInfoMap.put(simInfoKeys[9], manager.getSimState() == TelephonyManager.SIM_STATE_READY ? manager.getSimOperatorName() : "");
        simInfoMap.put(simInfoKeys[10], "" + manager.getPhoneType());
        simInfoMap.put(simInfoKeys[11], String.valueOf(manager.getNetworkType()));
        String cellInfo = "";
        if (!SdkConfig.cellInfoDisabled && DeviceUtil.hasPermissions(context, "", "")) {
            CellInfoBuilder builder = new CellInfoBuilder();
            try {
                // getAllCellInfo appeared in API 17, so older devices report only the serving cell
                // through getCellLocation.
                if (DeviceUtil.isApiBelow(17)) {
                    collectCellLocation(manager.getCellLocation(), builder);
                } else {
                    List cellInfoList = manager.getAllCellInfo();
                    if (cellInfoList != null) {
                        collectCellInfoList(cellInfoList, builder);
                    }
                }
            } catch (Throwable th) {
            }
            cellInfo = builder.build();
        }
        simInfoMap.put(simInfoKeys[12], cellInfo);
        return simInfoMap;
    }

    /**
     * Reads each value for both slots through reflective methods that take one int argument, and
     * joins the pair with joinValues. When both slot results equal decoded marker strings, slot 0
     * falls back to the matching TelephonyManager getter.
     */
    static Map collectViaReflection(Context context, TelephonyManager manager, Object phoneObj, Class phoneClass) {
        Object target = phoneObj;
        Class targetClass = phoneClass;
        Map result = new HashMap();
        // On API 23+, the identifier calls (keys 1 to 5) go to TelephonyManager instead of the
        // loaded class. Keys 6 to 14 below still use phoneObj and phoneClass as given.
        if (phoneClass.getName().equals(phoneClassName) && DeviceUtil.isApiAtLeast(23)) {
            targetClass = manager.getClass();
            target = manager;
        }
        SimInfo slot0 = getSimInfo(0, context);
        // Without a content-provider row, the subscription ids default to 0 and 1, so slot indexes
        // stand in for ids.
        int id0 = slot0 != null ? slot0.getSubId() : 0;
        SimInfo slot1 = getSimInfo(1, context);
        int id1 = slot1 != null ? slot1.getSubId() : 1;
        if (DeviceUtil.hasPermission(context, "")) {
            try {
                String subscriberId0 = invokeForString(target, targetClass, simInfoKeys[1], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                String subscriberId1 = invokeForString(target, targetClass, simInfoKeys[1], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
                if (decodeString("", 93).equals(subscriberId0) && decodeString("", 39).equals(subscriberId1)) {
                    subscriberId0 = manager.getSubscriberId();
                }
                result.put(simInfoKeys[1], joinValues(subscriberId0, subscriberId1));
            } catch (Exception ex) {
            }
            try {
                if (SdkConfig.deviceIdEnabled) {
                    // Device ids are requested by slot index 0 and 1, not by the subscription ids
                    // used for the other identifiers.
                    String deviceId0 = invokeForString(target, targetClass, simInfoKeys[3], new Class[]{Integer.TYPE}, Integer.valueOf(0));
                    String deviceId1 = invokeForString(target, targetClass, simInfoKeys[3], new Class[]{Integer.TYPE}, Integer.valueOf(1));
                    if (decodeString("", 77).equals(deviceId0) && decodeString("", 31).equals(deviceId1)) {
                        deviceId0 = manager.getDeviceId();
                    }
                    result.put(simInfoKeys[3], joinValues(deviceId0, deviceId1));
                } else {
                    result.put(simInfoKeys[3], "");
                }
            } catch (Exception ex2) {
            }
            // At API 27 and above, the reflective voicemail lookup is skipped and a fixed decoded
            // string is stored instead.
            if (Build.VERSION.SDK_INT < 27) {
                String voiceMail0 = invokeForString(target, targetClass, simInfoKeys[4], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                String voiceMail1 = invokeForString(target, targetClass, simInfoKeys[4], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
                if (decodeString("", 41).equals(voiceMail0) && decodeString("", 74).equals(voiceMail1)) {
                    voiceMail0 = manager.getVoiceMailNumber();
                }
                result.put(simInfoKeys[4], joinValues(voiceMail0, voiceMail1));
            } else {
                result.put(simInfoKeys[4], decodeString("", 79));
            }
            try {
                decodeString("", 88);
                String serial0;
                if (slot0 != null) {
                    serial0 = slot0.getSerialNumber();
                } else {
                    serial0 = invokeForString(target, targetClass, simInfoKeys[5], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                }
                // Slot 1's serial comes only from its content-provider row. Otherwise it keeps a
                // decoded default, and no reflective call is made for it.
                String serial1 = decodeString("", 16);
                if (slot1 != null) {
                    serial1 = slot1.getSerialNumber();
                }
                if (decodeString("", 119).equals(serial0) && decodeString("", 98).equals(serial1)) {
                    serial0 = manager.getSimSerialNumber();
                }
                result.put(simInfoKeys[5], joinValues(serial0, serial1));
            } catch (Exception ex3) {
            }
        }
        // invokeForString turns a failure into a decoded marker string, so the equality test here
        // swaps in the TelephonyManager country when the slot 0 call fails or returns null.
        String networkCountryName = invokeForString(phoneObj, phoneClass, simInfoKeys[6], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
        if (decodeString("", 93).equals(networkCountryName)) {
            networkCountryName = manager.getNetworkCountryIso();
        }
        String propertyValue = invokeForString(phoneObj, phoneClass, simInfoKeys[6], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
        result.put(simInfoKeys[6], joinValues(networkCountryName, propertyValue));
        decodeString("", 103);
        String operatorName0;
        if (slot0 != null) {
            operatorName0 = slot0.getOperatorName();
        } else {
            operatorName0 = invokeForString(phoneObj, phoneClass, simInfoKeys[7], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
        }
        if (decodeString("", 54).equals(operatorName0)) {
            operatorName0 = manager.getNetworkOperatorName();
        }
        // Slot 1's operator name has no reflective source. Without a row it is empty, and
        // joinValues then substitutes its placeholder.
        if (slot1 != null) {
            propertyValue = slot1.getOperatorName();
        } else {
            propertyValue = "";
        }
        result.put(simInfoKeys[7], joinValues(operatorName0, propertyValue));
        decodeString("", 108);
        String operator0;
        if (slot0 != null) {
            operator0 = slot0.getOperator();
        } else {
            operator0 = invokeForString(phoneObj, phoneClass, simInfoKeys[8], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
        }
        if (decodeString("", 76).equals(operator0)) {
            operator0 = manager.getNetworkOperator();
        }
        if (slot1 != null) {
            propertyValue = slot1.getOperator();
        } else {
            propertyValue = "";
        }
        result.put(simInfoKeys[8], joinValues(operator0, propertyValue));
        // SIM operator names are requested by slot index 0 and 1, not by subscription id.
        String simOperatorName0 = invokeForString(phoneObj, phoneClass, simInfoKeys[9], new Class[]{Integer.TYPE}, Integer.valueOf(0));
        if (decodeString("", 61).equals(simOperatorName0)) {
            simOperatorName0 = manager.getSimOperatorName();
        }
        propertyValue = invokeForString(phoneObj, phoneClass, simInfoKeys[9], new Class[]{Integer.TYPE}, Integer.valueOf(1));
        result.put(simInfoKeys[9], joinValues(simOperatorName0, propertyValue));
        String phoneType0 = invokeForString(phoneObj, phoneClass, simInfoKeys[10], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
        if (decodeString("", 49).equals(phoneType0)) {
            phoneType0 = "" + manager.getPhoneType();
        }
        propertyValue = invokeForString(phoneObj, phoneClass, simInfoKeys[10], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
        result.put(simInfoKeys[10], joinValues(phoneType0, propertyValue));
        String networkType0 = invokeForString(phoneObj, phoneClass, simInfoKeys[11], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
        if (decodeString("", 11).equals(networkType0)) {
            networkType0 = "" + manager.getNetworkType();
        }
        propertyValue = invokeForString(phoneObj, phoneClass, simInfoKeys[11], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
        result.put(simInfoKeys[11], joinValues(networkType0, propertyValue));
        String cellInfo0 = "";
        String cellInfo1 = "";
        // Each slot gets its own builder, so the two cell strings never mix. Each source below
        // sits in its own try, so a missing method for one source does not stop the rest.
        if (!SdkConfig.cellInfoDisabled && DeviceUtil.hasPermissions(context, "", "")) {
            CellInfoBuilder builder0 = new CellInfoBuilder();
            CellInfoBuilder builder1 = new CellInfoBuilder();
            try {
                // invokeForObject returns null on failure, and the collect helpers skip null. A
                // result of an unexpected type throws ClassCastException, which the surrounding
                // catch absorbs.
                CellLocation slotCellLocation0 = (CellLocation) invokeForObject(phoneObj, phoneClass, simInfoKeys[12], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                CellLocation slotCellLocation1 = (CellLocation) invokeForObject(phoneObj, phoneClass, simInfoKeys[12], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
                collectCellLocation(slotCellLocation0, builder0);
                collectCellLocation(slotCellLocation1, builder1);
            } catch (Throwable th) {
            }
            try {
                List neighboringInfoList0 = (List) invokeForObject(phoneObj, phoneClass, simInfoKeys[13], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                List neighboringInfoList1 = (List) invokeForObject(phoneObj, phoneClass, simInfoKeys[13], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
                collectNeighboringCells(neighboringInfoList0, builder0);
                collectNeighboringCells(neighboringInfoList1, builder1);
            } catch (Throwable th2) {
            }
            try {
                List cellInfoList0 = (List) invokeForObject(phoneObj, phoneClass, simInfoKeys[14], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                List cellInfoList1 = (List) invokeForObject(phoneObj, phoneClass, simInfoKeys[14], new Class[]{Integer.TYPE}, Integer.valueOf(id1));
                collectCellInfoList(cellInfoList0, builder0);
                collectCellInfoList(cellInfoList1, builder1);
            } catch (Throwable th3) {
            }
            try {
                cellInfo0 = builder0.build();
                cellInfo1 = builder1.build();
                // When both built strings match the decoded markers, slot 0 is filled from
                // getAllCellInfo. builder0 is reused, so cells added earlier stay in the rebuilt
                // string.
                if (decodeString("", 46).equals(cellInfo0) && decodeString("", 56).equals(cellInfo1)) {
                    List cellInfoList2 = manager.getAllCellInfo();
                    if (cellInfoList2 != null) {
                        collectCellInfoList(cellInfoList2, builder0);
                        cellInfo0 = builder0.build();
                    }
                }
                // A second fallback for slot 0 reads the serving cell through getCellLocation, and
                // only on API levels below 26.
                if (decodeString("", 6).equals(cellInfo0) && decodeString("", 84).equals(cellInfo1) && DeviceUtil.isApiBelow(26)) {
                    collectCellLocation(manager.getCellLocation(), builder0);
                    cellInfo0 = builder0.build();
                }
            } catch (Throwable th4) {
            }
        }
        result.put(simInfoKeys[12], joinValues(cellInfo0, cellInfo1));
        return result;
    }

    /**
     * Looks up a parameterless method declared on clazz and invokes it. Any failure, such as a
     * missing method or a thrown exception, gives null.
     */
    private static Object invokeNoArg(Object target, Class clazz, String name) {
        try {
            return clazz.getDeclaredMethod(name, new Class[0]).invoke(target, new Object[0]);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * getDeclaredMethod finds only methods declared on that exact class with exactly these
     * parameter types; inherited methods are not found. A null result and a thrown failure map to
     * two different decoded strings, which callers test with equals.
     */
    private static String invokeForString(Object target, Class clazz, String name, Class[] parameterTypes, Object... args) {
        try {
            Object result = clazz.getDeclaredMethod(name, parameterTypes).invoke(target, args);
            if (result == null) {
                return decodeString("", 123);
            }
            return result.toString().isEmpty() ? "" : result.toString();
        } catch (Throwable th) {
            return decodeString("", 91);
        }
    }

    /**
     * Returns the raw result, or null on any failure, so callers cannot tell a failed call from a
     * method that returned null.
     */
    private static Object invokeForObject(Object target, Class clazz, String name, Class[] parameterTypes, Object... args) {
        try {
            return clazz.getDeclaredMethod(name, parameterTypes).invoke(target, args);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The output always has two parts joined by a decoded separator: null or empty sides become
     * decoded placeholders. For example, "a" and "b" give "a", then the separator, then "b". Slot
     * 0 is always first.
     */
    private static String joinValues(String value0, String value1) {
        if (value0 == null || value0.equals("")) {
            value0 = decodeString("", 98);
        }
        if (value1 == null || value1.equals("")) {
            value1 = decodeString("", 113);
        }
        return value0 + decodeString("", 114) + value1;
    }

    /**
     * GSM locations are added as cell type 0 with area code and cell id. CDMA locations are added
     * as type 1 with network, system and base station ids plus coordinates. Any other CellLocation
     * subclass, and null, add nothing.
     */
    private static void collectCellLocation(CellLocation location, CellInfoBuilder builder) {
        if (location != null) {
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                builder.addCell(0, gsm.getLac(), gsm.getCid());
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdma = (CdmaCellLocation) location;
                builder.addCell(1, cdma.getNetworkId(), cdma.getSystemId(), cdma.getBaseStationId(), cdma.getBaseStationLatitude(), cdma.getBaseStationLongitude());
            }
        }
    }

    /**
     * Every entry is cast to NeighboringCellInfo and added as type 0 with area code, cell id and
     * RSSI. A list holding another type throws ClassCastException to the caller.
     */
    private static void collectNeighboringCells(List neighboringCells, CellInfoBuilder builder) {
        if (neighboringCells != null) {
            Iterator it = neighboringCells.iterator();
            while (it.hasNext()) {
                NeighboringCellInfo current = (NeighboringCellInfo) it.next();
                builder.addCell(0, current.getLac(), current.getCid(), current.getRssi());
            }
        }
    }

    @TargetApi(17)
    private static void collectCellInfoList(List list, CellInfoBuilder builder) {
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                CellInfo current = (CellInfo) it.next();
                if (current instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) current;
                    CellIdentityGsm identity = gsm.getCellIdentity();
                    CellSignalStrengthGsm signal = gsm.getCellSignalStrength();
                    // The ARFCN and BSIC getters exist from API 24. Older devices send 0 in both
                    // positions so the argument layout stays the same.
                    if (Build.VERSION.SDK_INT >= 24) {
                        builder.addCell(0, identity.getMnc(), identity.getLac(), identity.getCid(), identity.getArfcn(), identity.getBsic(), signal.getDbm());
                    } else {
                        builder.addCell(0, identity.getMnc(), identity.getLac(), identity.getCid(), 0, 0, signal.getDbm());
                    }
                } else if (current instanceof CellInfoCdma) {
                    CellInfoCdma cdma = (CellInfoCdma) current;
                    CellIdentityCdma identityCdma = cdma.getCellIdentity();
                    CellSignalStrengthCdma signalCdma = cdma.getCellSignalStrength();
                    builder.addCell(1, identityCdma.getNetworkId(), identityCdma.getSystemId(), identityCdma.getBasestationId(), identityCdma.getLatitude(), identityCdma.getLongitude(), signalCdma.getCdmaDbm());
                } else if (current instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) current;
                    // Only the registered LTE cell is recorded, while GSM, CDMA and WCDMA entries
                    // are all recorded whether registered or not.
                    if (lte.isRegistered()) {
                        CellIdentityLte identityLte = lte.getCellIdentity();
                        CellSignalStrengthLte signalLte = lte.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= 24) {
                            builder.addCell(2, identityLte.getMnc(), identityLte.getTac(), identityLte.getCi(), identityLte.getEarfcn(), identityLte.getPci(), signalLte.getDbm());
                        } else {
                            builder.addCell(2, identityLte.getMnc(), identityLte.getTac(), identityLte.getCi(), 0, 0, signalLte.getDbm());
                        }
                    }
                } else if (DeviceUtil.isApiAtLeast(18) && (current instanceof CellInfoWcdma)) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) current;
                    CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
                    CellSignalStrengthWcdma signalWcdma = wcdma.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= 24) {
                        builder.addCell(3, identityWcdma.getMnc(), identityWcdma.getLac(), identityWcdma.getCid(), identityWcdma.getUarfcn(), identityWcdma.getPsc(), signalWcdma.getDbm());
                    } else {
                        builder.addCell(3, identityWcdma.getMnc(), identityWcdma.getLac(), identityWcdma.getCid(), 0, 0, signalWcdma.getDbm());
                    }
                }
            }
        }
    }

    /**
     * Returns the joined SIM serial pair for both slots using the same rules as the serial block
     * in collectViaReflection. Below API 23 it returns an empty string, and any throw also gives
     * an empty string.
     */
    public static String getSimSerialInfo(Context context, TelephonyManager manager) {
        Object phoneObj = manager;
        // Reflection here always targets TelephonyManager's runtime class, never the class loaded
        // by name.
        Class phoneClass = phoneObj.getClass();
        if (DeviceUtil.isApiAtLeast(23)) {
            try {
                if (phoneClass.getName().equals(phoneClassName) && DeviceUtil.isApiAtLeast(23)) {
                    phoneClass = phoneObj.getClass();
                }
                SimInfo slot0 = getSimInfo(0, context);
                SimInfo slot1 = getSimInfo(1, context);
                int id0 = slot0 != null ? slot0.getSubId() : 0;
                if (slot1 != null) {
                    slot1.getSubId();
                }
                decodeString("", 53);
                String serial0;
                if (slot0 != null) {
                    serial0 = slot0.getSerialNumber();
                } else {
                    serial0 = invokeForString(phoneObj, phoneClass, simInfoKeys[5], new Class[]{Integer.TYPE}, Integer.valueOf(id0));
                }
                String serial1 = decodeString("", 94);
                if (slot1 != null) {
                    serial1 = slot1.getSerialNumber();
                }
                // As elsewhere, slot 0 switches to TelephonyManager's getter only when both slot
                // values match their decoded markers.
                if (decodeString("", 85).equals(serial0) && decodeString("", 43).equals(serial1)) {
                    serial0 = manager.getSimSerialNumber();
                }
                return joinValues(serial0, serial1);
            } catch (Throwable th) {
                return "";
            }
        }
        return "";
    }

    /**
     * Turns a string of hex-style character pairs into bytes. Each character's position in an
     * alphabet string gives a nibble, first character high and second character low. The bytes are
     * then unmasked and read with a named charset. Any exception prints a stack trace and yields
     * an empty string.
     */
    public static String decodeString(String encoded, int seed) {
        String result;
        try {
            byte[] bytes = new byte[(encoded.length() / 2)];
            char[] toCharArray = encoded.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (("".indexOf(toCharArray[i * 2]) << 4) | "".indexOf(toCharArray[(i * 2) + 1]));
            }
            // The key depends only on the seed; for example, seed 49 gives 49 XOR 90, which is
            // 107.
            byte key = (byte) (seed ^ 90);
            int length = bytes.length;
            // The first byte is unmasked with a fixed constant alone. Each later byte is XORed
            // with the key and with the previous byte's value as it was before unmasking, which
            // temp preserves.
            bytes[0] = (byte) (bytes[0] ^ 44);
            byte bb = bytes[0];
            for (int i2 = 1; i2 < length; i2++) {
                byte temp = bytes[i2];
                bytes[i2] = (byte) ((bb ^ bytes[i2]) ^ key);
                bb = temp;
            }
            result = new String(bytes, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }
        return result;
    }
}
