/*
 * A plain View with only a context constructor and one bitmap field that starts null.
 */
package com.zaltenia.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class Smudge extends View {
    Bitmap imgbmp = null;

    public Smudge(Context context) {
	super(context);
    }

}
