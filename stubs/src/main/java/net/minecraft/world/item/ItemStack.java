// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

// Item + count + component map (only components set on this stack; defaults come from the Item).
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(this.count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack result = copyWithCount(n);
        shrink(n);
        return result;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    // ---- components ----
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Object value = components.get(type);
        if (value != null) return (T) value;
        return (T) defaultComponent(type);
    }

    /**
     * Fewer defaults than the game: there every item also defaults to empty lore, empty attribute
     * modifiers, repair cost 0 and a rarity, so here has(LORE) is false and get(REPAIR_COST) is
     * null on a fresh stack.
     */
    private Object defaultComponent(DataComponentType<?> type) {
        if (type == DataComponents.MAX_STACK_SIZE) return item.getDefaultMaxStackSize();
        if (type == DataComponents.MAX_DAMAGE) return item.getMaxDamage() > 0 ? item.getMaxDamage() : null;
        if (type == DataComponents.DAMAGE) return item.getMaxDamage() > 0 ? 0 : null;
        if (type == DataComponents.ENCHANTMENTS) return ItemEnchantments.EMPTY;
        if (type == DataComponents.STORED_ENCHANTMENTS && item == Items.ENCHANTED_BOOK) return ItemEnchantments.EMPTY;
        return null;
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        T previous = (T) get((DataComponentType<? extends T>) type);
        // The game keeps a patch over the item's defaults: setting a value equal to the default
        // drops it (so a new sword after setDamageValue(0) still matches a fresh one, unlike
        // here), and null records a removal, whereas here the default reappears.
        if (value == null) components.remove(type);
        else components.put(type, value);
        return previous;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        T previous = get(type);
        // Here a default comes back after removal (remove(MAX_DAMAGE) on an iron sword still
        // leaves 250 via get); in the game the removal is recorded and has() turns false.
        components.remove(type);
        return previous;
    }

    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, defaultValue)));
    }

    // ---- identity checks ----
    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- names ----
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component itemName = get(DataComponents.ITEM_NAME);
        return itemName != null ? itemName : getItem().getName(this);
    }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    // ---- stacking & durability ----
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    // Adds damage; when it reaches max damage the stack shrinks by one and onBreak runs.
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak) {
        // Raw amount here; the game first lets Unbreaking reduce it and skips players with
        // infinite materials.
        if (!isDamageableItem() || amount <= 0) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The game only damages when the entity is in a server level and calls
        // onEquippedItemBroken for the break sound and animation; here the level is null and
        // breaking does nothing extra.
        hurtAndBreak(amount, null, entity, item -> {});
    }

    // ---- enchantments ----
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        // Always writes ENCHANTMENTS; the game writes an enchanted book's levels to
        // STORED_ENCHANTMENTS instead.
        mutable.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) { return getEnchantments().getLevel(enchantment); }

    // ---- save / parse: {id, count, components:{...}} ----
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = prefix instanceof CompoundTag c ? c : new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            Tag encoded = encode(value);
            if (encoded != null) comps.put("minecraft:" + type.name(), encoded);
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    private static Tag encode(Object value) {
        if (value instanceof CustomData data) return data.copyTag();
        if (value instanceof Integer i) { CompoundTag t = new CompoundTag(); t.putInt("v", i); return t.get("v"); }
        if (value instanceof Boolean b) { CompoundTag t = new CompoundTag(); t.putBoolean("v", b); return t.get("v"); }
        if (value instanceof Component c) return StringTag.valueOf(c.getString());
        if (value instanceof ItemLore lore) {
            ListTag list = new ListTag();
            for (Component line : lore.lines()) list.add(StringTag.valueOf(line.getString()));
            return list;
        }
        if (value instanceof ItemEnchantments enchantments) {
            CompoundTag levels = new CompoundTag();
            for (Map.Entry<Holder<Enchantment>, Integer> e : enchantments.entrySet()) {
                e.getKey().unwrapKey().ifPresent(k -> levels.putInt(k.location().toString(), e.getValue()));
            }
            return levels;
        }
        return null;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag comps = compound.getCompound("components");
        for (String key : comps.getAllKeys()) {
            String name = key.startsWith("minecraft:") ? key.substring(10) : key;
            DataComponentType<?> type = DataComponents.BY_NAME.get(name);
            if (type != null) stack.decode(registries, type, comps.get(key));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private void decode(HolderLookup.Provider registries, DataComponentType<?> type, Tag value) {
        Object decoded = null;
        if (type == DataComponents.CUSTOM_DATA && value instanceof CompoundTag c) decoded = CustomData.of(c);
        else if (type == DataComponents.UNBREAKABLE || type == DataComponents.ENCHANTMENT_GLINT_OVERRIDE) {
            CompoundTag t = new CompoundTag(); t.put("v", value); decoded = t.getBoolean("v");
        } else if (type == DataComponents.CUSTOM_NAME || type == DataComponents.ITEM_NAME) decoded = Component.literal(value.getAsString());
        else if (type == DataComponents.LORE && value instanceof ListTag list) {
            java.util.List<Component> lines = new java.util.ArrayList<>();
            for (int i = 0; i < list.size(); i++) lines.add(Component.literal(list.getString(i)));
            decoded = new ItemLore(lines);
        } else if ((type == DataComponents.ENCHANTMENTS || type == DataComponents.STORED_ENCHANTMENTS) && value instanceof CompoundTag levels) {
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            var lookup = registries == null ? Optional.<HolderLookup.RegistryLookup<Enchantment>>empty() : registries.lookup(Registries.ENCHANTMENT);
            for (String key : levels.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id == null || lookup.isEmpty()) continue;
                lookup.get().get(ResourceKey.create(Registries.ENCHANTMENT, id)).ifPresent(h -> mutable.set(h, levels.getInt(key)));
            }
            decoded = mutable.toImmutable();
        } else {
            CompoundTag t = new CompoundTag(); t.put("v", value); decoded = t.getInt("v");
        }
        components.put(type, decoded);
    }

    // The lines a player sees on hover: the name, the lore, what the item adds, then ItemTooltipEvent's listeners.
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        // The game's list holds more: enchantment and attribute lines, the unbreakable and
        // advanced (id, durability) lines, and it honours tooltip-hiding components.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        net.minecraft.world.item.component.ItemLore lore = get(DataComponents.LORE);
        if (lore != null) lines.addAll(lore.lines());
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

}
