/*
 * Records the running application in a static field when onCreate starts, before init_ and
 * super.onCreate, so getInstance can return it from then on.
 */
package at.mirebex.app;

public final class UHApplication_
    extends UHApplication
{

    private static UHApplication INSTANCE_;

    /**
     * Null until the framework has created the application and called onCreate.
     */
    public static UHApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

}
