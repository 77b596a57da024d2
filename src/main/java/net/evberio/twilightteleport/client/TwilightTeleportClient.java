/*
 * Client entry point that wires the mod into the game at startup. It loads the config first, then
 * registers the config command, the network receivers, entity effect handling, the shard particle
 * factory, a HUD callback, the portal entity renderer, portal texture animation and the two shader
 * programs.
 */
package net.evberio.twilightteleport.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.evberio.twilightteleport.ModEntities;
import net.evberio.twilightteleport.ModParticles;
import net.evberio.twilightteleport.client.effect.TeleportEntityEffectManager;
import net.evberio.twilightteleport.client.effect.TeleportShardParticle;
import net.evberio.twilightteleport.client.hud.TeleportLoadingStatusHud;
import net.evberio.twilightteleport.client.network.TeleportClientNetworking;
import net.evberio.twilightteleport.client.render.TeleportDissolveShaders;
import net.evberio.twilightteleport.client.render.TeleportOverlayRenderer;
import net.evberio.twilightteleport.client.render.portal.PortalTextureAnimationManager;
import net.evberio.twilightteleport.client.render.portal.TwilightPortalEntityRenderer;
import net.evberio.twilightteleport.client.render.portal.TwilightPortalShaders;
import net.evberio.twilightteleport.config.TwilightTeleportConfigManager;

public class TwilightTeleportClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        TwilightTeleportConfigManager.load();
        TeleportConfigClientCommand.register();
        TeleportClientNetworking.register();
        TeleportEntityEffectManager.register();
        // Ties the shard particle type to its client-side factory, which builds the particle
        // whenever one is spawned.
        ParticleFactoryRegistry.getInstance().register(ModParticles.TELEPORT_SHARD, TeleportShardParticle.Factory::new);
        // Each HUD frame draws the fade and letterbox overlay first, then the loading text, so the
        // text lands on top of the black fade; the tick counter's value becomes the overlay's
        // partial tick.
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            TeleportOverlayRenderer.render(graphics, tickCounter.method_60637(false));
            TeleportLoadingStatusHud.render(graphics);
        });
        EntityRendererRegistry.register(ModEntities.TWILIGHT_PORTAL, TwilightPortalEntityRenderer::new);
        PortalTextureAnimationManager.register();
        TwilightPortalShaders.register();
        TeleportDissolveShaders.register();
    }
}
