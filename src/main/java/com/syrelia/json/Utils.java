/*
 * Static helpers: a chunked stream copy, a codec argument fragment taken from the application's
 * preferred video codec, and two term rewrites, one mapping the variants of R&B to a display form
 * and one replacing ampersands for API requests.
 */
package com.syrelia.json;

import com.fenberen.core.FenberenApplication;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy and is rethrown
     * as a RuntimeException, and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String getCodec(final FenberenApplication app) {
        // Starts with a comma so it can follow an existing key:value argument. A null codec yields
        // ",codec:null".
        return ",codec:" + app.preferredVideoCodec;
    }

    public static String cleanTerm(String term) {
        String convertedTerm;

        // Matches "R&b" and "r-b" in any letter case, so "r&B" becomes "R & B". Any other term is
        // returned unchanged, and a null term throws.
        if (term.equalsIgnoreCase("R&b") || term.equalsIgnoreCase("r-b")) {
            convertedTerm = "R & B";
        } else {
            convertedTerm = term;
        }

        return convertedTerm;
    }

    public static String cleanTermForApiCall(String term) {
        // Only terms with an ampersand change: each "&" becomes "-" and the whole term is
        // lowercased. "R&B" gives "r-b", which cleanTerm maps back, while "R & B" gives "r - b".
        return term.contains("&") ? term.replace("&", "-").toLowerCase() : term;
    }
}
