#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float GreenAlpha;
uniform vec3 ViewPositionTS;
uniform vec4 FrameUvCurrent;
uniform vec4 FrameUvNext;
uniform float FrameBlend;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 current = texture(Sampler0, FrameUvCurrent.xy + texCoord0 * FrameUvCurrent.zw);
    vec4 next = texture(Sampler0, FrameUvNext.xy + texCoord0 * FrameUvNext.zw);
    vec4 color = mix(current, next, FrameBlend) * vertexColor * ColorModulator;
    // Grazing views dim the surface a little.
    float facing = clamp(abs(normalize(ViewPositionTS).z), 0.35, 1.0);
    color.a *= GreenAlpha;
    if (color.a < 0.004) {
        discard;
    }
    fragColor = vec4(color.rgb * facing, color.a);
}
