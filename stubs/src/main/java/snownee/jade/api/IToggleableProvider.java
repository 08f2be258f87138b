// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

public interface IToggleableProvider extends IJadeProvider {
    default boolean isRequired() { return false; }

    default boolean enabledByDefault() { return true; }
}
