/*
 * Lists the three selectable stream qualities, each pairing a stream address with its bitrate
 * label. Preferences saves the chosen one by its constant name.
 */
package br.com.altavio.jockeyfm.preferences;

public enum StreamQuality {
    HIGH("http://203.0.113.10:8009", "128kbps"),
    MIDDLE("http://203.0.113.20:8020", "96kbps"),
    LOW("http://203.0.113.20:8748", "64kbps");

    private final String streamUrl;
    private final String kbps;

    StreamQuality(final String streamUrl, final String kbps) {
        this.streamUrl = streamUrl;
        this.kbps = kbps;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getKbps() {
        return kbps;
    }
}
