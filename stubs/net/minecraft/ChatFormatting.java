// Stand-in for Minecraft's chat colours (host program, not served by any registry).
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only four of Minecraft's formatting values exist here, so their ordinals differ from
     * Minecraft's.
     */
    AQUA, GRAY, GREEN, WHITE
}
