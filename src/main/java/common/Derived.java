/*
 * Final subclass of Base that adds no members of its own.
 */
package common;

public final class Derived extends Base {
}
