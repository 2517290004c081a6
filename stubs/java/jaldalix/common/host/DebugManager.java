package jaldalix.common.host;

/**
 * Part of the host SDK stand-in: whether the host's debug mode is on. The host turns it on; here the environment
 * variable HOST_DEBUG does (off when it is not set).
 */
public class DebugManager {
    private static final DebugManager INSTANCE = new DebugManager();
    public boolean enabled = System.getenv("HOST_DEBUG") != null;

    public static DebugManager getInstance() {
        return INSTANCE;
    }
}
