package hometabs;

import com.ld.base.arch.base.android.BaseModel;

/**
 * Model of com.example.moudle_home.viewmodel.HomeTabViewModel, which declares it as its
 * BaseViewModel type argument. Despite the name it is not a view binding and inflates nothing:
 * BaseViewModel creates it by reflection through the public no-argument constructor, and it adds
 * nothing to BaseModel.
 */
public final class HomeTabsBinding extends BaseModel {
}
