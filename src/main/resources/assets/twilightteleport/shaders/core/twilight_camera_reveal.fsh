#version 150

uniform sampler2D PlayerColor;
uniform sampler2D PlayerDepth;
uniform sampler2D SceneDepth;
uniform float DepthEpsilon;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 player = texture(PlayerColor, texCoord0);
    // Only boundary pixels of the captured player that the scene does not hide become black.
    if (player.a <= 0.0 || player.r > 0.5
            || texture(PlayerDepth, texCoord0).r > texture(SceneDepth, texCoord0).r + DepthEpsilon) {
        discard;
    }
    fragColor = vec4(0.0, 0.0, 0.0, 1.0);
}
