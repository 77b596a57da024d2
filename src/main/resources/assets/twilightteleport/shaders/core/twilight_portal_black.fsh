#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float BlackProgress;
uniform float BlackGridSize;
uniform float VisualSeedLo;
uniform float VisualSeedHi;
uniform vec4 FrameUvCurrent;
uniform vec4 FrameUvNext;
uniform float FrameBlend;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

// PortalParticleRenderer.blackCellThreshold of the fallback grid, from the two 23-bit seed halves.
float cellThreshold(ivec2 cell) {
    uint seedLo = uint(VisualSeedLo * 8388607.0 + 0.5);
    uint seedHi = uint(VisualSeedHi * 8388607.0 + 0.5);
    uint value = seedLo ^ (seedHi << 1) ^ (uint(cell.x) * 0x9E3779B9u) ^ (uint(cell.y) * 0x85EBCA6Bu);
    value ^= value >> 16;
    value *= 0x7FEB352Du;
    value ^= value >> 15;
    value *= 0x846CA68Bu;
    value ^= value >> 16;
    return float(value & 0xFFFFFFu) / 16777215.0;
}

void main() {
    // The black mask appears cell by cell: a cell shows once the progress reaches its threshold.
    ivec2 cell = clamp(ivec2(floor(texCoord0 * BlackGridSize)), ivec2(0), ivec2(int(BlackGridSize) - 1));
    if (BlackProgress <= 0.0 || cellThreshold(cell) > BlackProgress) {
        discard;
    }
    vec4 current = texture(Sampler0, FrameUvCurrent.xy + texCoord0 * FrameUvCurrent.zw);
    vec4 next = texture(Sampler0, FrameUvNext.xy + texCoord0 * FrameUvNext.zw);
    float mask = mix(current, next, FrameBlend).a;
    if (mask < 0.01) {
        discard;
    }
    fragColor = vec4(0.0, 0.0, 0.0, mask) * vertexColor * ColorModulator;
}
