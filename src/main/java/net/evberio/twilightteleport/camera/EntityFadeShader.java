package net.evberio.twilightteleport.camera;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evberio.twilightteleport.ScreenOcclusionConstants;

public final class EntityFadeShader {
    private static final Pattern MAIN =
        Pattern.compile("(?m)^(\\s*void\\s+)main(\\s*\\()");
    private static final Pattern COLOR_OUTPUT =
        Pattern.compile("(?m)(?:layout\\s*\\(\\s*location\\s*=\\s*(\\d+)\\s*\\)\\s*)?"
            + "\\bout\\s+vec4\\s+(\\w+)\\s*;");
    private static final Pattern INDEXED_COLOR_WRITE =
        Pattern.compile("\\bgl_FragData\\s*\\[\\s*0\\s*\\]\\s*(?:\\.[rgba]{1,4})?"
            + "\\s*(?:=|\\+=)");

    private EntityFadeShader() {
    }

    public static boolean entityFragment(String name) {
        if (name == null) return false;
        String local = name.substring(name.lastIndexOf(':') + 1);
        return local.startsWith("rendertype_entity_solid")
            || local.startsWith("rendertype_entity_cutout")
            || local.startsWith("rendertype_entity_smooth_cutout")
            || local.startsWith("rendertype_armor_cutout_no_cull")
            || local.equals("rendertype_item_entity_translucent_cull")
            || local.startsWith("gbuffers_entities")
            || local.startsWith("gbuffers_items");
    }

    public static String patch(String name, String source) {
        if (!entityFragment(name) || source == null
                || source.contains("twilightEntityOriginalMain")) return source;
        boolean item = name.contains("item_entity_translucent_cull")
            || name.contains("gbuffers_items");
        String alphaOutput = item ? itemAlphaOutput(source) : "";
        if (item && alphaOutput == null) return source;
        Matcher main = MAIN.matcher(source);
        if (!main.find()) return source;
        String renamed = main.replaceFirst("$1twilightEntityOriginalMain$2");
        // Item fragments that are not fully opaque skip the fade.
        String alphaGuard = item ? String.format(Locale.ROOT,
            "if (%s < %.9f) return;", alphaOutput, ScreenOcclusionConstants.ITEM_OPAQUE_ALPHA_THRESHOLD) : "";
        return renamed + "\n" + String.format(Locale.ROOT, """
uniform float twilightEntityPass;
uniform float twilightEntityOpacity;
uniform vec4 twilightScreenCapsule;
uniform float twilightPlayerDepth;
uniform float twilightScreenStrength;
uniform vec4 twilightViewport;
uniform mat4 twilightInvViewProjection;
uniform float twilightFeetRelativeY;
bool twilightFloorProtected() {
    if (twilightFeetRelativeY > 0.0) return false;
    vec3 ndc = vec3((gl_FragCoord.xy - twilightViewport.xy)
            / twilightViewport.zw * 2.0 - 1.0, gl_FragCoord.z * 2.0 - 1.0);
    vec4 relative = twilightInvViewProjection * vec4(ndc, 1.0);
    if (abs(relative.w) < 0.000001) return false;
    vec4 depthRounding = twilightInvViewProjection[2] * %.12f;
    float footSide = (relative.y - twilightFeetRelativeY * relative.w) * sign(relative.w);
    vec4 productMagnitude = abs(twilightInvViewProjection[0]) * abs(ndc.x)
            + abs(twilightInvViewProjection[1]) * abs(ndc.y)
            + abs(twilightInvViewProjection[2]) * abs(ndc.z)
            + abs(twilightInvViewProjection[3]);
    float roundingBound = abs(depthRounding.y - twilightFeetRelativeY * depthRounding.w)
            + %.12f * (productMagnitude.y + abs(twilightFeetRelativeY) * productMagnitude.w)
            + abs(relative.w) * %.9f;
    return footSide <= roundingBound;
}

void main() {
    twilightEntityOriginalMain();
    if (twilightEntityPass <= 0.0) return;
    %s
    float keep = clamp(twilightEntityOpacity, 0.0, 1.0);
    if (twilightScreenStrength > 0.0
            && gl_FragCoord.z < twilightPlayerDepth - %.9f) {
        vec2 delta = gl_FragCoord.xy - twilightViewport.xy - twilightScreenCapsule.xy;
        float segment = abs(twilightScreenCapsule.w);
        float transverse = twilightScreenCapsule.w >= 0.0 ? delta.x : delta.y;
        float longitudinal = twilightScreenCapsule.w >= 0.0 ? abs(delta.y) : abs(delta.x);
        float radius = twilightScreenCapsule.z;
        float inner = length(vec2(transverse, max(longitudinal - segment, 0.0))) - radius;
        float outer = length(vec2(transverse, max(longitudinal - segment * %.9f, 0.0)))
                - radius * %.9f;
        float opacity = inner <= 0.0 ? 0.0 : outer >= 0.0 ? 1.0
                : smoothstep(0.0, 1.0, inner / (inner - outer));
        if (opacity < 1.0 && !twilightFloorProtected())
            keep *= 1.0 - twilightScreenStrength * (1.0 - opacity);
    }
    float threshold = fract(dot(floor(gl_FragCoord.xy), vec2(%.9f, %.9f)));
    if (keep <= threshold) discard;
}
""",
            ScreenOcclusionConstants.INVERSE_DEPTH_ROUNDING,
            ScreenOcclusionConstants.INVERSE_DEPTH_ROUNDING,
            ScreenOcclusionConstants.FOOT_PLANE_EPSILON, alphaGuard,
            ScreenOcclusionConstants.DEPTH_EPSILON,
            ScreenOcclusionConstants.OUTER_SCALE,
            ScreenOcclusionConstants.OUTER_SCALE,
            ScreenOcclusionConstants.DITHER_HASH_X, ScreenOcclusionConstants.DITHER_HASH_Y);
    }

    private static String itemAlphaOutput(String source) {
        if (INDEXED_COLOR_WRITE.matcher(source).find()) return "gl_FragData[0].a";
        Matcher outputs = COLOR_OUTPUT.matcher(source);
        String onlyOutput = null;
        String locationZero = null;
        int count = 0;
        while (outputs.find()) {
            String name = outputs.group(2);
            if (!Pattern.compile("\\b" + Pattern.quote(name)
                    + "\\s*(?:\\.[rgba]{1,4})?\\s*(?:=|\\+=)")
                    .matcher(source.substring(outputs.end())).find()) continue;
            count++;
            onlyOutput = name;
            if ("0".equals(outputs.group(1))) locationZero = name;
        }
        if (locationZero != null) return locationZero + ".a";
        return count == 1 ? onlyOutput + ".a" : null;
    }
}
