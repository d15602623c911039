/*
 * Concrete subclass of CategoryListView that supplies the REST client and DAO and moves each
 * annotated method onto its thread. init_ creates the client, obtains the database helper and DAO,
 * and registers for the view-changed callback. onFinishInflate fires that callback once, and
 * onViewChanged starts loadFromDb. loadFromDb, loadFromWeb and updateDb are handed to
 * BackgroundExecutor, while addNewCategory and inflateCategories are posted to a main-looper
 * Handler. The base class therefore touches views on the UI thread whichever thread calls it.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import at.mirebex.app.data.DatabaseHelper;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.webservice.RestClient_;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryListView_
    extends CategoryListView
    implements HasViews, OnViewChangedListener {

    /**
     * Ensures the view-changed notification, and with it the first database load, happens once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Obtained through OpenHelperManager in init_ and used here only to create the DAO.
     */
    private DatabaseHelper databaseHelper_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread even when posted from a
     * background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public CategoryListView_(Context context) {
        super(context);
        init_();
    }

    public CategoryListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CategoryListView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CategoryListView build(Context context) {
        CategoryListView_ instance = new CategoryListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // No layout is inflated here; firing the notifier is what starts the first database
            // load through onViewChanged.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mClient = new RestClient_(getContext());
        databaseHelper_ = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            mCategoryDao = databaseHelper_.getDao(Category.class);
        } catch (SQLException e) {
            // On failure this is only logged and mCategoryDao stays null.
            Log.e("CategoryListView_", "Could not create DAO mCategoryDao", e);
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CategoryListView build(Context context, AttributeSet attrs) {
        CategoryListView_ instance = new CategoryListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CategoryListView build(Context context, AttributeSet attrs, int defStyle) {
        CategoryListView_ instance = new CategoryListView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per instance after onFinishInflate and plays the part of the @AfterViews call
        // on loadFromDb.
        loadFromDb();
    }

    @Override
    public void addNewCategory(final Category category) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // CategoryListView_.super reaches the base version directly; calling the override
                // again would just post another runnable.
                CategoryListView_.super.addNewCategory(category);
            }
        });
    }

    @Override
    public void inflateCategories() {
        // The main queue runs posts in order, and this one is posted before loadFromWeb starts.
        // Stored categories are therefore added before any new ones from the web.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryListView_.super.inflateCategories();
            }
        });
    }

    @Override
    public void loadFromDb() {
        // The arguments are an id, a delay and a serial key; the zero delay starts the task right
        // away.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CategoryListView_.super.loadFromDb();
                } catch (Throwable e) {
                    // Anything thrown by the base method goes to the default uncaught-exception
                    // handler, as it would on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadFromWeb() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CategoryListView_.super.loadFromWeb();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void updateDb(final List<Category> categories) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // The list reference is captured, not copied, so the caller must not change it
                    // before this task runs.
                    CategoryListView_.super.updateDb(categories);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
