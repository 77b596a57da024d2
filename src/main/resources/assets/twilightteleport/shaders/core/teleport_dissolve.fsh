#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float DissolveThreshold;
uniform float EffectHeight;
uniform float NoiseScale;
uniform float NoiseStrength;
uniform float EdgeWidth;
uniform float BlackCoreWidth;
uniform float BlockNoiseScale;
uniform float BlockBandWidth;
uniform float BlockStrength;
uniform float DissolveTime;

in vec4 vertexColor;
in vec4 overlayColor;
in vec2 texCoord0;
in vec3 bodyPos;

out vec4 fragColor;

float hash(vec3 cell) {
    return fract(sin(dot(cell, vec3(12.9898, 78.233, 37.719))) * 43758.5453);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0);
    if (color.a < 0.1) {
        discard;
    }

    // Height above the feet as a fraction of the body, moved by a coarse noise and, while rebuilding, by blocks.
    float height = bodyPos.y / EffectHeight;
    float noise = hash(floor(bodyPos * NoiseScale * 10.0));
    float block = hash(floor(bodyPos * BlockNoiseScale) + floor(DissolveTime));
    float edge = DissolveThreshold - (height + (noise - 0.5) * NoiseStrength + (block - 0.5) * BlockStrength);
    if (edge < 0.0) {
        discard;
    }

    color *= vertexColor * ColorModulator;
    color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
    float shade = smoothstep(BlackCoreWidth, EdgeWidth, edge);
    if (BlockStrength > 0.0) {
        // DissolveFallback.boundaryShade: one of three block tones, laid over the band below the edge.
        float band = 1.0 - clamp(edge / BlockBandWidth, 0.0, 1.0);
        float tone = block < 0.34 ? 0.08 : block < 0.67 ? 0.22 : 0.42;
        shade = min(shade, 1.0 - band * (1.0 - tone));
    }
    fragColor = vec4(color.rgb * shade, color.a);
}
