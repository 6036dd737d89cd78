/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.fasterxml.jackson.datatype.jsr310.deser;

public final class v1
{
    
}
