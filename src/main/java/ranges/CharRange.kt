/*
 * A closed Char range whose equals and hashCode treat every empty range (first after last), such
 * as EMPTY, as one value.
 */
package ranges

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {

    // 兩個空區間視為相等
    override fun equals(other: Any?): Boolean {
        if (other is CharRange) {
            if (first > last && other.first > other.last) {
                return true
            }
            return first == other.first && last == other.last
        }
        return false
    }

    /**
     * Every empty range hashes to -1, matching equals.
     */
    override fun hashCode(): Int = if (first > last) -1 else (first.code * 31 + last.code)

    override fun toString(): String = "${first}..${last}"

    companion object {
        val EMPTY: CharRange = CharRange('\u0001', '\u0000')
    }
}
