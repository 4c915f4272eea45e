package ralnevo.tool;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void textFileInContextKeepsItsLines() {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils.writeTextToFileInContext(context, "notes.txt", "first line\nsecond line\n");
        assertEquals("first line\nsecond line\n", FileUtils.readTextFileInContext(context, "notes.txt"));
    }
}
