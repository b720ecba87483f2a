package com.zaltenia.factory;

import android.app.Activity;

/**
 * Base of the drawing activities; it adds nothing to Activity.
 */
public class GraphicsActivity extends Activity {
}
