// Plain stand-in for the host (Fabric Loader): the `client` entrypoint of fabric.mod.json.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
