/*
 * Plain holder pairing a title and icon with the intent that launches that option.
 */
package com.zaltenia.factory;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
