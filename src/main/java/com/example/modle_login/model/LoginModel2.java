/*
 * Empty subclass of BaseModel that adds no fields or methods.
 */
package com.example.modle_login.model;

import com.ld.base.arch.base.android.BaseModel;

public final class LoginModel2 extends BaseModel {
}
