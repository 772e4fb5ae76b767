/*
 * Keeps its own copy of a long array and shows it as lowercase hex values joined by dots, each
 * without leading zeros. For example, {255, 16} gives "ff.10", and -1 gives sixteen f digits.
 * Later changes to the caller's array do not alter the copy.
 */
package strings;

/**
 * A text the program keeps hidden as a row of numbers. The numbers are kept as they are and are
 * not decoded: toString() only lists them, so equal data gives equal text.
 */
public final class ObfuscatedText {

    private final long[] data;

    public ObfuscatedText(long[] data) {
        this.data = data.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0)
                sb.append('.');
            sb.append(Long.toHexString(data[i]));
        }
        return sb.toString();
    }
}
