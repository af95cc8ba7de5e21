// Stand-in for FML's common setup event (host program, not served by any registry).
package net.neoforged.fml.event.lifecycle;

/**
 * Lacks FML's enqueueWork.
 */
public class FMLCommonSetupEvent {
}
