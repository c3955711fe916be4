package cn.jpush.android.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class aTest {
    // Its format string is empty: the text is "", which is no JSON object, so there is no array.
    @Test
    public void jsonFollowsTheEmptyFormat() {
        a data = new a();
        data.a(1);
        data.b(2);
        data.c(3);
        data.d(4);
        data.a("e");
        assertEquals(1, data.a());
        assertEquals("", data.toString());
        assertNull(data.b());
    }
}
