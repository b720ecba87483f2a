/*
 * Activity that adds nothing to GraphicsActivity's creation and holds only two static fields, a
 * canvas and a flag.
 */
package com.zaltenia.factory;

import android.graphics.Canvas;
import android.os.Bundle;

public class BitmapMesh extends GraphicsActivity {
	static Canvas c1;
	static boolean abc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
