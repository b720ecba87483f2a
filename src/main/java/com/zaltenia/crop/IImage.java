package com.zaltenia.crop;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
