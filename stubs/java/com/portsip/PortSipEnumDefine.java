// Stand-in for the PortSIP VoIP SDK's PortSipEnumDefine (outside code no registry serves): only the
// values the app uses.
package com.portsip;

public final class PortSipEnumDefine {

    public enum AudioDevice { SPEAKER_PHONE, EARPIECE }

    public enum AudioCodec { PCMU, PCMA }

    private PortSipEnumDefine() {
    }
}
