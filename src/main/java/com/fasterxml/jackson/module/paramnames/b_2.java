/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.fasterxml.jackson.module.paramnames;

public final class b_2
{
    
}
