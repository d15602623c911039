/*
 * Reads and writes the comment name and email in a private SharedPreferences file named
 * "UserPreferences". The getters return fields bound to a key, and edit() returns an editor whose
 * methods use the same keys. A key string changed in one place must be changed in the other as
 * well.
 */
package at.mirebex.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences_
    extends SharedPreferencesHelper
{


    public UserPreferences_(Context context) {
        // Changing the file name or the mode loses the saved comment name and email.
        super(context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is made for each call, and values are written only when that editor is applied.
     */
    public UserPreferences_.UserPreferencesEditor_ edit() {
        return new UserPreferences_.UserPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField commentName() {
        // An unset key reads as the empty string, which matches the interface default.
        return stringField("commentName", "");
    }

    public StringPrefField commentEmail() {
        return stringField("commentEmail", "");
    }

    public static final class UserPreferencesEditor_
        extends EditorHelper<UserPreferences_.UserPreferencesEditor_>
    {


        UserPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> commentName() {
            // Uses the same "commentName" key as the reading field, so a value stored here is what
            // commentName() later returns.
            return stringField("commentName");
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> commentEmail() {
            return stringField("commentEmail");
        }

    }

}
