/*
 * Login option flags: None is 0, and Enabled and RequireConfirm are distinct single bits.
 */
package app.ui.events

import java.util.EnumSet

enum class SmartLoginOption(val value: Long) {
    None(0),
    Enabled(1),
    RequireConfirm(1L shl 1),
    ;

    companion object {
        val allOptions: EnumSet<SmartLoginOption> = EnumSet.allOf(SmartLoginOption::class.java)
    }
}
