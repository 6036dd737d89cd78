package com.example.moudle_mine.model;

import com.ld.base.arch.base.android.BaseModel;

/**
 * Adds nothing; all behaviour comes from BaseModel.
 */
public final class LogoutModel extends BaseModel {
}
