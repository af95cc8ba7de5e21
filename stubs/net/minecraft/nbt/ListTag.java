// Stand-in for Minecraft's NBT list (host program, not served by any registry).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
}
