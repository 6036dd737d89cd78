package app.base3

import com.ld.base.arch.base.android.BaseModel
import com.ld.base.arch.base.android.BaseViewModel

/**
 * View model of pages that hold no data of their own (the fragment host, the web page).
 */
class PageViewModel : BaseViewModel<BaseModel>()
