/*
 * Builds, once when the class loads, the bar and space widths of every PDF417 symbol from ZXing's
 * symbol table.
 */
package pdf417.widths;

import com.google.zxing.pdf417.PDF417Common;

public final class SymbolWidthTable {
    // For each PDF417 symbol: the widths of its 8 bars and spaces, as fractions of the 17-module symbol width.
    public static final float[][] widths;
    static {
        int len = PDF417Common.SYMBOL_TABLE.length;
        float[][] widthCache = new float[len][8];
        for (int symbolIndex = 0; symbolIndex < PDF417Common.SYMBOL_TABLE.length; symbolIndex++) {
            int codeWord = PDF417Common.SYMBOL_TABLE[symbolIndex];
            int previousValue = codeWord & 0b1;
            for (int bitPosition = 0; bitPosition < 8; bitPosition++) {
                float width = 0;
                int bit;
                // Counts one run of equal bits from the low end. The first bit that differs ends
                // the run and becomes previousValue for the next run.
                while ((bit = codeWord & 0x1) == previousValue) {
                    width += 1;
                    codeWord >>= 1;
                }
                // Runs are read low bits first, so they fill slots 7 down to 0. A low run of 3
                // equal bits, for example, stores 3/17 in slot 7.
                widthCache[symbolIndex][8 - bitPosition - 1] = width / 17;
                previousValue = bit;
            }
        }
        widths = widthCache;
    }
}
