package at.mirebex.app;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

/**
 * The application object, injected with @App into the views that need it.
 */
@EApplication
public class UHApplication extends Application {
}
