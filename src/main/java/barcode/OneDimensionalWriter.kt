/*
 * Turns a string into a barcode image one module row high in data: encode gets the module array
 * from the subclass's encodeBinary and adds a quiet zone from defaultMargin or the MARGIN hint. It
 * then scales each module to a whole number of pixel columns and paints the black ones over the
 * full height. The companion object holds separate static helpers: run-length pattern writing, dp
 * conversion, locating a FlatBuffer table in a mapped binary, style chaining, ASCII case changes
 * and event-name validation against a shared cache.
 */
package barcode

import android.content.res.Resources
import android.util.TypedValue

import androidx.lifecycle.i0_2

import appevents.AppEvent

import com.google.android.gms.internal.play_billing.B1_2
import com.google.android.gms.internal.play_billing.C1_2
import com.google.android.gms.internal.play_billing.R0_2

import core.SdkException

import encoding.EncodeHint
import encoding.MatrixEncoder

import flatbuffer.MetadataTable

import matrix.ModuleMatrix

import style.TextStyle

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.EnumMap
import java.util.Locale

// 1D 条形码写入器的共有逻辑抽象
// 子類只需提供 encodeBinary 即可复用 render 流程
abstract class OneDimensionalWriter : SymbolWriter, MatrixEncoder {
    // 預設空白（quiet zone）寬度，以模組為單位；子類可選擇覆寫
    open fun defaultMargin(): Int = 10

    // 子類必須提供：將內容字串轉為 1D 模組序列（true 代表黑條）
    abstract fun encodeBinary(contents: String): BooleanArray

    companion object {
        // 將 pattern[] 交替顏色的 run-length 陣列寫入 boolean 緩衝，回傳總寬度
        // 起始顏色 color=true 代表黑色
        @JvmStatic
        fun appendPattern(pattern: BooleanArray, startPos: Int, patterns: IntArray, startColor: Boolean): Int {
            // Runs alternate colour, so patterns {2, 1, 3} from position 0 with startColor true
            // write true, true, false, true, true, true and return 6. The result is the sum of the
            // run lengths, and a run past the end of pattern throws
            // ArrayIndexOutOfBoundsException.
            var color = startColor
            var numBits = 0
            var currentPos = startPos
            for (len in patterns) {
                for (i in 0 until len) {
                    pattern[currentPos] = color
                    currentPos++
                }
                numBits += len
                color = !color
            }
            return numBits
        }

        // TypedValue 換算：把 dp 轉為像素尺寸
        @JvmStatic
        fun dpToPx(dp: Int): Int {
            // Uses the system display metrics rather than a context, and toInt truncates, so 3 dp
            // at density 1.5 gives 4.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }

        // 直接在 byte buffer 中解析 metadata 結構，找出含有標籤 "meta" 的 chunk
        // 若找不到或資料異常則拋出 IOException
        @JvmStatic
        @Throws(IOException::class)
        fun readFontMetadata(buffer: MappedByteBuffer): MetadataTable {
            // A duplicate keeps the caller's position and byte order untouched; reading starts at
            // the caller's current position.
            val tmpBuffer: ByteBuffer = buffer.duplicate().also { it.order(ByteOrder.BIG_ENDIAN) }
            
            tmpBuffer.position(tmpBuffer.position() + 4)
            // The count is read as unsigned 16 bits after 4 skipped header bytes, and a count
            // above 100 is rejected as corrupt.
            val chunkCount = tmpBuffer.getShort().toInt() and 0xffff
            if (chunkCount > 100) { 
                throw IOException("Cannot read metadata.") 
            }
            tmpBuffer.position(tmpBuffer.position() + 6)
            var metaOffset = -1.toLong()
            
            // Each table record is 16 bytes (tag, 4 skipped, unsigned offset, 4 skipped), and the
            // first record with a matching tag wins.
            for (i in 0 until chunkCount) {
                val tag = tmpBuffer.int
                tmpBuffer.position(tmpBuffer.position() + 4)
                val offset = tmpBuffer.int.toLong() and 0xffffffffL
                tmpBuffer.position(tmpBuffer.position() + 4)
                if (0x6d657461 == tag) { 
                    metaOffset = offset
                    break 
                }
            }
            if (metaOffset == -1L) { 
                throw IOException("Cannot read metadata.") 
            }
            
            // tmpBuffer 的 position 現在位於該表項之後，需要先手動調整到 chunk 起始
            tmpBuffer.position(tmpBuffer.position() + (metaOffset - tmpBuffer.position()).toInt())
            // Data-map entries are 12 bytes each: tag, offset relative to the chunk start, and an
            // ignored int.
            tmpBuffer.position(tmpBuffer.position() + 12)
            val dataMapCount = tmpBuffer.int.toLong() and 0xffffffffL
            
            for (i in 0 until dataMapCount) {
                val dataTag = tmpBuffer.int
                val dataOffset = tmpBuffer.int.toLong() and 0xffffffffL
                tmpBuffer.int
                if (0x456d6a69 == dataTag || 0x656d6a69 == dataTag) {
                    // Either tag is accepted, and the entry offset plus the chunk offset gives the
                    // absolute position.
                    tmpBuffer.position((dataOffset + metaOffset).toInt())
                    val ret = MetadataTable()
                    // The order must switch before the reads below, because the table data is
                    // little-endian while the headers were big-endian.
                    tmpBuffer.apply { order(ByteOrder.LITTLE_ENDIAN) }
                    val metaPos = tmpBuffer.getInt(tmpBuffer.position())
                    // This follows the FlatBuffer root layout. For example, an entry at 1000
                    // holding 8 puts the table at 1008, and a value of 12 stored there puts the
                    // vtable at 996, whose first short is the vtable size.
                    val startPos = tmpBuffer.position() + metaPos
                    ret.buffer = tmpBuffer
                    ret.tablePosition = startPos
                    ret.vtableStart = ret.tablePosition - (ret.buffer as ByteBuffer).getInt(startPos)
                    ret.vtableSize = (ret.buffer as ByteBuffer).getShort(ret.vtableStart)
                    return ret
                }
            }
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun report(message: String) {
            // Writes straight to standard error with an SLF4J prefix.
            System.err.println("SLF4J: $message")
        }

        // 依樣式 id 從全域樣式表取出樣式並串接到 style 上；style 為 null 時另建
        @JvmStatic
        fun resolveStyle(style: TextStyle?, styleIds: Array<String>?, globalStyles: Map<*, *>): TextStyle? {
            // With no style, null ids give null and one id returns the shared global entry itself,
            // which may be null. Several ids build a new TextStyle that inherits each entry in
            // array order, and an empty array falls through to null.
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                if (styleIds.size == 1) {
                    return globalStyles[styleIds[0]] as TextStyle?
                }
                if (styleIds.size > 1) {
                    val chained = TextStyle()
                    for (id in styleIds) {
                        chained.inherit(globalStyles[id] as TextStyle?)
                    }
                    return chained
                }
            } else {
                // A non-null style is changed in place, inheriting the listed entries in order;
                // with null or empty ids it comes back unchanged.
                if (styleIds != null && styleIds.size == 1) {
                    style.inherit(globalStyles[styleIds[0]] as TextStyle?)
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (id in styleIds) {
                        style.inherit(globalStyles[id] as TextStyle?)
                    }
                }
            }
            return style
        }

        // 只轉換 ASCII 大寫字母為小寫；無大寫字母時回傳原字串
        @JvmStatic
        fun toLowerCaseAscii(s: String): String {
            val length = s.length
            for (i in 0 until length) {
                val c = s[i]
                // A copy is made only at the first uppercase letter, so a string without one comes
                // back as the same instance. XOR with 0x20 flips the ASCII case bit, so "abC1D"
                // becomes "abc1d", and non-ASCII characters are left alone.
                if (c >= 'A' && c <= 'Z') {
                    val chars = s.toCharArray()
                    for (j in i until length) {
                        val ch = chars[j]
                        if (ch >= 'A' && ch <= 'Z') {
                            chars[j] = (ch.code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return s
        }

        // 只轉換 ASCII 小寫字母為大寫；無小寫字母時回傳原字串
        @JvmStatic
        fun toUpperCaseAscii(s: String): String {
            val length = s.length
            for (i in 0 until length) {
                val c = s[i]
                // "Ab-c" becomes "AB-C", and a string with no lowercase ASCII letter is returned
                // as the same instance.
                if (c >= 'a' && c <= 'z') {
                    val chars = s.toCharArray()
                    for (j in i until length) {
                        val ch = chars[j]
                        if (ch >= 'a' && ch <= 'z') {
                            chars[j] = (ch.code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return s
        }

        // 檢查事件名稱長度與字元；通過檢查的名稱會被快取
        @JvmStatic
        fun validateIdentifier(identifier: String) {
            // Lengths 1 to 40 pass, so a 41-character name throws SdkException before any cache
            // lookup.
            if (identifier.length == 0 || identifier.length > 40) {
                val message = String.format(Locale.ROOT, "Identifier '%s' must be less than %d characters", identifier, 40)
                throw SdkException(message)
            }
            val validated = AppEvent.validatedIdentifiers
            val contains = synchronized(validated) {
                validated.contains(identifier)
            }
            // Cached names skip the regex. Otherwise the first character must be a letter, digit
            // or underscore, and later ones may also be spaces or hyphens: "my event-1" passes,
            // while " event" and "-event" throw. The lookup and the add lock separately.
            if (!contains) {
                if (!Regex("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$").matches(identifier)) {
                    val message = i0_2.t(
                        arrayOf<Any>(identifier), 1,
                        "Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.",
                        "format(format, *args)"
                    )
                    throw SdkException(message)
                }
                synchronized(validated) {
                    validated.add(identifier)
                }
                return
            }
        }
    }

    public override fun encode(contents: String, width: Int, hints: EnumMap<EncodeHint, *>): ModuleMatrix {
        // 檢查空白內容
        if (contents.isEmpty()) throw IllegalArgumentException("Found empty contents")
        
        // 取得邊距設定（可被 hints 覆寫）
        val defaultMarginWidth = defaultMargin()
        // A MARGIN hint overrides defaultMargin; it is parsed from toString, so a non-numeric
        // value throws NumberFormatException.
        val marginWidth: Int = if (hints.containsKey(EncodeHint.MARGIN)) {
            Integer.parseInt(hints[EncodeHint.MARGIN]!!.toString())
        } else defaultMarginWidth
        
        // 取得編碼結果並計算總寬度
        val matrix = encodeBinary(contents)
        // The requested width is raised to at least this value, which keeps multiple at 1 or more.
        // For example, width 300 with 95 modules and margin 10 gives emptyArea 105, multiple 2 and
        // leftPadding 55, so the bars span columns 55 to 244.
        val emptyArea = marginWidth + matrix.size
        
        // 使用最小尺寸來確保 barcode 的清晰度
        val outputWidth = maxOf(width, emptyArea)
        // The height is always 200 rows.
        val outputHeight = maxOf(1, 200)
        
        // 計算每個模組的縮放寬度，確保像素對齊
        val multiple = outputWidth / emptyArea
        // Centres the bars without counting the margin. Example: width 200, 95 modules and margin 10 give
        // emptyArea 105, outputWidth 200, multiple 1 and leftPadding (200 - 95) / 2 = 52.
        val leftPadding = (outputWidth - (matrix.size * multiple)) / 2
        
        // 建立輸出矩陣
        val output = ModuleMatrix(outputWidth, outputHeight)
        var outputX = leftPadding
        
        // 將模組資料一列填入輸出矩陣（同一列複製到每個 y）
        for (i in matrix.indices) {
            if (matrix[i]) {
                // A black module becomes a block multiple columns wide over every row; white
                // modules only advance outputX.
                output.fillRegion(outputX, 0, multiple, outputHeight)
            }
            outputX += multiple
        }
        return output
    }

    /**
     * Every concrete subclass must implement these too, but encode and the companion never call
     * them.
     */
    abstract fun setNextWaiter(node: B1_2?, next: B1_2?)
    abstract fun setThread(node: B1_2?, newThread: Thread?)
    abstract fun casListeners(async: C1_2?, cmp: R0_2?, `val`: R0_2?): Boolean
    abstract fun casValue(async: C1_2?, cmp: Any?, `val`: Any?): Boolean
    abstract fun casWaiters(async: C1_2?, cmp: B1_2?, `val`: B1_2?): Boolean
}
