// Stand-in for the belberen SDK's peripheral registry. No paired peripheral exists on this machine,
// so card data is parsed as a standard (keyboard-wedge) read and end-to-end encryption is off.
package com.belberen.sdk.peripherals;

class DeviceUtils {

    static PeripheralDevice getPeripheralDevice() {
        return null;
    }

    static boolean checkE2EMode() {
        return false;
    }

    static String removeChar(String s, char c) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) != c)
                sb.append(s.charAt(i));
        return sb.toString();
    }
}
