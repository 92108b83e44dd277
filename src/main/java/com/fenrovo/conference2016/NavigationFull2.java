package com.fenrovo.conference2016;

import android.content.Intent;

/**
 * The next level of NavigationFull: the same listing for the menu that it is handed as parentID.
 * Back rebuilds the listing it came from, parent backParent, with the search kept.
 */
public class NavigationFull2 extends NavigationFull {

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, NavigationFull.class);
		// backParent is read as an int, and is 0 when absent. It is passed on as the string
		// parentID that NavigationFull reads.
		intent.putExtra("parentID", String.valueOf(getIntent().getIntExtra("backParent", 0)));
		intent.putExtra("search", searchFlag);
		intent.putExtra("searchString", searchString);
		intent.putExtra("title", title);
		startActivity(intent);
		// Finishing keeps levels from piling up on the back stack.
		finish();
	}
}
