package com.ld.base.arch.base.android

import com.ld.network.base.BaseRepository

/**
 * Base of the models that BaseViewModel creates: each model makes its requests through
 * BaseRepository.executeHttp.
 */
open class BaseModel : BaseRepository()
