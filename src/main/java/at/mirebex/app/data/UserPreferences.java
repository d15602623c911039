/*
 * Declares two persisted strings, the name and email used for comments, each empty until stored.
 */
package at.mirebex.app.data;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserPreferences {
    @DefaultString("")
    String commentName();

    @DefaultString("")
    String commentEmail();
}
