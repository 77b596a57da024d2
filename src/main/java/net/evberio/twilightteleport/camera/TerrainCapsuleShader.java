package net.evberio.twilightteleport.camera;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evberio.twilightteleport.ScreenOcclusionConstants;

/**
 * Injects the screen-capsule dither discard into terrain fragment shaders.
 */
public final class TerrainCapsuleShader {
    private static final Pattern MAIN =
        Pattern.compile("(?m)^(\\s*void\\s+)main(\\s*\\()");

    private TerrainCapsuleShader() {
    }

    public static boolean terrainFragment(String name) {
        if (name == null) return false;
        String local = name.substring(name.lastIndexOf(':') + 1);
        return local.equals("rendertype_solid")
            || local.equals("rendertype_cutout_mipped")
            || local.equals("rendertype_cutout")
            || local.equals("rendertype_translucent")
            || local.equals("rendertype_tripwire")
            || local.equals("gbuffers_terrain")
            || local.equals("gbuffers_terrain_solid")
            || local.equals("gbuffers_terrain_cutout")
            || local.equals("gbuffers_block")
            || local.equals("gbuffers_block_translucent")
            || local.equals("gbuffers_water");
    }

    public static String patch(String name, String source) {
        if (!terrainFragment(name) || source.contains("twilightTerrainOriginalMain")) {
            return source;
        }
        Matcher main = MAIN.matcher(source);
        if (!main.find()) return source;
        String renamed = main.replaceFirst("$1twilightTerrainOriginalMain$2");
        return renamed + "\n" + GLSL;
    }

    private static final String GLSL = String.format(Locale.ROOT, """
uniform mat4 twilightInvViewProjection;
uniform vec4 twilightViewport;
uniform float twilightTerrainStrength;
uniform float twilightEntityPass;
uniform vec4 twilightScreenCapsule;
uniform float twilightPlayerDepth;
uniform float twilightScreenStrength;
uniform float twilightFeetRelativeY;

float twilightScreenSdf(vec2 pixel, float scale) {
    vec2 q = pixel - twilightScreenCapsule.xy;
    float h = twilightScreenCapsule.w;
    if (h >= 0.0) q.y = max(abs(q.y) - h * scale, 0.0);
    else q.x = max(abs(q.x) + h * scale, 0.0);
    return length(q) - twilightScreenCapsule.z * scale;
}
void twilightScreenDiscard() {
    if (gl_FragCoord.z >= twilightPlayerDepth - %.9f) return;
    vec2 pixel = gl_FragCoord.xy - twilightViewport.xy;
    float inner = twilightScreenSdf(pixel, 1.0), outer = twilightScreenSdf(pixel, %.9f);
    if (outer >= 0.0) return;
    vec3 ndc = vec3((gl_FragCoord.xy - twilightViewport.xy)
            / twilightViewport.zw * 2.0 - 1.0, gl_FragCoord.z * 2.0 - 1.0);
    vec4 relative = twilightInvViewProjection * vec4(ndc, 1.0);
    if (abs(relative.w) < 0.000001) return;
    // A projected halo extends below the feet. Supporting terrain
    // belongs to the floor, not the player's view obstruction.
    // Bound depth reconstruction error through the actual inverse
    // projection, rather than applying a fixed height offset.
    vec4 depthRounding = twilightInvViewProjection[2] * %.12f;
    float footSide = (relative.y - twilightFeetRelativeY * relative.w) * sign(relative.w);
    vec4 productMagnitude = abs(twilightInvViewProjection[0]) * abs(ndc.x)
            + abs(twilightInvViewProjection[1]) * abs(ndc.y)
            + abs(twilightInvViewProjection[2]) * abs(ndc.z)
            + abs(twilightInvViewProjection[3]);
    float roundingBound = abs(depthRounding.y - twilightFeetRelativeY * depthRounding.w)
            + %.12f * (productMagnitude.y + abs(twilightFeetRelativeY) * productMagnitude.w)
            + abs(relative.w) * %.9f;
    if (twilightFeetRelativeY <= 0.0 && footSide <= roundingBound) return;
    float opacity = inner <= 0.0 ? 0.0 : outer >= 0.0 ? 1.0
            : smoothstep(0.0, 1.0, inner / (inner - outer));
    float keep = 1.0 - twilightScreenStrength * (1.0 - opacity);
    float threshold = fract(dot(floor(gl_FragCoord.xy), vec2(%.9f, %.9f)));
    if (keep <= threshold) discard;
}
void main() {
    if (twilightScreenStrength > 0.0 && (twilightTerrainStrength > 0.0 || twilightEntityPass > 0.0))
        twilightScreenDiscard();
    twilightTerrainOriginalMain();
}
""", ScreenOcclusionConstants.DEPTH_EPSILON,
            ScreenOcclusionConstants.OUTER_SCALE,
            ScreenOcclusionConstants.INVERSE_DEPTH_ROUNDING,
            ScreenOcclusionConstants.INVERSE_DEPTH_ROUNDING,
            ScreenOcclusionConstants.FOOT_PLANE_EPSILON,
            ScreenOcclusionConstants.DITHER_HASH_X, ScreenOcclusionConstants.DITHER_HASH_Y);
}
