/*
 * Converts a temporal accessor with ZonedDateTime.from, which throws DateTimeException when the
 * accessor lacks the needed fields.
 */
package com.fasterxml.jackson.datatype.jsr310.deser;

import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;

public final class m_2 {
    public static ZonedDateTime a(TemporalAccessor acc) {
        return ZonedDateTime.from(acc);
    }
}
