/*
 * Stops transmitters from rendering beyond a configured distance by adjusting the renderer's
 * visibility check after it returns its result.
 */
package net.lorviro.packfix.mixin.mekanism.client;

import mekanism.client.render.transmitter.RenderTransmitterBase;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.world.phys.Vec3;
import net.lorviro.packfix.PackFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops transmitters from being rendered when they are farther from the
 * camera than the configured distance.
 */
@Mixin(value = RenderTransmitterBase.class, remap = false)
public class RenderTransmitterBaseMixin {

    @Inject(method = "shouldRenderTransmitter", at = @At("RETURN"), cancellable = true)
    private void packfix$cullDistantContents(TileEntityTransmitter tile, Vec3 camera,
                                             CallbackInfoReturnable<Boolean> cir) {
        // This can only turn a true result into false, so anything the original check refused
        // stays refused. The squared distance from the camera to the block centre is compared with
        // the squared limit, which avoids taking a square root.
        if (cir.getReturnValueZ() && PackFixConfig.limitTransmitterContentsRenderDistance
                && tile.getBlockPos().distToCenterSqr(camera) > PackFixConfig.transmitterContentsRenderDistanceSq) {
            cir.setReturnValue(false);
        }
    }
}
