// Stand-in for Minecraft's chat component (host program, not served by any registry).
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this component and everything appended to it. */
    String getString();
}
