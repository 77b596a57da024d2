// Stand-in for Minecraft's Frustum (intermediary class_4604): the view matrices used for terrain culling.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4604 {
    private final Matrix4f positionMatrix;
    private final Matrix4f projectionMatrix;

    public class_4604(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        this.positionMatrix = new Matrix4f(positionMatrix);
        this.projectionMatrix = new Matrix4f(projectionMatrix);
    }
}
