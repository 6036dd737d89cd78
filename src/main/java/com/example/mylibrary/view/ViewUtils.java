/*
 * Declares a final class ViewUtils with no fields or methods.
 */
package com.example.mylibrary.view;

public final class ViewUtils {
}
