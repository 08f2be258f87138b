/*
 * Gives BOSS special mobs a glowing outline in their tier's colour by putting each one on a
 * temporary scoreboard team with that colour. The mob's persistent data holds the temporary team's
 * name and the team it was on before. This lets the join, tick, death and leave handlers create,
 * recolour or remove the team and put the mob back afterwards. Each tick keeps team membership in
 * step with the glowing effect, joining when glowing starts and restoring the mob when it stops.
 */
package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.registry.EiMData;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class ChampionBossGlowColorHandler {
	/**
	 * Persistent-data key holding the name of the temporary glow team the mob has joined.
	 */
	private static final String GLOW_TEAM_TAG = "eim_champions_n_bosses_glow_team";
	/**
	 * Persistent-data key holding the team the mob was on before, so it can be put back on that
	 * team.
	 */
	private static final String PREVIOUS_TEAM_TAG = "eim_champions_n_bosses_previous_team";

	private ChampionBossGlowColorHandler() {
	}

	public static void applyTierColor(Mob mob) {
		if (!isServerBoss(mob) || !mob.hasEffect(MobEffects.GLOWING)) {
			return;
		}

		ensureTierTeam(mob);
	}

	public static void onBossJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof Mob mob
				&& isProfileBoss(mob)
				&& mob.hasEffect(MobEffects.GLOWING)) {
			applyTierColor(mob);
		}
	}

	public static void onBossTick(EntityTickEvent.Pre event) {
		if (!(event.getEntity() instanceof Mob mob) || !isServerBoss(mob)) {
			return;
		}

		if (mob.hasEffect(MobEffects.GLOWING)) {
			ensureTierTeam(mob);
		} else if (mob.getPersistentData().contains(GLOW_TEAM_TAG)) {
			clearTierTeam(mob);
		}
	}

	public static void onBossDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof Mob mob && isProfileBoss(mob)) {
			clearTierTeam(mob);
		}
	}

	public static void onBossLeaveLevel(EntityLeaveLevelEvent event) {
		if (event.getEntity() instanceof Mob mob && isProfileBoss(mob)) {
			clearTierTeam(mob);
		}
	}

	private static boolean isServerBoss(Mob mob) {
		return !mob.level().isClientSide() && isProfileBoss(mob);
	}

	private static boolean isProfileBoss(Mob mob) {
		return ChampionBossProfileManager.isSpecialMob(mob)
				&& ChampionBossProfileManager.getType(mob) == ChampionBossType.BOSS;
	}

	private static void ensureTierTeam(Mob mob) {
		if (!(mob.level() instanceof ServerLevel serverLevel)) {
			return;
		}

		Scoreboard scoreboard = serverLevel.getScoreboard();
		String entityName = mob.getScoreboardName();
		String savedTeamName = mob.getPersistentData().getString(GLOW_TEAM_TAG);
		// The saved team is reused only if it still exists and still holds this mob, and it is
		// recoloured in case the tier changed. Any other saved state is cleared first, which also
		// restores the earlier team.
		if (!savedTeamName.isBlank()) {
			PlayerTeam savedTeam = scoreboard.getPlayerTeam(savedTeamName);
			if (savedTeam != null && scoreboard.getPlayersTeam(entityName) == savedTeam) {
				savedTeam.setColor(getTierTextColor(mob));
				return;
			}

			clearTierTeam(mob);
		}

		PlayerTeam previousTeam = scoreboard.getPlayersTeam(entityName);
		String previousTeamName = previousTeam == null ? "" : previousTeam.getName();
		String temporaryTeamName = createTemporaryTeamName(scoreboard);
		PlayerTeam glowTeam = scoreboard.addPlayerTeam(temporaryTeamName);
		glowTeam.setColor(getTierTextColor(mob));

		// The earlier team is saved and the mob leaves it before joining the glow team; with no
		// earlier team, any stale saved name is dropped.
		if (!previousTeamName.isBlank()) {
			mob.getPersistentData().putString(PREVIOUS_TEAM_TAG, previousTeamName);
			scoreboard.removePlayerFromTeam(entityName, previousTeam);
		} else {
			mob.getPersistentData().remove(PREVIOUS_TEAM_TAG);
		}

		// If joining fails, everything is rolled back: the mob rejoins its earlier team, the new
		// team is deleted, and no names stay saved.
		if (scoreboard.addPlayerToTeam(entityName, glowTeam)) {
			mob.getPersistentData().putString(GLOW_TEAM_TAG, temporaryTeamName);
		} else {
			if (previousTeam != null) {
				scoreboard.addPlayerToTeam(entityName, previousTeam);
			}
			scoreboard.removePlayerTeam(glowTeam);
			mob.getPersistentData().remove(PREVIOUS_TEAM_TAG);
		}
	}

	private static void clearTierTeam(Mob mob) {
		// Off the server there is no scoreboard to change, so only the saved names are forgotten.
		if (!(mob.level() instanceof ServerLevel serverLevel)) {
			mob.getPersistentData().remove(GLOW_TEAM_TAG);
			mob.getPersistentData().remove(PREVIOUS_TEAM_TAG);
			return;
		}

		Scoreboard scoreboard = serverLevel.getScoreboard();
		String entityName = mob.getScoreboardName();
		String temporaryTeamName = mob.getPersistentData().getString(GLOW_TEAM_TAG);
		String previousTeamName = mob.getPersistentData().getString(PREVIOUS_TEAM_TAG);
		PlayerTeam glowTeam = temporaryTeamName.isBlank() ? null : scoreboard.getPlayerTeam(temporaryTeamName);
		PlayerTeam currentTeam = scoreboard.getPlayersTeam(entityName);

		// If the mob is still on the glow team, it leaves and rejoins its earlier team if that
		// team still exists. If the glow team is gone and the mob has no team, the earlier team is
		// still restored. If the mob has moved to some other team, it is left there.
		if (glowTeam != null && currentTeam == glowTeam) {
			scoreboard.removePlayerFromTeam(entityName, glowTeam);
			if (!previousTeamName.isBlank()) {
				PlayerTeam previousTeam = scoreboard.getPlayerTeam(previousTeamName);
				if (previousTeam != null) {
					scoreboard.addPlayerToTeam(entityName, previousTeam);
				}
			}
		} else if (glowTeam == null && currentTeam == null && !previousTeamName.isBlank()) {
			PlayerTeam previousTeam = scoreboard.getPlayerTeam(previousTeamName);
			if (previousTeam != null) {
				scoreboard.addPlayerToTeam(entityName, previousTeam);
			}
		}

		// The glow team is deleted only once nobody is on it.
		if (glowTeam != null && glowTeam.getPlayers().isEmpty()) {
			scoreboard.removePlayerTeam(glowTeam);
		}

		mob.getPersistentData().remove(GLOW_TEAM_TAG);
		mob.getPersistentData().remove(PREVIOUS_TEAM_TAG);
	}

	/**
	 * Names are "eimg" plus 12 hex characters from a random UUID, 16 characters in all, and a new
	 * one is drawn until no existing team uses it.
	 */
	private static String createTemporaryTeamName(Scoreboard scoreboard) {
		String teamName;
		do {
			teamName = "eimg" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		} while (scoreboard.getPlayerTeam(teamName) != null);

		return teamName;
	}

	/**
	 * The lookup key is the first word of the mob's material category; a category "X Y" looks up
	 * "X". The config's display name is used if one is found, otherwise the raw category. For
	 * example, display name "Hierro" lowercases to "hierro" and gives GRAY. A blank or unmatched
	 * name gives WHITE.
	 */
	static ChatFormatting getTierTextColor(Mob mob) {
		String materialCategory = mob.hasData(EiMData.MOB_DATA)
				? mob.getData(EiMData.MOB_DATA).getMaterialCategory()
				: "";
		String lookupName = materialCategory.isBlank() ? "" : materialCategory.split(" ")[0];
		EiMConfig.MaterialConfig material = EiMConfig.COMMON.getMaterialConfig(lookupName);
		String displayName = material == null ? materialCategory : material.displayName.get();
		return switch (displayName.toLowerCase(Locale.ROOT)) {
			case "cobre" -> ChatFormatting.GOLD;
			case "hierro" -> ChatFormatting.GRAY;
			case "oro" -> ChatFormatting.YELLOW;
			case "esmeralda" -> ChatFormatting.GREEN;
			case "diamante" -> ChatFormatting.AQUA;
			case "netherite" -> ChatFormatting.DARK_GRAY;
			case "amatista" -> ChatFormatting.LIGHT_PURPLE;
			default -> ChatFormatting.WHITE;
		};
	}
}
