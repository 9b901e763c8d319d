/*
 * Checks that opening the xuanzhuan tool gives a FunctionActivity inside MainApplication, tagged
 * "xuanzhuan", with its toolbar title taken from the same string and five footer buttons.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import cn.seltelor.pictureutil.activitys.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherOpensToolScreenWithTitleAndButtons() {
        FunctionActivity rotate = TestSupport.openTool(R.string.xuanzhuan);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("xuanzhuan", rotate.tag);
        assertEquals(rotate.getString(R.string.xuanzhuan), ((Toolbar) rotate.findViewById(R.id.toolbar)).getTitle().toString());
        ViewGroup buttons = rotate.findViewById(R.id.footerButtonPanel);
        // The footer panel must hold exactly five children, so adding or removing a button on this
        // screen changes this count.
        assertEquals(5, buttons.getChildCount());
        // The returned buttons are not used; these calls only look the buttons up by their labels.
        TestSupport.button(rotate, R.string.xuanzhuan90);
        TestSupport.button(rotate, R.string.save);
    }
}
