package com.example.moudle_mine.model;

import com.ld.base.arch.base.android.BaseAndroidRepository;

/**
 * Adds nothing; all behaviour comes from BaseAndroidRepository.
 */
public final class LogoutModel extends BaseAndroidRepository {
}
