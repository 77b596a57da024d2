#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

uniform vec4 ColorModulator;
uniform float GreenAlpha;
uniform float PortalTime;
uniform float ParallaxDepth;
uniform vec3 ViewPositionTS;
uniform float VisualSeedLo;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    // Turn the core by 0.022 a tick as the fallback does (PortalTime is in seconds),
    // then push the colour along the view by the height map (parallax).
    float angle = PortalTime * 20.0 * 0.022 + VisualSeedLo * 6.2831853;
    vec2 centered = texCoord0 - 0.5;
    vec2 uv = vec2(centered.x * cos(angle) - centered.y * sin(angle),
            centered.x * sin(angle) + centered.y * cos(angle)) + 0.5;
    vec3 view = normalize(ViewPositionTS);
    float height = texture(Sampler1, uv).r;
    vec2 shifted = uv - view.xy / max(abs(view.z), 0.2) * (1.0 - height) * ParallaxDepth * 0.1;
    vec4 color = texture(Sampler0, shifted) * vertexColor * ColorModulator;
    color.a *= texture(Sampler2, texCoord0).r * GreenAlpha;
    if (color.a < 0.004) {
        discard;
    }
    fragColor = color;
}
