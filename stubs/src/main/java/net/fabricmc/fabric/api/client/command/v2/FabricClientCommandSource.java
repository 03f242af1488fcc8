// Plain stand-in for the host (Fabric API): the source of a client command; the mod reads nothing
// from it.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
