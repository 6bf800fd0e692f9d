package com.dratalor.key.ddjdcoach;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest { @Test public void app() { assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication); assertEquals("驾校教练", RuntimeEnvironment.getApplication().getString(R.string.app_name)); } }
