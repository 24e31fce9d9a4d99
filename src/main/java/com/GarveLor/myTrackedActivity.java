package com.GarveLor;

import android.app.Activity;

/**
 * Base class of the game's activities.
 */
public class myTrackedActivity extends Activity {
}
