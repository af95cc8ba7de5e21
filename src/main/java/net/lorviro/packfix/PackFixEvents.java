/*
 * Sends a joining player a chat line naming the supported mods PackFix is patching, unless the
 * joinMessage option is off. The list comes from the self-check, so the message shows what
 * checkCommon found during common setup.
 */
package net.lorviro.packfix;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Game-bus event subscribers (instantiated and registered from the mod constructor).
 */
public final class PackFixEvents {

    // ---------------------------------------------------------------- join message

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The volatile mirror is read on every login, so a config reload takes effect for the next
        // player who joins.
        if (!PackFixConfig.joinMessage) {
            return;
        }
        Player player = event.getEntity();
        // Only players on the server side get the message.
        if (player.level().isClientSide()) {
            return;
        }
        player.sendSystemMessage(buildMessage());
    }

    private static Component buildMessage() {
        List<String> modules = PackFixSelfCheck.activeModuleNames();
        MutableComponent prefix = Component.literal("[PackFix] ").withStyle(ChatFormatting.AQUA);
        // An empty list means no module was both installed and passed its self-check.
        if (modules.isEmpty()) {
            return prefix.append(Component.literal("no supported mods detected - no fixes are active.")
                    .withStyle(ChatFormatting.GRAY));
        }
        // For example, two modules give "[PackFix] applying performance fixes to 2 mods: Mekanism,
        // Lootr", and a single module uses "mod:" instead.
        MutableComponent body = Component.literal("applying performance fixes to ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(Integer.toString(modules.size())).withStyle(ChatFormatting.GREEN))
                .append(Component.literal(modules.size() == 1 ? " mod: " : " mods: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.join(", ", modules)).withStyle(ChatFormatting.WHITE));
        return prefix.append(body);
    }
}
