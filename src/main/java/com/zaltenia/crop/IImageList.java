/*
 * Contract for a parcelable, indexed list of images. Its methods cover opening against a
 * ContentResolver, lookup by position or URI, finding an image's index, removal by image or
 * position, thumbnail checks, bucket ids, and deactivating or closing.
 */
package com.zaltenia.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    void open(ContentResolver cr);

    IImage getImageAt(int position);

    IImage getImageForUri(Uri uri);

    void checkThumbnail(int i) throws IOException;

    void deactivate();

    int getCount();

    int getImageIndex(IImage img);

    boolean removeImage(IImage img);

    boolean removeImageAt(int i);

    void close();

    HashMap<String, String> getBucketIds();

    boolean isEmpty();
}
