package com.selmeto.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's action-bar screens.
 */
public abstract class BaseActivity extends ActionBarActivity {

    /**
     * An Intent holding the fragment's arguments as extras, so fragments read them as a started
     * activity reads its Intent.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }
}
