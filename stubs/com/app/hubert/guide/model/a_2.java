// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: only the members this app calls.
package com.app.hubert.guide.model;

import android.view.View;

/**
 * GuidePage under the short names part of the app's code uses: D() = newInstance,
 * g = addHighLight, G = setEverywhereCancelable, I = setLayoutRes, J = setOnLayoutInflatedListener.
 */
public class a_2 extends GuidePage {

    /** Inflated-layout callback whose controller has the short type name core.a_2. */
    public interface OnInflated {
        void onLayoutInflated(View view, com.app.hubert.guide.core.a_2 controller);
    }

    public static a_2 D() {
        return new a_2();
    }

    public a_2 g(View view) {
        addHighLight(view);
        return this;
    }

    public a_2 G(boolean everywhereCancelable) {
        setEverywhereCancelable(everywhereCancelable);
        return this;
    }

    public a_2 I(int layoutRes, int... clickToNextIds) {
        setLayoutRes(layoutRes, clickToNextIds);
        return this;
    }

    /** Controllers are always core.a_2 instances (Builder makes them), hence the cast. */
    public a_2 J(OnInflated listener) {
        setOnLayoutInflatedListener(listener == null ? null
                : (view, controller) -> listener.onLayoutInflated(view, (com.app.hubert.guide.core.a_2) controller));
        return this;
    }
}
