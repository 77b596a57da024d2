/*
 * Keeps one animation for each of the two portal textures and rebuilds both on every resource
 * reload. register() installs a Fabric reload listener. Until a reload completes, both fields hold
 * a 1x1 single-frame placeholder, so sampling gives full-texture UVs. On reload, loadAnimation
 * reads each texture's image size and metadata, fromMetadata turns the metadata into a frame list,
 * and any missing resource or failure falls back to the same placeholder. sampleGreen and
 * sampleBlack read whatever instance the last reload stored.
 */
package net.evberio.twilightteleport.client.render.portal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_1079;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7771;
import net.evberio.twilightteleport.TwilightTeleport;

/**
 * Loads vanilla .mcmeta animation metadata for the portal textures on client
 * resource reload.
 */
public final class PortalTextureAnimationManager {
    private static final class_2960 RELOAD_LISTENER_ID =
            class_2960.method_60655("twilightteleport", "portal_texture_animation");

    /**
     * volatile so that instances written by the reload thread become visible to threads that
     * sample. Since the instances never change, swapping the reference is enough.
     */
    private static volatile PortalTextureAnimation greenAnimation =
            PortalTextureAnimation.staticTexture(1, 1);
    private static volatile PortalTextureAnimation blackAnimation =
            PortalTextureAnimation.staticTexture(1, 1);

    private PortalTextureAnimationManager() {
    }

    public static void register() {
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        return RELOAD_LISTENER_ID;
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        // Each texture loads on its own, and loadAnimation catches its failures,
                        // so one bad texture does not stop the other from loading.
                        greenAnimation = loadAnimation(manager, TwilightPortalRenderLayer.GREEN_TEXTURE);
                        blackAnimation = loadAnimation(manager, TwilightPortalRenderLayer.BLACK_TEXTURE);
                    }
                });
    }

    public static PortalTextureAnimation.Sample sampleGreen(double timeTicks) {
        return greenAnimation.sample(timeTicks);
    }

    public static PortalTextureAnimation.Sample sampleBlack(double timeTicks) {
        return blackAnimation.sample(timeTicks);
    }

    private static PortalTextureAnimation loadAnimation(class_3300 manager, class_2960 texture) {
        Optional<class_3298> resourceOptional = manager.method_14486(texture);
        if (resourceOptional.isEmpty()) {
            TwilightTeleport.LOGGER.warn("Portal texture {} was not found. Using full-texture UVs.", texture);
            // A 1x1 placeholder yields UV (0, 0, 1, 1) whatever the real size is, because UVs are
            // fractions.
            return PortalTextureAnimation.staticTexture(1, 1);
        }

        class_3298 resource = resourceOptional.get();
        try {
            // Metadata is read inside the try, so a parse failure also ends in the fallback below.
            Optional<class_1079> metadataOptional = resource.method_14481()
                    .method_43041(class_1079.field_5337);
            // try-with-resources closes the image and the stream even on the early returns.
            try (InputStream stream = resource.method_14482();
                    class_1011 image = class_1011.method_4309(stream)) {
                int imageWidth = image.method_4307();
                int imageHeight = image.method_4323();
                if (metadataOptional.isEmpty()) {
                    return PortalTextureAnimation.staticTexture(imageWidth, imageHeight);
                }
                return fromMetadata(imageWidth, imageHeight, metadataOptional.get());
            }
        } catch (Exception exception) {
            TwilightTeleport.LOGGER.warn(
                    "Failed to load animation metadata for {}. Using full-texture UVs.",
                    texture,
                    exception);
            return PortalTextureAnimation.staticTexture(1, 1);
        }
    }

    private static PortalTextureAnimation fromMetadata(
            int imageWidth,
            int imageHeight,
            class_1079 metadata) {
        class_7771 dimensions = metadata.method_24143(imageWidth, imageHeight);
        int frameWidth = dimensions.comp_1049();
        int frameHeight = dimensions.comp_1050();
        // Checked here so the message reports both sizes; this also avoids division by zero in the
        // cell count below.
        if (frameWidth <= 0 || frameHeight <= 0
                || imageWidth % frameWidth != 0 || imageHeight % frameHeight != 0) {
            throw new IllegalArgumentException("Animation frame size " + frameWidth + "x" + frameHeight
                    + " does not divide texture size " + imageWidth + "x" + imageHeight);
        }

        int availableFrameCount = (imageWidth / frameWidth) * (imageHeight / frameHeight);
        List<PortalTextureAnimation.Frame> frames = new ArrayList<>();
        // Collects the listed frames in order, keeping duplicates and repeated indices.
        metadata.method_33460((frameIndex, frameTime) ->
                frames.add(new PortalTextureAnimation.Frame(frameIndex, frameTime)));
        // With no listed frames, every grid cell plays once in order; a 16x48 image with 16x16
        // frames gives frames 0, 1, 2. Raising the method_4684 value to at least 1 satisfies the
        // positive-duration rule.
        if (frames.isEmpty()) {
            int defaultFrameTime = Math.max(1, metadata.method_4684());
            for (int index = 0; index < availableFrameCount; index++) {
                frames.add(new PortalTextureAnimation.Frame(index, defaultFrameTime));
            }
        }
        return PortalTextureAnimation.animated(
                imageWidth,
                imageHeight,
                frameWidth,
                frameHeight,
                frames,
                metadata.method_4685());
    }
}
