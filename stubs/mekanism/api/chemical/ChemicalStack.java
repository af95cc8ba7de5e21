// Stand-in for Mekanism's chemical stack (host program, not served by any registry).
package mekanism.api.chemical;

public record ChemicalStack(long amount) {
}
