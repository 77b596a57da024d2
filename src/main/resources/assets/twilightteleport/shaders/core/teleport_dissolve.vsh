#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 Light0_Direction;
uniform vec3 Light1_Direction;
uniform vec3 FeetPos;

out vec4 vertexColor;
out vec4 overlayColor;
out vec2 texCoord0;
out vec3 bodyPos;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);

    vec3 normal = normalize(Normal);
    float light = min(1.0, 0.4 + 0.6 * (max(0.0, dot(normalize(Light0_Direction), normal))
            + max(0.0, dot(normalize(Light1_Direction), normal))));
    vertexColor = vec4(Color.rgb * light, Color.a) * texelFetch(Sampler2, UV2 / 16, 0);
    overlayColor = texelFetch(Sampler1, UV1, 0);
    texCoord0 = UV0;
    bodyPos = Position - FeetPos;
}
