package cn.zenbedex.android.core.cell;

/**
 * Collects cell records into one string: each record is its type followed by its values, comma
 * separated, and records are separated by ';'. No cells give an empty string.
 */
public class CellInfoBuilder {

    private final StringBuilder cells = new StringBuilder();

    /**
     * type: 0 GSM, 1 CDMA, 2 LTE, 3 WCDMA.
     */
    public void addCell(int type, int... values) {
        if (cells.length() > 0) {
            cells.append(';');
        }
        cells.append(type);
        for (int value : values) {
            cells.append(',').append(value);
        }
    }

    /**
     * Leaves the records in place, so cells added afterwards follow the ones already built.
     */
    public String build() {
        return cells.toString();
    }
}
