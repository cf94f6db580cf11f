/*
 * Declares an empty class whose constructor ignores its marker argument.
 */
package ranges

import kotlin.jvm.internal.DefaultConstructorMarker

class ProgressionCompanion(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?)
