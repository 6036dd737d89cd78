// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: only the members this app calls.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/** Controller under the short name part of the app's code uses; Builder creates these. */
public class a_2 extends Controller {
    a_2(Activity activity, String label, List<GuidePage> pages) {
        super(activity, label, pages);
    }
}
