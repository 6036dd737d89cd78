/*
 * Lazily builds the model by reading the subclass's first generic type argument through
 * reflection, falling back to BaseModel, then calling its no-argument constructor.
 */
package com.ld.base.arch.base.android

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * description Viewmodel的基类
 */
abstract class BaseViewModel<M : BaseModel> : ViewModel() {
    val model: M by lazy {
        val type = javaClass.genericSuperclass
        val classM = if (type is ParameterizedType) type.actualTypeArguments[0] as Class<*> else BaseModel::class.java
        classM.newInstance() as M
    }
}
