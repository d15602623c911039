/*
 * Subclasses DealLoader to carry out its annotations. The two load methods are sent to
 * BackgroundExecutor worker threads, and loaded and failed are posted to the main thread before
 * they call the parent's version. getInstance_ and rebind wire in the context and a new
 * RestClient_.
 */
package at.mirebex.app.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.Deal;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;

public final class DealLoader_
    extends DealLoader
{

    private Context context_;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private DealLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static DealLoader_ getInstance_(Context context) {
        // Each call builds a new loader with its own client; no instance is shared.
        return new DealLoader_(context);
    }

    private void init_() {
        mClient = new RestClient_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        // Replaces the context and also rebuilds the REST client.
        context_ = context;
        init_();
    }

    @Override
    public void loaded(final ArrayList<Deal> deals) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DealLoader_.super.loaded(deals);
            }
        }
        );
    }

    @Override
    public void failed() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DealLoader_.super.failed();
            }
        }
        );
    }

    @Override
    public void loadCategory(final Category category) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DealLoader_.super.loadCategory(category);
                } catch (Throwable $t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $t);
                }
            }
        });
    }

    @Override
    public void load(final String query) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DealLoader_.super.load(query);
                } catch (Throwable $t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), $t);
                }
            }
        });
    }

}
