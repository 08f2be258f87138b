// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.fml.event;

// Marker for events posted on a mod's own bus (registration, setup).
public interface IModBusEvent {
}
