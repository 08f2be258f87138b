/*
 * Adds rune information to item tooltips on the client. It gathers the stack's rune ids, resolves
 * each through the rune registry, and appends a gray label followed by one coloured line per
 * resolved rune. Runes with geomancy or cryomancy behavior also get a countdown or a ready marker,
 * read from client-side cooldown state. Totem runes that the stack supports get an extra line
 * showing remaining charges. Nothing is added when no id resolves to a definition.
 */
package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.client.rune.RuneCooldownClientState;
import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ChampionBossItemRuneTooltipHandler {
    /**
     * Only static event handling; never instantiated.
     */
    private ChampionBossItemRuneTooltipHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        // LinkedHashSet keeps the service's id order while dropping duplicates, so each rune is
        // listed once.
        Set<String> normalizedIds = new LinkedHashSet<>(EiMItemRuneService.getRuneIds(stack));
        // Frost is added when has() reports it, even if getRuneIds omitted it; the set makes this
        // a no-op when frost is already present.
        if (EiMItemRuneService.has(stack, "eim:frost")) {
            normalizedIds.add("eim:frost");
        }

        List<EiMItemRuneRegistry.Definition> runes = new ArrayList<>();
        for (String normalizedId : normalizedIds) {
            // Ids with no registry definition are skipped silently, because byId yields an empty
            // Optional for them.
            EiMItemRuneRegistry.byId(normalizedId).ifPresent(runes::add);
        }
        // Prevents printing a lone label header with no rune lines beneath it.
        if (runes.isEmpty()) {
            return;
        }

        event.getToolTip().add(Component.m_237115_("tooltip.eim.rune.label")
                .m_7220_(Component.m_237113_(":"))
                .m_130940_(ChatFormatting.GRAY));
        for (EiMItemRuneRegistry.Definition definition : runes) {
            MutableComponent line;
            // With an icon category, the glyph and colour come from the shared trait icon table;
            // otherwise the definition's own icon is shown in aqua.
            if (definition.iconCategory() != null) {
                EiMTraitIcons.TraitIcon traitIcon = EiMTraitIcons.getForCategory(definition.iconCategory());
                // Drops the top byte so only the RGB part becomes the text colour, e.g. 0xFF55AAFF
                // becomes 0x0055AAFF.
                int color = traitIcon.color() & 0x00FFFFFF;
                line = Component.m_237113_("  " + traitIcon.icon() + " ")
                        .m_7220_(Component.m_237115_(definition.translationKey()))
                        .m_130938_(style -> style.m_178520_(color));
            } else {
                line = Component.m_237113_("  " + definition.icon() + " ")
                        .m_7220_(Component.m_237115_(definition.translationKey()))
                        .m_130940_(ChatFormatting.AQUA);
            }
            if (definition.behavior() == EiMItemRuneRegistry.Behavior.GEOMANCY
                    || definition.behavior() == EiMItemRuneRegistry.Behavior.CRYOMANCY) {
                // The cooldown is looked up by the id's string form; a value of zero or below
                // shows the ready text instead of a time.
                int remainingTicks = RuneCooldownClientState.remainingTicks(definition.id().toString());
                line.m_7220_(Component.m_237113_(" (").m_130940_(ChatFormatting.GRAY));
                if (remainingTicks > 0) {
                    line.m_7220_(Component.m_237113_(formatCooldown(remainingTicks)).m_130940_(ChatFormatting.GRAY));
                } else {
                    line.m_7220_(Component.m_237115_("tooltip.eim.rune.ready").m_130940_(ChatFormatting.GREEN));
                }
                line.m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY));
            }
            event.getToolTip().add(line);
            // The translation receives two arguments in this order: the stack's remaining totem
            // charges, then the definition's extra charges.
            if (definition.isTotemRune() && definition.supportsTotem(stack)) {
                event.getToolTip().add(Component.m_237113_("    ")
                        .m_7220_(Component.m_237110_(
                                "tooltip.eim.rune.charges",
                                EiMItemRuneService.getRemainingTotemCharges(stack, definition),
                                definition.extraTotemCharges()))
                        .m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    /**
     * Converts ticks at 20 per second to m:ss, rounding up so that a partial second still shows.
     * For example, 1 tick gives 0:01, and 1201 ticks give (1201+19)/20 = 61 seconds, shown as
     * 1:01.
     */
    private static String formatCooldown(int remainingTicks) {
        // Round up to whole seconds
        int totalSeconds = (remainingTicks + 19) / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
    }
}
