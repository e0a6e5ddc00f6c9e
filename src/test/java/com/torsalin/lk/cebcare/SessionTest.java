package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void signInOpensHome() {
        MainActivity main = signIn("demo_user01", "demo123");
        assertNotNull(main);
        assertEquals("demo123", Common.ReadStringPreferences(main, "password", ""));
    }
}
