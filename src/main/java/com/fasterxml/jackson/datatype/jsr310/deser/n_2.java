/*
 * Shifts a zoned date-time to another zone while keeping the same instant, so 12:00 UTC becomes
 * 13:00 in a UTC+1 zone.
 */
package com.fasterxml.jackson.datatype.jsr310.deser;

import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class n_2 {
    public static ZonedDateTime a(ZonedDateTime zdt, ZoneId zone) {
        return zdt.withZoneSameInstant(zone);
    }
}
