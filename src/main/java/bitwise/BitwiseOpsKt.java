/*
 * Byte and short versions of and, or, xor and inversion. Each one widens its operands to int,
 * applies the operator and casts back, which keeps the low 8 or 16 bits.
 */
package bitwise;

import kotlin.internal.InlineOnly;

import kotlin.SinceKotlin;

public final class BitwiseOpsKt {
    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final byte andByte(byte left, byte right) {
        return (byte) (left & right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final byte orByte(byte left, byte right) {
        // Example: orByte((byte) 0x80, (byte) 1) widens -128 to 0xFFFFFF80, ORs it to 0xFFFFFF81,
        // and the cast gives 0x81, which is -127. Sign extension does not change the low bits.
        return (byte) (left | right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final byte xorByte(byte left, byte right) {
        return (byte) (left ^ right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final byte invByte(byte value) {
        // Example: invByte(0) computes ~0 = -1 as an int, and the cast gives the byte -1, which is
        // 0xFF.
        return (byte) (~value);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final short andShort(short left, short right) {
        return (short) (left & right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final short orShort(short left, short right) {
        return (short) (left | right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final short xorShort(short left, short right) {
        return (short) (left ^ right);
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final short invShort(short value) {
        // Example: invShort(255) computes ~255 = -256, and the cast gives the short 0xFF00, which
        // is -256.
        return (short) (~value);
    }
}
