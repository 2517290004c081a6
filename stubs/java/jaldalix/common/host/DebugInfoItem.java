package jaldalix.common.host;

/** Part of the host SDK stand-in: one row of the debug screen. */
public class DebugInfoItem {
    final String key;
    final String value;

    public DebugInfoItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
