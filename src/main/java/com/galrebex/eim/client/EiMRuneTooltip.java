/*
 * Adds a purple line to an item tooltip for each rune on the stack that the registry recognizes.
 * The geomancy and cryomancy runes also show their client-side cooldown as minutes:seconds. Totem
 * runes that support the item get a second line with remaining and maximum charges.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.network.RuneCooldownState;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class EiMRuneTooltip {
    public static void onTooltip(ItemTooltipEvent event) {
        // A set lists each rune once; frost may also be stored as an item effect, which
        // getRuneIds does not list but has() finds. Unrecognized rune ids produce no line.
        Set<String> runeIds = new LinkedHashSet<>(EiMItemRuneService.getRuneIds(event.getItemStack()));
        if (EiMItemRuneService.has(event.getItemStack(), EiMItemRuneRegistry.FROST_ID)) runeIds.add(EiMItemRuneRegistry.FROST_ID);
        for (String runeId : runeIds) {
            EiMItemRuneRegistry.byId(runeId).ifPresent(rune -> {
                MutableComponent line = Component.literal("Runa: " + rune.icon() + " " + rune.commandName())
                    .withStyle(ChatFormatting.LIGHT_PURPLE);
                if (runeId.equals("eim:geomancy") || runeId.equals("eim:cryomancy")) {
                    int remaining = RuneCooldownState.remaining(runeId);
                    // Rounds ticks up to whole seconds at 20 ticks per second: 1 → 1, 20 → 1, 21 →
                    // 2. 0 shows "(listo)", and 125 seconds shows "2:05".
                    int seconds = (remaining + 19) / 20;
                    line.append(Component.literal(seconds == 0 ? " (listo)" : " (" + seconds / 60 + ":"
                            + String.format(Locale.ROOT, "%02d", seconds % 60) + ")").withStyle(ChatFormatting.GRAY));
                }
                event.getToolTip().add(line);
                // The charge line is added directly below its rune line.
                if (rune.isTotemRune() && rune.supportsTotem(event.getItemStack())) {
                    event.getToolTip().add(Component.literal("  Cargas: "
                            + EiMItemRuneService.getRemainingTotemCharges(event.getItemStack(), rune)
                            + "/" + rune.extraTotemCharges()).withStyle(ChatFormatting.GRAY));
                }
            });
        }
    }

    private EiMRuneTooltip() {
    }
}
