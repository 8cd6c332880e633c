/*
 * Checks the parsers and state rules behind light messages without opening any screen:
 * DeviceKData's k-text parsing, DeviceUartData's fixed-offset frame reading, DeviceJsonHelper's
 * result decoding against the device definition at HelperContants.DEVICE_PATH, and how DeviceInfo
 * derives the switch state from DT_STATE. Frames come from LightsTest.frame, so they have the same
 * layout the other tests feed to the lights.
 */
package com.bradavan.wifilight;

import com.bradavan.wifilight.utils.devices.DeviceInfo;
import com.bradavan.wifilight.utils.devices.DeviceJsonHelper;
import com.bradavan.wifilight.utils.devices.DeviceKData;
import com.bradavan.wifilight.utils.devices.DeviceUartData;
import com.bradavan.wifilight.utils.devices.HelperContants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules under the lights' messages: k-text, UART frames, result decoding, switch state. */
@RunWith(RobolectricTestRunner.class)
public class LightRulesTest {

    @Test
    public void kTextSplitsPairsAndKeys() {
        // Pairs are split on & and keys from values on $; k2 appears twice and the later value, 1,
        // wins.
        DeviceKData data = DeviceKData.obtainDeviceResult("k0$1&k1$AA:BB&k2$0&k2$1");
        assertEquals("1", data.getProtocolType());
        assertEquals("AA:BB", data.getMac());
        assertEquals("1", data.getSwitchState());
        // A pair without $ makes the parser throw ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> DeviceKData.obtainDeviceResult("k0$1&k1"));
    }

    @Test
    public void uartFrameIsReadAtFixedOffsets() {
        byte[] frame = LightsTest.frame("8001", "01FF00801064");
        // Byte 2 is 0x12, whose high nibble gives packVersion 1 and low nibble packSource 2; byte
        // 3 gives packNumber 0x34.
        frame[2] = 0x12;
        frame[3] = 0x34;
        frame[frame.length - 1] = (byte) 0x9A;
        DeviceUartData data = new DeviceUartData(frame);
        data.parseData();
        assertEquals(1, data.packVersion);
        assertEquals(2, data.packSource);
        assertEquals(0x34, data.packNumber);
        assertEquals("8001", data.msgTypeHex);
        assertEquals("01FF00801064", data.msgBodyHex);
        assertEquals((byte) 0x9A, data.checksum);
        // A 16-byte array is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DeviceUartData(new byte[16]).parseData());
    }

    @Test
    public void resultsDecodeAgainstTheShippedDeviceJson() throws Exception {
        // The body 00 FF 00 80 10 64 decodes to online 0, r 255, g 0, b 128, w 16 and l 100, under
        // the single key DT_STATE.
        HashMap<String, JSONObject> map = DeviceJsonHelper.getResultDataForGeneralDevice(HelperContants.DEVICE_PATH, "8001", "00FF00801064");
        assertEquals(1, map.size());
        assertEquals("{\"online\":0,\"r\":255,\"g\":0,\"b\":128,\"w\":16,\"l\":100}", map.get("DT_STATE").toString());
        // An unknown type and a body that is too short both give null instead of a map.
        assertNull(DeviceJsonHelper.getResultDataForGeneralDevice(HelperContants.DEVICE_PATH, "9999", "00FF00801064"));
        assertNull(DeviceJsonHelper.getResultDataForGeneralDevice(HelperContants.DEVICE_PATH, "8001", "00FF0080"));
    }

    @Test
    public void switchStateFollowsTheOnlineField() throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.addGeneralDeviceData("DT_STATE", new JSONObject("{\"online\":1,\"r\":9}"));
        assertEquals(DeviceInfo.SWITCH_ON, info.getSwitchState());
        // online 5 leaves the switch on but drops DT_STATE from the map.
        info.addGeneralDeviceData("DT_STATE", new JSONObject("{\"online\":5}"));
        assertEquals(DeviceInfo.SWITCH_ON, info.getSwitchState());
        assertFalse(info.getGeneralDeviceDataMap().containsKey("DT_STATE"));
        info.addGeneralDeviceData("OTHER", new JSONObject("{\"r\":9}"));
        // online 0 turns the switch off and keeps DT_STATE next to the unrelated OTHER entry.
        info.addGeneralDeviceData("DT_STATE", new JSONObject("{\"online\":0}"));
        assertEquals(DeviceInfo.SWITCH_OFF, info.getSwitchState());
        assertTrue(info.getGeneralDeviceDataMap().containsKey("OTHER"));
        assertTrue(info.getGeneralDeviceDataMap().containsKey("DT_STATE"));
    }
}
