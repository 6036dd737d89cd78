package homemodel;

import com.ld.base.arch.base.android.BaseModel;

/**
 * Model of the home list page; adds nothing to BaseModel.
 */
public final class HomeDetailModel extends BaseModel {
}
