// Stand-in for the support library's AppCompatActivity: hands on to the framework's Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        // Never null here; AppCompat returns null when there is no bar.
        return new ActionBar(getActionBar());
    }
}
