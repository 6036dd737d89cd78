/*
 * Converts a temporal accessor with Instant.from, which throws DateTimeException when no instant
 * can be derived.
 */
package com.fasterxml.jackson.datatype.jsr310.deser;

import java.time.Instant;
import java.time.temporal.TemporalAccessor;

public final class o_2 {
    public static Instant a(TemporalAccessor temporal) {
        return Instant.from(temporal);
    }
}
