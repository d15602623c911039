/*
 * Creates DealAdapter instances and puts the given context into mContext, once on construction and
 * again on each rebind().
 */
package at.mirebex.app.adapter;

import android.content.Context;

public final class DealAdapter_ extends DealAdapter {
    private Context context_;

    private DealAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DealAdapter_ getInstance_(Context context) {
        return new DealAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
