package com.fenrovo.conference2016;

import android.app.Activity;

/** The home screen of the larger program, which NavigationFull only starts. */
public class insightApp extends Activity {
}
