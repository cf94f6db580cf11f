package ranges

import kotlin.collections.q_2

/**
 * An iterator over a progression of values of type `Char`.
 * @property step the number by which the value is incremented on each step.
 */
class CharRangeIterator(
    first: Char,
    end: Char,
    @JvmField val step: Int
) : q_2(0) {

    @JvmField
    val last: Int = end.code

    @JvmField
    var hasNextFlag: Boolean = if (step > 0) first <= end else first >= end

    /**
     * When the range is empty, nextValue starts at last, so the first a() throws.
     */
    @JvmField
    var nextValue: Int = if (hasNextFlag) first.code else last

    override fun a(): Char {
        val next = nextValue
        // Stops only when the value equals last exactly. end must be reachable from first in whole
        // steps, or iteration never ends.
        if (next == last) {
            if (!hasNextFlag) throw NoSuchElementException()
            hasNextFlag = false
        } else {
            nextValue = next + step
        }
        return next.toChar()
    }

    override fun hasNext() = hasNextFlag

}
