/*
 * On a fresh Robolectric application where nothing was stored, SPUtils must read sex, praise count
 * and env as 0.
 */
package com.edu.k12.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void numbersNeverStoredReadAsZero() {
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        assertEquals(0, sp.getSex());
        assertEquals(0, sp.getPraiseCount());
        assertEquals(0, sp.getEnv());
    }
}
