package com.cyrolin.tibetancalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void res() {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("藏历", c.getString(R.string.app_name));
    android.support.v7.app.AppCompatActivity a = org.robolectric.Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
    a.setTheme(R.style.AppTheme);
  }
}
