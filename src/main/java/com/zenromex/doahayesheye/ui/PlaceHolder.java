/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenromex.doahayesheye.ui;

public class PlaceHolder {
}
