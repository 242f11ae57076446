/*
 * Hooks the start of MinecraftServer.halt so that a normal stop can be deferred before any
 * shutdown work runs.
 */
package dev.community.shutdownalert.mixin;

import dev.community.shutdownalert.ShutdownAlert;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MinecraftServer.class, remap = false)
public abstract class MinecraftServerMixin {
    /**
     * require = 1 makes mixin application fail if the target is not found. Cancelling at HEAD
     * skips the whole original halt body.
     */
    @Inject(method = "halt(Z)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void shutdownAlert$beforeNormalStop(boolean immediate, CallbackInfo callback) {
        // Casting through Object gives the hooked server instance.
        if (ShutdownAlert.deferStop((MinecraftServer) (Object) this, immediate)) {
            callback.cancel();
        }
    }
}
