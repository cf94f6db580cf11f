/*
 * Checks that GeneralObjectDeserializer turns a JSON reply into nested Java values at every depth.
 * Objects become maps, arrays become Object arrays, and numbers come out as Number. Booleans come
 * out as Boolean, and a JSON null stays a present key with a null value.
 */
package com.syrelia.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralObjectDeserializerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void repliesBecomeMapsArraysAndNumbersAtEveryDepth() {
        Object reply = GeneralObjectDeserializer.fromJson(
                "{\"concerts\":[{\"concert_id\":7,\"concert_name\":\"Live\",\"hd\":true,\"image\":null}],\"total_records\":1}");

        Map<String, Object> map = (Map<String, Object>) reply;
        assertEquals(1, ((Number) map.get("total_records")).intValue());
        // The concerts array comes back as an Object[], not a List, so it is cast and indexed
        // directly.
        Object[] concerts = (Object[]) map.get("concerts");
        Map<String, Object> concert = (Map<String, Object>) concerts[0];
        assertEquals(7, ((Number) concert.get("concert_id")).intValue());
        assertEquals("Live", concert.get("concert_name"));
        assertEquals(Boolean.TRUE, concert.get("hd"));
        // containsKey comes before assertNull because get alone gives null both for a key holding
        // JSON null and for a missing key.
        assertTrue(concert.containsKey("image"));
        assertNull(concert.get("image"));
        assertArrayEquals(new Object[] {"a", "b"}, (Object[]) GeneralObjectDeserializer.fromJson("[\"a\",\"b\"]"));
    }
}
