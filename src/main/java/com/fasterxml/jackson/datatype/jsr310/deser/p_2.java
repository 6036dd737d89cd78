/*
 * Converts a temporal accessor with OffsetDateTime.from, which throws DateTimeException when it
 * lacks an offset or date-time.
 */
package com.fasterxml.jackson.datatype.jsr310.deser;

import java.time.OffsetDateTime;
import java.time.temporal.TemporalAccessor;

public final class p_2 {
    public static OffsetDateTime a(TemporalAccessor temporal) {
        return OffsetDateTime.from(temporal);
    }
}
