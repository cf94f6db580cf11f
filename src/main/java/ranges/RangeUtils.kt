/*
 * Static range helpers that clamp a Long, step an IntRange by two in its own direction, and build
 * half-open ranges.
 */
package ranges

import kotlin.ranges.IntRange

open class RangeUtils : RangesBase(0) {

    companion object {
        // 限制在 ±(2^62 - 1) 之內
        @JvmStatic
        fun clampToLongRange(value: Long) = value.coerceAtLeast(-4611686018427387903L).coerceAtMost(4611686018427387903L)

        // 以 2 為步長走訪同一區間，方向沿用原區間
        @JvmStatic
        fun stepByTwo(range: IntRange): IntProgression = IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) 2 else -2)

        /**
         * An end of Int.MIN_VALUE gives EMPTY because endExclusive - 1 would overflow;
         * untilRange(0, 3) is 0..2.
         */
        @JvmStatic
        fun untilRange(start: Int, endExclusive: Int): IntRange = if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY else start.rangeTo(endExclusive - 1)

    }
}
