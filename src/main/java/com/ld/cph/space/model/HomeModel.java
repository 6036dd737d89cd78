package com.ld.cph.space.model;

import com.ld.base.arch.base.android.BaseModel;

/**
 * Adds nothing; all behaviour comes from BaseModel.
 */
public final class HomeModel extends BaseModel {
}
