/*
 * Holds the client's effect settings: three booleans, a particle amount and a shader quality, with
 * each enum constant carrying the number and translation key the client reads. Every field starts
 * from a TeleportServerConstants default, so defaults() is just a new instance. Gson fills
 * instances from the config file, and the config manager holds them, copying on load and on set.
 */
package net.evberio.twilightteleport.config;

import java.util.Locale;

import net.evberio.twilightteleport.TeleportServerConstants;

public final class TwilightTeleportConfig {
    public enum ParticleAmount {
        NONE(TeleportServerConstants.ParticleAmount.NONE_PER_TICK),
        FEW(TeleportServerConstants.ParticleAmount.FEW_PER_TICK),
        DEFAULT(TeleportServerConstants.ParticleAmount.DEFAULT_PER_TICK);

        private final int perTick;

        ParticleAmount(int perTick) {
            this.perTick = perTick;
        }

        public int perTick() {
            return perTick;
        }

        public String translationKey() {
            // Builds the key from the constant prefix and the lower-cased constant name, so NONE
            // gives the prefix followed by "none". Locale.ROOT keeps the result the same in every
            // system locale.
            return TeleportServerConstants.Config.PARTICLE_AMOUNT_TRANSLATION_PREFIX + name().toLowerCase(Locale.ROOT);
        }
    }

    public enum ShaderQuality {
        LOW(TeleportServerConstants.ShaderQuality.FABRIC_LOW_SUBDIVISIONS,
                TeleportServerConstants.ShaderQuality.LOW_TRANSLATION_KEY),
        MEDIUM(TeleportServerConstants.ShaderQuality.FABRIC_MEDIUM_SUBDIVISIONS,
                TeleportServerConstants.ShaderQuality.MEDIUM_TRANSLATION_KEY),
        HIGH(TeleportServerConstants.ShaderQuality.FABRIC_HIGH_SUBDIVISIONS,
                TeleportServerConstants.ShaderQuality.HIGH_TRANSLATION_KEY);

        private final int subdivisions;
        private final String translationKey;

        /**
         * Subdivisions and key are fixed per constant here. The key is taken as given, not built
         * from the constant name as in ParticleAmount.
         */
        ShaderQuality(int subdivisions, String translationKey) {
            this.subdivisions = subdivisions;
            this.translationKey = translationKey;
        }

        public int subdivisions() {
            return subdivisions;
        }

        public String translationKey() {
            return translationKey;
        }
    }

    private boolean sound = TeleportServerConstants.Config.SOUND_ENABLED_BY_DEFAULT;
    private boolean letterbox = TeleportServerConstants.Config.LETTERBOX_ENABLED_BY_DEFAULT;
    private boolean loadingStatus = TeleportServerConstants.Config.LOADING_STATUS_ENABLED_BY_DEFAULT;
    /**
     * valueOf throws IllegalArgumentException if the constant names no member, which would make
     * every construction fail, defaults() included.
     */
    private ParticleAmount particleAmount =
            ParticleAmount.valueOf(TeleportServerConstants.Config.DEFAULT_PARTICLE_AMOUNT_NAME);
    private ShaderQuality shaderPackQuality =
            ShaderQuality.valueOf(TeleportServerConstants.Config.DEFAULT_SHADER_QUALITY_NAME);

    public static TwilightTeleportConfig defaults() {
        return new TwilightTeleportConfig();
    }

    /**
     * Reads the enum fields through their getters rather than directly, so a null left by Gson
     * becomes the default in the copy.
     */
    public TwilightTeleportConfig copy() {
        TwilightTeleportConfig copy = new TwilightTeleportConfig();
        copy.sound = sound;
        copy.letterbox = letterbox;
        copy.loadingStatus = loadingStatus;
        copy.particleAmount = particleAmount();
        copy.shaderPackQuality = shaderPackQuality();
        return copy;
    }

    public boolean sound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean letterbox() {
        return letterbox;
    }

    public void setLetterbox(boolean letterbox) {
        this.letterbox = letterbox;
    }

    public boolean loadingStatus() {
        return loadingStatus;
    }

    public void setLoadingStatus(boolean loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    // A value the file names but this version does not know is read as null; it falls back to the default.
    public ParticleAmount particleAmount() {
        return particleAmount == null ? defaults().particleAmount : particleAmount;
    }

    public void setParticleAmount(ParticleAmount particleAmount) {
        this.particleAmount = particleAmount;
    }

    public ShaderQuality shaderPackQuality() {
        // Uses the same null fallback as particleAmount(). On null, each call builds a fresh
        // default instance just to read its field.
        return shaderPackQuality == null ? defaults().shaderPackQuality : shaderPackQuality;
    }

    public void setShaderPackQuality(ShaderQuality shaderPackQuality) {
        this.shaderPackQuality = shaderPackQuality;
    }
}
