/*
 * Drives client-side screen effects. triggerNuclearFlash sets the shared static flashTime counter
 * and plays a sound at the local player. Each client tick end lowers the counter by one. The GUI
 * post-render, once per frame, draws a white full-screen rectangle whose alpha is proportional to
 * the ticks left, so the flash fades linearly to nothing. triggerTotemRuneActivation is
 * independent of the counter.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.init.EiMSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eim", value = Dist.CLIENT)
public class EiMClientEvents {
    /**
     * Ticks left of the flash; 0 means no overlay is drawn. It is written by the trigger and tick
     * handlers and read by the render handler.
     */
    private static int flashTime = 0;
    private static final int MAX_FLASH_TIME = 240; // 12 seconds

    public static void triggerNuclearFlash() {
        flashTime = MAX_FLASH_TIME;
        Minecraft mc = Minecraft.m_91087_();
        // The flash counter is set even with no player; only the sound depends on one.
        if (mc.f_91074_ != null) {
            // Play tinnitus sound for the local player
            mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(), EiMSounds.TINNITUS.get(), SoundSource.MASTER, 1.0F, 1.0F, false);
        }
    }

    public static void triggerTotemRuneActivation() {
        Minecraft mc = Minecraft.m_91087_();
        // Passes a new stack of Items.f_42747_ to the game renderer's m_109113_ call.
        mc.f_91063_.m_109113_(new ItemStack(Items.f_42747_));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase takes one tick off per client tick rather than two; the
        // counter stops at 0.
        if (event.phase == TickEvent.Phase.END && flashTime > 0) {
            flashTime--;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (flashTime > 0) {
            Minecraft mc = Minecraft.m_91087_();
            GuiGraphics guiGraphics = event.getGuiGraphics();
            // At 240 ticks left the opacity is 1.0; at 120 it is 0.5, giving an alpha of 127.
            float opacity = (float) flashTime / MAX_FLASH_TIME;
            
            int width = mc.m_91268_().m_85445_();
            int height = mc.m_91268_().m_85446_();
            
            // Full screen white flash overlay
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172811_);
            // Shifts alpha into the top byte over white RGB; for example, opacity 0.5 gives
            // 0x7FFFFFFF.
            guiGraphics.m_280509_(0, 0, width, height, ((int) (opacity * 255) << 24) | 0xFFFFFF);
            RenderSystem.disableBlend();
        }
    }
}
