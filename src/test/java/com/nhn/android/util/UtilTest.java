/*
 * Checks LogUtil and DeviceModel under Robolectric's shadows. LogUtil formats times with a
 * pattern, reads a stream with its line breaks dropped, and appends to a log file on external
 * storage named after the device model and month-day. DeviceModel tells an emulator from a device
 * by model name.
 */
package com.nhn.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void logUtilFormatsReadsAndAppendsToTheDatedFile() throws Exception {
        assertEquals("2016-09-19", LogUtil.formatDate(1474286400000L, "yyyy-MM-dd"));
        assertEquals("firstsecond", LogUtil.readAll(new ByteArrayInputStream("first\nsecond\n".getBytes())));

        // The file name depends on today's month and day, so the test builds it the same way.
        File log = new File(Environment.getExternalStorageDirectory(), "log_location_" + Build.MODEL + "_"
                + new SimpleDateFormat("MM-dd").format(new Date()) + ".txt");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LogUtil.appendLog("test", "lost");
        // With storage unmounted, appendLog creates no file.
        assertFalse(log.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtil.appendLog("test", "picked up");
        LogUtil.appendLog("test", "delivered");
        // Both appends land in the same file, and readAll drops the line breaks, so the two
        // messages come back run together.
        assertEquals("picked updelivered", LogUtil.readAll(new FileInputStream(log)));
    }

    @Test
    public void emulatorIsAnSdkModel() {
        // An sdk_ model name is taken for an emulator, and a phone model is not.
        ShadowBuild.setModel("sdk_gphone64_arm64");
        assertTrue(DeviceModel.isEmulator());
        ShadowBuild.setModel("SHW-M110S");
        assertFalse(DeviceModel.isEmulator());
    }
}
