package repository;

import com.ld.base.arch.base.android.BaseModel;

/**
 * Model of the add-app view models (AppAddViewModel and its subclasses), which declare it as their
 * BaseViewModel type argument; adds nothing to BaseModel.
 */
public final class AppRepository extends BaseModel {
}
