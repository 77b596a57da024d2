#version 150

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;
out vec4 LocalDepth;

void main() {
    if (texture(Sampler0, texCoord0).a * vertexColor.a < 0.1) {
        discard;
    }
    // rgb carries the capture marker: 0 on the dissolve boundary, 1 elsewhere.
    fragColor = vec4(vertexColor.rgb, 1.0);
    LocalDepth = vec4(gl_FragCoord.z, 0.0, 0.0, 1.0);
}
