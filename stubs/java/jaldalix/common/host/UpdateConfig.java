package jaldalix.common.host;

/**
 * Part of the host SDK stand-in: the forced-update notice the host's server set. None is set here, so the notice
 * shows its own texts.
 */
public class UpdateConfig {
    private String hintText;

    public static UpdateConfig getInstance() {
        return null;
    }

    public String getHintText() {
        return hintText;
    }
}
