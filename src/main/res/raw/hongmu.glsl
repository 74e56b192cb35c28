// Keys out a red backdrop: pixels whose chroma (CbCr) lies within similarity of the key colour
// are discarded, from similarity to similarity + uSmooth they fade in, beyond that they stay.
precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D uTexture;
uniform float uSmooth;

const vec3 keyColor = vec3(1.0, 0.0, 0.0);
const float similarity = 0.28;

vec2 rgbToCbCr(vec3 c) {
    return vec2(-0.168736 * c.r - 0.331264 * c.g + 0.5 * c.b,
                0.5 * c.r - 0.418688 * c.g - 0.081312 * c.b);
}

void main() {
    vec4 color = texture2D(uTexture, vTexCoord);
    float chromaDist = distance(rgbToCbCr(color.rgb), rgbToCbCr(keyColor));
    float alpha = pow(clamp((chromaDist - similarity) / uSmooth, 0.0, 1.0), 1.5);
    if (alpha <= 0.0) {
        discard;
    }
    gl_FragColor = vec4(color.rgb, color.a * alpha);
}
