// Camera picture: uMvpMatrix holds the user move/zoom, uStMatrix the SurfaceTexture transform
attribute vec4 aPosition;
attribute vec4 aTexCoord;
uniform mat4 uMvpMatrix;
uniform mat4 uStMatrix;
varying vec2 vTexCoord;

void main() {
    gl_Position = uMvpMatrix * aPosition;
    vTexCoord = (uStMatrix * aTexCoord).xy;
}
