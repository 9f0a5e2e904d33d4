package com.ixnolia.api.utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. It sets no content view and no action bar of its own:
 * each screen installs its own Toolbar with setSupportActionBar.
 */
public class BaseActivity extends AppCompatActivity {
}
