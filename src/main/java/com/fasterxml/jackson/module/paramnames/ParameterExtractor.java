package com.fasterxml.jackson.module.paramnames;

import java.lang.reflect.Executable;
import java.lang.reflect.Parameter;

/**
 * Helps to extract method parameters from supplied objects.
 */
class ParameterExtractor {

    public ParameterExtractor() {
    }

    public Parameter[] getParameters(Executable e) {
        // Names read as arg0, arg1… unless the class was compiled with -parameters.
        return e.getParameters();
    }
}
