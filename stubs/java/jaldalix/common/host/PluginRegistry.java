package jaldalix.common.host;

import java.util.Collections;
import java.util.List;

/** Part of the host SDK stand-in: the plugins the host knows; this game has none. */
public class PluginRegistry {
    public static final PluginRegistry instance = new PluginRegistry();

    public List<String> getPluginPackages() {
        return Collections.emptyList();
    }
}
