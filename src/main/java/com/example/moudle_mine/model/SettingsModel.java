/*
 * Declares an empty final model class that inherits everything from BaseModel.
 */
package com.example.moudle_mine.model;

import com.ld.base.arch.base.android.BaseModel;

public final class SettingsModel extends BaseModel {
}
