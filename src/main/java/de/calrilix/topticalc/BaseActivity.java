/*
 * Subclasses that call super.onCreate get the status bar set to dark icons before their own setup
 * runs.
 */
package de.calrilix.topticalc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarColored();
    }

    // Switches the status bar to dark icons on a light background
    private void makeStatusBarColored() {
        Window window = getWindow();
        View decor = window.getDecorView();

        // Replaces the decor view's whole flag set, so any other system UI flags set earlier are
        // cleared.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
