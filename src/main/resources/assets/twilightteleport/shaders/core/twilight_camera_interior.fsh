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

// 0 outside air, 1 solid, 2 air connected to the player.
int cellAt(vec3 position) {
    vec3 uvw = (position - VolumeOrigin) / (CellSize * VolumeSize);
    if (any(lessThan(uvw, vec3(0.0))) || any(greaterThanEqual(uvw, vec3(1.0)))) {
        return 0;
    }
    return int(texture(InteriorVolume, uvw).r * 255.0 + 0.5);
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

    float sceneDistance = length(unproject(texCoord0, texture(SceneDepth, texCoord0).r));
    if (HasPlayerDepth != 0) {
        float playerDepth = texture(PlayerDepth, texCoord0).r;
        if (playerDepth < 1.0 && playerDepth <= texture(SceneDepth, texCoord0).r + ScreenDepthEpsilon) {
            discard;
        }
    }

    // Inside the screen capsule around the player the view stays open.
    vec2 pixel = texCoord0 * twilightViewport.zw;
    if (twilightScreenStrength > 0.0 && distance(pixel, twilightScreenCapsule.xy) < twilightScreenCapsule.z * ScreenOuterScale) {
        discard;
    }

    // Walk out of the solid cells: reaching the player's air reveals, reaching other air or the scene covers.
    float alpha = 1.0;
    float jitter = fract(dot(gl_FragCoord.xy, ScreenHash)) * TraceStep;
    for (int i = 0; i < 256; i++) {
        float travelled = NearProbeDistance + jitter + float(i) * TraceStep;
        if (travelled >= sceneDistance) break;
        int cell = cellAt(direction * travelled);
        if (cell == 2) {
            alpha = 0.0;
            break;
        }
        if (cell == 0) break;
    }
    if (alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(0.0, 0.0, 0.0, alpha);
}
