/*
 * Removes Bundle entries whose values fail server-supplied rules, using two per-key pattern maps
 * that loadRules fills from a JSON array and filterBundle reads. Rules load only while enabled is
 * false, and filtering runs only once enabled is true, so callers load first and then set enabled.
 * Any throwable goes to CrashGuard instead of propagating, and work is skipped once CrashGuard
 * reports a crash state.
 */
package app.filter

import android.os.Bundle
import crash.CrashGuard
import app.ui.events.JsonSetParser
import org.json.JSONArray
import java.util.Locale

object BundleKeyFilter {
    @JvmField
    var enabled = false
    @JvmField
    val exactRules = HashMap<String, HashSet<String>?>()
    @JvmField
    val lowercaseRules = HashMap<String, HashSet<String>?>()

    // Drops keys that have rules but whose value matches none of them.
    @JvmStatic
    fun filterBundle(bundle: Bundle?) {
        if (CrashGuard.isCrashing(BundleKeyFilter::class.java)) return
        try {
            if (!enabled || bundle == null) return
            // Keys are collected first and removed afterwards, because removing from the bundle
            // while walking its keySet would change the set being iterated.
            val toRemove = ArrayList<String>()
            for (key in bundle.keySet()) {
                // The value is stringified first, so a null value is tested as the text "null".
                val value = "${bundle[key]}"
                val exactSet = exactRules[key]
                val lowerSet = lowercaseRules[key]
                // A key found in neither map is always kept.
                if (exactSet == null && lowerSet == null) continue

                var matchesExact = false
                if (!CrashGuard.isCrashing(this) && exactSet != null) {
                    try {
                        matchesExact = exactSet.any { pattern -> Regex(pattern).b(value) }
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(t, this)
                    }
                }

                var matchesLower = false
                if (!CrashGuard.isCrashing(this) && lowerSet != null) {
                    try {
                        matchesLower = lowerSet.any { pattern ->
                            pattern.lowercase(Locale.ROOT) == value.lowercase(Locale.ROOT)
                        }
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(t, this)
                    }
                }

                // A match in either map keeps the key. Example: lowercaseRules["mode"] = {"Dark"}
                // keeps mode=dark but removes mode=light.
                if (matchesExact || matchesLower) continue
                toRemove.add(key)
            }
            for (key in toRemove) bundle.remove(key)
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, BundleKeyFilter::class.java)
        }
    }

    // Rules with require_exact_match go to lowercaseRules, the others to exactRules.
    fun loadRules(serverData: JSONArray?) {
        if (CrashGuard.isCrashing(this) || serverData == null) return
        try {
            // Once enabled is true, the maps are left unchanged.
            if (enabled) return
            val count = serverData.length()
            for (i in 0 until count) {
                val entry = serverData.getJSONObject(i)
                val key = entry.getString("key")
                if (key == null || key.length == 0) continue
                try {
                    val valueRules = entry.getJSONArray("value")
                    val ruleCount = valueRules.length()
                    for (j in 0 until ruleCount) {
                        val requireExact = valueRules.getJSONObject(j).getBoolean("require_exact_match")
                        val patterns = valueRules.getJSONObject(j).getJSONArray("potential_matches")

                        var patternSet: HashSet<String>? = null
                        if (!CrashGuard.isCrashing(this)) {
                            try {
                                patternSet = try {
                                    JsonSetParser.parse(patterns) ?: HashSet()
                                } catch (_: Exception) {
                                    HashSet()
                                }
                            } catch (t: Throwable) {
                                CrashGuard.handleThrowable(t, this)
                            }
                        }

                        if (requireExact) {
                            val existing = lowercaseRules[key]
                            // Sets from several rule objects under one key are merged into the set
                            // stored first for that key.
                            patternSet = existing?.apply { addAll(patternSet!!) } ?: patternSet
                            lowercaseRules[key] = patternSet
                        } else {
                            val existing = exactRules[key]
                            patternSet = existing?.apply { addAll(patternSet!!) } ?: patternSet
                            exactRules[key] = patternSet
                        }
                    }
                } catch (_: Exception) {
                    // A parse failure anywhere in an entry discards all rules for that key,
                    // including sets merged from earlier entries.
                    lowercaseRules.remove(key)
                    exactRules.remove(key)
                }
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, this)
        }
    }
}
