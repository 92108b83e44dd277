package com.fenrovo.conference2016;

import android.app.Activity;

/** The at-a-glance screen of the larger program, which NavigationFull only starts. */
public class AtAGlance extends Activity {
}
