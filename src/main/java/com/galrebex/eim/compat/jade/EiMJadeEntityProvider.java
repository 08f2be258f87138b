/*
 * Supplies Jade entity tooltips with a mob's active traits. On the server, appendServerData copies
 * the mob data, absorption amount and soul ability ids into Jade's data tag. On the client,
 * appendTooltip reads only that tag plus the entity name to build an icon-prefixed title, an
 * absorption row for golden_vitality and, with details shown, a per-trait list. Keys written by
 * one side are read by the other, so renaming one requires the other.
 */
package com.galrebex.eim.compat.jade;

import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;

public final class EiMJadeEntityProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
    /**
     * One shared instance serves both the server data and the client component role.
     */
    public static final EiMJadeEntityProvider INSTANCE = new EiMJadeEntityProvider();
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("eim", "traits");

    private EiMJadeEntityProvider() {
    }

    @Override
    public void appendServerData(CompoundTag data, EntityAccessor accessor) {
        // These keys are removed first so that, when a return below skips writing, the tag carries
        // none of them.
        data.remove("eim_absorption");
        data.remove("eim_mob_data");
        data.remove("eim_soul_abilities");
        data.remove("eim_soul_ability");
        if (!(accessor.getEntity() instanceof LivingEntity mob) || !mob.hasData(EiMData.MOB_DATA)) return;
        EiMMobData state = mob.getData(EiMData.MOB_DATA);
        // Unprocessed mobs or those with an empty material category send nothing, so the client
        // adds no EiM lines.
        if (!state.isProcessed() || state.getMaterialCategory().isEmpty()) return;
        data.put("eim_mob_data", state.serializeNBT());
        data.putFloat("eim_absorption", mob.getAbsorptionAmount());
        if (mob.getPersistentData().getBoolean("dtm_soul_corrupted_awakened")) {
            // A copy is sent so the tag does not share the entity's persistent list.
            data.put("eim_soul_abilities", mob.getPersistentData().getList(
                    "dtm_soul_corrupted_abilities", Tag.TAG_STRING).copy());
            data.putString("eim_soul_ability", mob.getPersistentData().getString(
                    "dtm_soul_corrupted_ability"));
        } else {
            data.remove("eim_soul_ability");
        }
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        // Without the mob data key the server sent nothing and the tooltip is left unchanged.
        if (!accessor.getServerData().contains("eim_mob_data")) return;
        CompoundTag data = accessor.getServerData().getCompound("eim_mob_data");
        if (!(accessor.getEntity() instanceof LivingEntity mob)) return;

        // A missing or wrongly typed list reads as empty, giving a title with just the name.
        ListTag traits = data.getList("ActiveTraits", Tag.TAG_STRING);
        MutableComponent title = Component.empty();
        for (int i = 0; i < traits.size(); i++) {
            String id = traits.getString(i);
            // Ids unknown to the registry get no title icon but still appear in the detail list.
            EiMTraitRegistry.get(id).ifPresent(trait -> {
                var icon = EiMTraitIcons.getForCategory(trait.getCategory());
                title.append(Component.literal(icon.icon() + " ")
                        .withStyle(style -> style.withColor(icon.color() & 0xFFFFFF)));
            });
        }
        title.append(mob.getName());
        // Replaces Jade's name line; if there is none to replace, the title is inserted at the
        // top.
        if (!tooltip.replace(JadeIds.CORE_OBJECT_NAME, title)) {
            tooltip.add(0, title);
        }

        for (int i = 0; i < traits.size(); i++) {
            // Only the first golden_vitality entry adds the heart row; break prevents duplicates.
            if (traits.getString(i).equals("golden_vitality")) {
                tooltip.add(new AbsorptionHeartElement());
                // append keeps the amount on the same line as the heart element.
                tooltip.append(Component.literal("  " + formatAbsorption(
                        accessor.getServerData().getFloat("eim_absorption")))
                        .withStyle(style -> style.withColor(0xFFD700)));
                break;
            }
        }

        if (accessor.showDetails()) {
            if (traits.isEmpty()) {
                tooltip.add(Component.literal("  Sin traits activos").withStyle(ChatFormatting.DARK_GRAY));
            } else {
                tooltip.add(Component.literal("Traits:").withStyle(ChatFormatting.GRAY));
            }
            for (int i = 0; i < traits.size(); i++) {
                String id = traits.getString(i);
                Optional<EiMTrait> trait = EiMTraitRegistry.get(id);
                if (trait.isPresent()) {
                    var icon = EiMTraitIcons.getForCategory(trait.get().getCategory());
                    tooltip.add(Component.literal("  " + icon.icon() + " " +
                                    (id.equals("golden_vitality") ? "Golden Vitality" : id))
                            .withStyle(style -> style.withColor(icon.color() & 0xFFFFFF)));
                } else {
                    tooltip.add(Component.literal("  ● " + id).withStyle(ChatFormatting.WHITE));
                }
                // Both the namespaced and the plain id show soul abilities.
                if (id.equals("dtm:soul_corrupted") || id.equals("soul_corrupted")) {
                    ListTag powers = accessor.getServerData().getList("eim_soul_abilities", Tag.TAG_STRING);
                    // LinkedHashSet drops repeated names while keeping list order; unrecognized
                    // ids map to an empty name and are skipped.
                    Set<String> shown = new LinkedHashSet<>();
                    for (int j = 0; j < powers.size(); j++) {
                        String name = soulAbilityName(powers.getString(j));
                        if (!name.isEmpty()) shown.add(name);
                    }
                    // Falls back to the single ability string only when the list produced no name.
                    if (shown.isEmpty()) {
                        String name = soulAbilityName(
                                accessor.getServerData().getString("eim_soul_ability"));
                        if (!name.isEmpty()) shown.add(name);
                    }
                    for (String name : shown) {
                        tooltip.add(Component.literal("      • " + name)
                                .withStyle(ChatFormatting.AQUA));
                    }
                }
            }
        } else {
            tooltip.add(Component.literal("[Shift] Ver traits").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private static String formatAbsorption(float amount) {
        // Whole amounts print without decimals: 4.0 gives "4", 2.5 gives "2.5".
        return amount == (int) amount ? Integer.toString((int) amount)
                : String.format(Locale.ROOT, "%.1f", amount);
    }

    private static String soulAbilityName(String id) {
        // Unknown ids return an empty string, which callers treat as nothing to show.
        return switch (id) {
            case "soul_flame" -> "Soul Flame";
            case "soul_chill" -> "Soul Chill";
            case "soul_venom" -> "Soul Venom";
            case "soul_vengeance" -> "Soul Vengeance";
            case "soul_leech" -> "Soul Leech";
            default -> "";
        };
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
