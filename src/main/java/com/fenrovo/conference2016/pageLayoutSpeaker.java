package com.fenrovo.conference2016;

import android.app.Activity;

/** The speaker details page of the larger program, which NavigationFull only starts. */
public class pageLayoutSpeaker extends Activity {
}
