/*
 * Only replaces the inherited angle; Rotate itself is unchanged.
 */
package com.zaltenia.factory;

/**
 * Turns a bitmap 90 degrees clockwise; width and height swap.
 */
public class RotateRight extends RotateBit {
    public RotateRight() {
        degrees = 90;
    }
}
