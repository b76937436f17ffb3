/*
 * Common Serializable base for the bean types, carrying only its serialVersionUID.
 */
package com.edu.k12.bean;

import java.io.Serializable;

public class Bean implements Serializable {
    private static final long serialVersionUID = -6084365946375050722L;
}
