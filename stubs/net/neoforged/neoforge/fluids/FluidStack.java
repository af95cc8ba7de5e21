// Stand-in for NeoForge's fluid stack (host program, not served by any registry).
package net.neoforged.neoforge.fluids;

/**
 * Amount only, no fluid.
 */
public record FluidStack(int amount) {
}
