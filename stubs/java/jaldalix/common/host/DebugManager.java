package jaldalix.common.host;

/** Part of the host SDK stand-in: whether the host's debug mode is on (the host turns it on; off by default). */
public class DebugManager {
    private static final DebugManager INSTANCE = new DebugManager();
    public boolean enabled;

    public static DebugManager getInstance() {
        return INSTANCE;
    }
}
