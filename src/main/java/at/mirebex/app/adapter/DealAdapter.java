/*
 * Feeds a list of deals to a list view, drawing each row as a DealListItemView bound to its deal
 * and the current search terms. Callers replace the data with updateData() or clear(), and every
 * row shares one click listener.
 */
package at.mirebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.mirebex.app.pojo.Deal;
import at.mirebex.app.widget.DealListItemView;
import at.mirebex.app.widget.DealListItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DealAdapter extends BaseAdapter {

    private List<Deal> mDeals = new ArrayList<Deal>();
    private String[] mTerms;

    @RootContext
    protected Context mContext;

    private View.OnClickListener mOnItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void updateData(List<Deal> deals, final String[] term) {
        // The given list is stored as it is, not copied.
        mTerms = term;
        mDeals = deals;
        notifyDataSetChanged();
    }

    public void clear() {
        // Only the rows are dropped; mTerms is left untouched.
        mDeals = new ArrayList<Deal>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeals.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the deals' post ids, so each id follows its deal rather than its position.
        return mDeals.get(position).getPostId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and bound again; a new DealListItemView is built only when the
        // list has none to offer.
        if (convertView == null) {
            convertView = DealListItemView_.build(mContext);
        }
        ((DealListItemView) convertView).bind(mDeals.get(position), mTerms);
        convertView.setOnClickListener(mOnItemClickListener);
        return convertView;
    }
}
