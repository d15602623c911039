/*
 * Shows a category's icon and name and keeps a checked flag that feeds the drawable state. bind
 * stores the category, sets the name and loads the icon through Glide. performClick checks the row
 * before normal click handling runs. Any change to the flag refreshes the drawable state, and
 * onCreateDrawableState adds state_checked, so state-list backgrounds follow the flag.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.UHApplication;
import at.mirebex.app.pojo.Category;

import com.bumptech.glide.Glide;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

/**
 * One row of the CategoryListView: icon and name. Its checked state is drawn by the checkable
 * background that the list sets.
 */
@EViewGroup(R.layout.category_item)
public class CategoryItemView extends LinearLayout implements Checkable {

    /**
     * Merged into the drawable state whenever mChecked is true.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    @App
    protected UHApplication mApplication;

    @ViewById(R.id.icon)
    ImageView mIconImageView;

    @ViewById(R.id.name)
    TextView mNameTextView;

    /**
     * Used for both width and height, so the icon is loaded as a square of this many pixels.
     */
    @DimensionPixelSizeRes(R.dimen.category_icon_size)
    int categoryIconSize;

    private Category mCategory;

    private boolean mChecked;

    public CategoryItemView(Context context) {
        super(context);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May only be called after the views are injected.
     */
    public void bind(Category category) {
        mCategory = category;
        mNameTextView.setText(category.getName());
        // Glide is tied to this view's context. override makes Glide decode at categoryIconSize on
        // both sides rather than at the image's full size.
        Glide.with(getContext())
                .load(category.getIconUrl())
                .override(categoryIconSize, categoryIconSize)
                .into(mIconImageView);
    }

    public Category getCategory() {
        return mCategory;
    }

    /**
     * A tapped row is the selected one; CategoryListView unchecks the others.
     */
    @Override
    public boolean performClick() {
        // The row is checked before super.performClick, so click listeners already see isChecked()
        // return true.
        setChecked(true);
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value is skipped, so no needless drawable refresh happens.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked to
        // the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
