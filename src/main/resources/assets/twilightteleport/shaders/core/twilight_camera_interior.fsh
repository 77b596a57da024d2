#version 150

uniform sampler3D InteriorVolume;
uniform sampler2D SceneDepth;
uniform sampler2D PlayerDepth;
uniform int HasPlayerDepth;
uniform mat4 InverseClip;
uniform vec3 VolumeOrigin;
uniform float CellSize;
uniform float VolumeSize;
uniform float TraceStep;
uniform float NearProbeDistance;
uniform vec3 PlayerAirSeed;
uniform int NearBoxCount;
uniform vec3 NearBoxMin[128];
uniform vec3 NearBoxMax[128];
uniform float ScreenOuterScale;
uniform float ScreenDepthEpsilon;
uniform vec2 ScreenHash;

uniform vec4 twilightViewport;
uniform vec4 twilightScreenCapsule;
uniform float twilightScreenStrength;

in vec2 texCoord0;

out vec4 fragColor;

ivec3 cellOf(vec3 position) {
    return ivec3(floor((position - VolumeOrigin) / CellSize));
}

// 0 outside air, 1 solid, 2 air connected to the player.
int stateAt(ivec3 cell) {
    if (any(lessThan(cell, ivec3(0))) || any(greaterThanEqual(cell, ivec3(int(VolumeSize))))) {
        return 0;
    }
    return int(texelFetch(InteriorVolume, cell, 0).r * 255.0 + 0.5);
}

// CameraInteriorVolume.playerSideVisible: from this cell's centre, the player's air seed is seen only
// through cells of the player's air.
bool playerSideVisible(ivec3 cell) {
    vec3 center = VolumeOrigin + (vec3(cell) + 0.5) * CellSize;
    float reach = length(PlayerAirSeed - center);
    if (!(reach > 0.0)) {
        return true;
    }
    vec3 direction = (PlayerAirSeed - center) / reach;
    bvec3 still = equal(direction, vec3(0.0));
    ivec3 stride = ivec3(sign(direction));
    vec3 boundary = VolumeOrigin + (vec3(cell) + vec3(greaterThan(direction, vec3(0.0)))) * CellSize;
    vec3 next = mix((boundary - center) / direction, vec3(1.0e30), still);
    vec3 span = mix(CellSize / abs(direction), vec3(1.0e30), still);
    for (int i = 0; i < 192; i++) {
        if (stateAt(cell) != 2) {
            return false;
        }
        float crossing = min(next.x, min(next.y, next.z));
        if (crossing >= reach) {
            return true;
        }
        bvec3 move = lessThanEqual(next, vec3(crossing));
        cell += stride * ivec3(move);
        next += mix(vec3(0.0), span, move);
    }
    return false;
}

vec3 unproject(vec2 uv, float depth) {
    vec4 point = InverseClip * vec4(uv * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
    return point.xyz / point.w;
}

void main() {
    vec3 direction = normalize(unproject(texCoord0, 0.0));
    vec3 origin = direction * NearProbeDistance;
    bool inside = false;
    for (int i = 0; i < 128; i++) {
        if (i >= NearBoxCount) break;
        inside = inside || all(greaterThanEqual(origin, NearBoxMin[i])) && all(lessThanEqual(origin, NearBoxMax[i]));
    }
    if (!inside) {
        discard;
    }

    float sceneDepth = texture(SceneDepth, texCoord0).r;
    if (HasPlayerDepth != 0) {
        float playerDepth = texture(PlayerDepth, texCoord0).r;
        if (playerDepth < 1.0 && playerDepth <= sceneDepth + ScreenDepthEpsilon) {
            discard;
        }
    }

    // The screen capsule around the player opens the cover as in EntityFadeShader (ScreenCapsuleMath.opacityAtPixel),
    // weighted by the strength; the cover is dithered by ScreenCapsuleMath.screenHash.
    float keep = 1.0;
    if (twilightScreenStrength > 0.0) {
        vec2 delta = gl_FragCoord.xy - twilightViewport.xy - twilightScreenCapsule.xy;
        float segment = abs(twilightScreenCapsule.w);
        float transverse = twilightScreenCapsule.w >= 0.0 ? delta.x : delta.y;
        float longitudinal = twilightScreenCapsule.w >= 0.0 ? abs(delta.y) : abs(delta.x);
        float radius = twilightScreenCapsule.z;
        float inner = length(vec2(transverse, max(longitudinal - segment, 0.0))) - radius;
        float outer = length(vec2(transverse, max(longitudinal - segment * ScreenOuterScale, 0.0)))
                - radius * ScreenOuterScale;
        float opacity = inner <= 0.0 ? 0.0 : outer >= 0.0 ? 1.0
                : smoothstep(0.0, 1.0, inner / (inner - outer));
        keep *= 1.0 - twilightScreenStrength * (1.0 - opacity);
    }
    float threshold = fract(dot(floor(gl_FragCoord.xy), ScreenHash));
    if (keep <= threshold) {
        discard;
    }

    // CameraInteriorVolume.rayOpacity: walk out of the solid cells. Reaching the player's air reveals if that cell
    // sees the seed through the player's air, other air covers, and at the ray limit (the scene) the cover is
    // distanceOpacity: smooth from 6 to 10 blocks.
    float sceneDistance = length(unproject(texCoord0, sceneDepth));
    float alpha = smoothstep(6.0, 10.0, sceneDistance);
    for (int i = 0; i < 256; i++) {
        float travelled = NearProbeDistance + float(i) * TraceStep;
        if (travelled >= sceneDistance) break;
        ivec3 cell = cellOf(direction * travelled);
        int state = stateAt(cell);
        if (state == 2) {
            alpha = playerSideVisible(cell) ? 0.0 : 1.0;
            break;
        }
        if (state == 0) {
            alpha = 1.0;
            break;
        }
    }
    if (alpha * keep <= threshold) {
        discard;
    }
    fragColor = vec4(0.0, 0.0, 0.0, 1.0);
}
