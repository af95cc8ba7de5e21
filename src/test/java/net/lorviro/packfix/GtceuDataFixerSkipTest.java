/*
 * Checks that GTCEu's data fixer chain is skipped when the NBT never mentions "gtceu" and runs
 * otherwise. Each test builds a chest-like compound, wraps it in a Dynamic and compares object
 * identity. updateWithAllFixers as declared here builds a new Dynamic on every run, so getting
 * back the very same reference means the chain was skipped. After each test the common config is
 * reloaded from its spec, so a toggle flipped in one test does not carry into the next.
 */
package net.lorviro.packfix;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.api.datafixer.DataFixesInternalsImpl;
import com.mojang.datafixers.DSL;
import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** GTCEu's data fixers are skipped for NBT that never mentions gtceu. */
class GtceuDataFixerSkipTest {

    /**
     * Any type reference would do for these calls; this one is named "chunk".
     */
    private static final DSL.TypeReference CHUNK = () -> "chunk";
    private final DataFixesInternalsImpl fixers = new DataFixesInternalsImpl();

    @AfterEach
    void defaults() {
        // Reloading from COMMON_SPEC puts the toggle that the second test switches off back to its
        // configured value.
        PackFixConfig.onLoad(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
    }

    /**
     * Builds one item whose id is value, plus a string entry under key that holds "gtce". That
     * string lacks the final "u", so only key or value decides whether "gtceu" appears anywhere:
     * chunk("gtceu_cover", "minecraft:stone") mentions it only in a key.
     */
    private static CompoundTag chunk(String key, String value) {
        CompoundTag item = new CompoundTag();
        item.put("id", StringTag.valueOf(value));
        item.put("Count", IntTag.valueOf(1));
        ListTag items = new ListTag();
        items.add(item);
        CompoundTag chest = new CompoundTag();
        chest.put("Items", items);
        chest.put(key, StringTag.valueOf("gtce"));
        return chest;
    }

    /**
     * True when the chain handed back a different Dynamic, which means the fixers ran.
     */
    private boolean fixersRan(Object value) {
        Dynamic<Object> dynamic = new Dynamic<>(value);
        return fixers.updateWithAllFixers(CHUNK, dynamic) != dynamic;
    }

    @Test
    void nbtWithoutGtceuIsHandedBackWithoutRunningTheFixers() {
        Dynamic<Tag> plain = new Dynamic<>(chunk("CustomName", "minecraft:stone"));
        // assertSame checks identity, not equality, so an equal but newly built Dynamic fails this
        // test.
        assertSame(plain, fixers.updateWithAllFixers(CHUNK, plain));
    }

    @Test
    void gtceuAnywhereOrDataThatIsNotNbtRunsTheFixers() {
        // The mixed-case "GTCEu" in an item id is expected to count, so the match must ignore
        // case.
        assertTrue(fixersRan(chunk("CustomName", "GTCEu:steel_ingot")));
        assertTrue(fixersRan(chunk("gtceu_cover", "minecraft:stone")));
        // A bare String is not NBT, and the test expects the fixers to run for it.
        assertTrue(fixersRan("minecraft:stone"));

        // With the skip turned off, even NBT with no gtceu in it goes through the chain.
        PackFixConfig.gtceuDataFixerSkip = false;
        assertTrue(fixersRan(chunk("CustomName", "minecraft:stone")));
    }
}
