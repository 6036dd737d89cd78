/*
 * An empty marker class that carries the BindingBuildInfo annotation.
 */
package com.ld.cph.space;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
