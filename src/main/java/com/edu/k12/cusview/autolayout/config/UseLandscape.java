/*
 * Empty marker interface that declares no methods or constants.
 */
package com.edu.k12.cusview.autolayout.config;

public interface UseLandscape {
}
