// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: only the members this app calls.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/** Collects the pages of one guide and shows it. */
public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** A labelled guide is shown only the first time. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        if (page != null) {
            pages.add(page);
        }
        return this;
    }

    public Controller show() {
        Controller controller = new a_2(activity, label, pages);
        controller.show();
        return controller;
    }
}
