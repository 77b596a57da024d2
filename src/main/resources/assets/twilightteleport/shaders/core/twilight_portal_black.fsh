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

float hash(vec2 cell) {
    return fract(sin(dot(cell + vec2(VisualSeedLo, VisualSeedHi) * 97.0, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    // The black mask appears cell by cell: a cell shows once the progress passes its random threshold.
    vec2 cell = floor(texCoord0 * BlackGridSize);
    if (hash(cell) >= BlackProgress) {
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
