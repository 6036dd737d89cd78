package com.ld.cph.space.model;

import com.ld.base.arch.base.android.BaseAndroidRepository;

/**
 * Adds nothing; all behaviour comes from BaseAndroidRepository.
 */
public final class HomeModel extends BaseAndroidRepository {
}
