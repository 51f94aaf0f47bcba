/*
 * Stand-in for the Google Mobile Ads request: it only holds the test devices it is given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> _devices;

    private AdRequest(List<String> devices) {
        _devices = devices;
    }

    public static final class Builder {
        private final List<String> _devices = new ArrayList<String>();

        public Builder addTestDevice(String device) {
            _devices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(_devices);
        }
    }
}
