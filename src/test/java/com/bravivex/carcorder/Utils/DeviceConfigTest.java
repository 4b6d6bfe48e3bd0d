/*
 * Feeds hand-written replies to DeviceConfig.loadFromJson and checks the static fields it fills.
 * Because the fields are static and persist, each test asserts only on what it sets or seeds
 * itself.
 */
package com.bravivex.carcorder.Utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page reads the camera's 2002 reply through DeviceConfig.loadFromJson. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

    @Test
    public void loadsEachSettingAndClampsParking() throws Exception {
        // Each info entry pairs a cmd with a status. 1001 with status 2 goes to recordResolution.
        // 1002 with status 1 reads back as 120 record seconds. 1005's -3 is clamped to 0, and 1012
        // fills lightFrequency. The unknown 4242 must be skipped without throwing.
        DeviceConfig.loadFromJson(new JSONObject("{\"device_id\":7,\"device_name\":\"cam\",\"software\":\"V1.2\","
                + "\"info\":[{\"cmd\":1001,\"status\":2},{\"cmd\":1002,\"status\":1},{\"cmd\":1005,\"status\":-3},"
                + "{\"cmd\":1012,\"status\":1},{\"cmd\":4242,\"status\":9}]}"));
        assertEquals(7, DeviceConfig.deviceId);
        assertEquals(2, DeviceConfig.recordResolution);
        assertEquals(120, DeviceConfig.getRecordSeconds());
        assertEquals(0, DeviceConfig.parkingMonitor);
        assertEquals(1, DeviceConfig.lightFrequency);
        assertEquals("V1.2", DeviceConfig.software);
    }

    @Test
    public void malformedReplyKeepsWhatWasReadBeforeIt() throws Exception {
        // Seeds a known earlier value so the assertion can tell a kept value from an overwritten
        // one.
        DeviceConfig.software = "old";
        // This reply has no software key. language must still become 4, software must keep the
        // seeded value, and the call must not throw.
        DeviceConfig.loadFromJson(new JSONObject("{\"device_id\":3,\"device_name\":\"x\",\"info\":[{\"cmd\":1008,\"status\":4}]}"));
        assertEquals(4, DeviceConfig.language);
        assertEquals("old", DeviceConfig.software);
    }
}
