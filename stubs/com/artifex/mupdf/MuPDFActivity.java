package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for MuPDF's PDF viewer, a renderer that is not rebuilt here: it only shows which
 * document it was handed.
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		// Shows the Uri as text; MuPDF renders the document.
		view.setText(String.valueOf(getIntent().getData()));
		setContentView(view);
	}
}
