/*
 * LinearLayout that shows one checkable CategoryItemView per category and tracks a single selected
 * position. After the views are ready, loadFromDb reads the stored categories and adds a view for
 * each. It then fetches the list from the REST client, appends views for categories not already
 * stored, and rewrites the table with the fetched list. Clicks report selection or reselection to
 * the listener and uncheck every other item. The thread switches named by the annotations happen
 * in the CategoryListView_ subclass, which overrides these methods.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import at.mirebex.app.R;
import at.mirebex.app.data.DatabaseHelper;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.webservice.CategoryRoot;
import at.mirebex.app.webservice.RestClient;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

@EViewGroup
public class CategoryListView extends LinearLayout {

    private static final String TAG = "CategoryListView";

    /**
     * Sentinel for no selected item; selectCategory accepts it to clear the selection.
     */
    public static final int NONE = -1;


    @RestService
    protected RestClient mClient;

    @OrmLiteDao(helper = DatabaseHelper.class, model = Category.class)
    protected Dao<Category, Integer> mCategoryDao;

    /**
     * Index of the checked child, or NONE. Set only by the first added item, by clicks and by
     * selectCategory(NONE).
     */
    private int mSelectedPosition = NONE;

    private OnCategorySelectionListener mListener;

    /**
     * onCategorySelected fires when a different item is clicked, onCategoryReselected when the
     * already selected item is clicked again.
     */
    public interface OnCategorySelectionListener {
        void onCategorySelected(Category category);
        void onCategoryReselected(Category category);
    }

    /**
     * Snapshot read from the database in loadFromDb. It is assigned before loadFromWeb starts,
     * which checkForNew relies on.
     */
    private List<Category> mCategories;


    public CategoryListView(Context context) {
        super(context);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCategorySelectionListener(OnCategorySelectionListener listener) {
        mListener = listener;
    }

    /**
     * A valid index goes through performClick, so the usual click handling notifies the listener
     * and unchecks the others. For example, selectCategory(2) with three children acts like
     * tapping the third item. Any other value except NONE is ignored.
     */
    public void selectCategory(int position) {
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).performClick();
        } else if (position == NONE) {
            // Set to no selection position
            mSelectedPosition = NONE;
            // No index equals NONE, so every child is unchecked.
            unselectAllButSelected();
        }

    }

    @Background
    protected void loadFromWeb() {
        Log.d(TAG, "loadFromWeb()");

        try {
            CategoryRoot categoryRoot = mClient.getCategories();

            // A null or empty list from the server leaves both the views and the database as they
            // are.
            if (categoryRoot.getCategories() != null && !categoryRoot.getCategories().isEmpty()) {
                checkForNew(categoryRoot.getCategories());
                updateDb(categoryRoot.getCategories());
            }
        } catch (Exception e) {
            // Any failure, network errors included, is only logged and the stored list stays on
            // screen. The empty-string prefix keeps a null message from being passed alone.
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    @Background
    protected void updateDb(List<Category> categories) {
        try {
            // The whole table is cleared first, so the fetched list replaces what was stored. If
            // the delete fails, the inserts still run.
            mCategoryDao.deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }

        for (Category category : categories) {
            try {
                // Each insert is tried on its own, so one failing row does not stop the rest.
                mCategoryDao.create(category);
            } catch (SQLException e) {
                Log.e(TAG, "" + e.getMessage(), e);
            }
        }
     }

    private void checkForNew(List<Category> categories) {
        Log.d(TAG, "checkForNew() - " + categories.size());
        for (Category category : categories) {
            // Membership is decided by Category.equals against the database snapshot.
            if (!mCategories.contains(category)) {
                Log.d(TAG, "checkForNew() - added new");
                addNewCategory(category);
            }
        }
    }

    @AfterViews
    @Background
    protected void loadFromDb() {
        Log.d(TAG, "loadFromDb()");
        try {
            // mCategories must be set before loadFromWeb is called, because checkForNew compares
            // against it.
            mCategories = mCategoryDao.queryForAll();

            inflateCategories();

            loadFromWeb();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    @UiThread
    protected void inflateCategories() {
        Log.d(TAG, "inflateCategories() - " + mCategories.size());
        for (Category category : mCategories) {
            addNewCategory(category);
        }
    }

    @UiThread
    protected void addNewCategory(Category category) {
        CategoryItemView item = CategoryItemView_.build(getContext());
        item.bind(category);
        item.setBackgroundResource(R.drawable.checkable_background_mirebex);
        addView(item);

        // The first item added becomes checked and selected, so a freshly filled list starts with
        // index 0 selected.
        if (getChildCount() == 1) {
            item.setChecked(true);
            mSelectedPosition = 0;
        }

        item.setOnClickListener(mOnItemClickListener);

    }

    private OnClickListener mOnItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position is the index in this layout, so it follows the current child order.
            int position = indexOfChild(v);
            CategoryItemView item = (CategoryItemView) v;

            // Reselection only notifies; checked states and mSelectedPosition are left unchanged.
            if (position == mSelectedPosition) {
                if (mListener != null) {
                    mListener.onCategoryReselected(item.getCategory());
                }
            } else {
                if (mListener != null) {
                    mListener.onCategorySelected(item.getCategory());
                }
                mSelectedPosition = position;
                unselectAllButSelected();
            }
        }
    };

    private void unselectAllButSelected() {
        int count = getChildCount();
        int position = 0;
        CategoryItemView child;
        while (position < count) {
            // The selected child is skipped rather than checked, so this only ever clears checks.
            if (position != mSelectedPosition) {
                child = (CategoryItemView) getChildAt(position);
                child.setChecked(false);
            }
            position++;
        }

    }

}
