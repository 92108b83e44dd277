package com.fenrovo.conference2016;

import android.app.Activity;

/** The pop-up page of the larger program, which NavigationFull only starts. */
public class pageLayoutFull extends Activity {
}
