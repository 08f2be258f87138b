/*
 * Keeps one shared list of forced-trait providers for the whole process, and hands trait
 * registration to EiMTraitRegistry. getForcedTraits asks each provider in the order it was
 * registered. It skips null lists and null ids, and keeps an id only if the registry has it and
 * that trait is enabled.
 */
package com.galrebex.eim.api;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.LivingEntity;

/**
 * Entry point for addons that register traits and forced trait providers.
 */
public final class EiMApi {
	/**
	 * A copy-on-write list, so the loop in getForcedTraits walks a snapshot even if a provider is
	 * registered while it runs.
	 */
	private static final List<EiMForcedTraitProvider> FORCED_TRAIT_PROVIDERS = new CopyOnWriteArrayList<>();

	private EiMApi() {
	}

	/**
	 * Registers a custom trait in the trait registry.
	 */
	public static void registerTrait(EiMTrait trait) {
		EiMTraitRegistry.register(trait);
	}

	/**
	 * Registers a provider of forced traits; null and already registered providers are ignored.
	 */
	public static void registerForcedTraitProvider(EiMForcedTraitProvider provider) {
		if (provider != null && !FORCED_TRAIT_PROVIDERS.contains(provider)) {
			FORCED_TRAIT_PROVIDERS.add(provider);
		}
	}

	/**
	 * Resolves all forced traits reported by registered providers, keeping only registered and enabled ones.
	 */
	public static List<String> getForcedTraits(LivingEntity entity) {
		// An insertion-ordered set removes duplicates but keeps the order each id was first seen;
		// providers returning [a, b] and [b, c] yield [a, b, c].
		Set<String> forced = new LinkedHashSet<>();
		for (EiMForcedTraitProvider provider : FORCED_TRAIT_PROVIDERS) {
			List<String> provided = provider.getForcedTraits(entity);
			if (provided == null) {
				continue;
			}

			for (String id : provided) {
				if (id != null && EiMTraitRegistry.get(id).filter(EiMTrait::isEnabled).isPresent()) {
					forced.add(id);
				}
			}
		}

		// A new list is returned each call, so callers may change it freely.
		return new ArrayList<>(forced);
	}
}
