/*
 * Declares bit flags for layout attributes; each is a distinct power of two, so they combine with
 * OR and test with AND.
 */
package com.edu.k12.cusview.autolayout.attr;

public interface Attrs {

    int WIDTH = 1;
    int HEIGHT = 1 << 1;
    int TEXTSIZE = 1<< 2;
    int PADDING = 1<<3;
    int MARGIN = 1<<4;

    int MARGIN_LEFT = 1<< 5;
    int MARGIN_RIGHT = 1<< 7;
    int MARGIN_TOP = 1<< 6;
    int MARGIN_BOTTOM = 1<< 8;

    int PADDING_LEFT = 1<< 9;
    int PADDING_TOP = 1<< 10;
    int PADDING_RIGHT = 1<< 11;
    int PADDING_BOTTOM = 1<< 12;
}
